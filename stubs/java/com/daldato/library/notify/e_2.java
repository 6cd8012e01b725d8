/*
 * Stand-in for the maker's remote-config SDK (not served by any registry): the callback that gets
 * a key's value.
 */
package com.daldato.library.notify;

public interface e_2 {
    void m(String key, String value);
}
