/*
 * Empty final class that holds no fields, methods or state.
 */
package com.syvabex.lockscreen;

public final class UnusedHolder {
}
