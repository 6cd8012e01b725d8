/*
 * Stand-in for the maker's stats SDK entry point (not served by any registry): it keeps the
 * environment and server addresses it is given and sends nothing.
 */
package com.daldato.dxservice.core;

import java.util.HashMap;
import java.util.Map;

public class e {
    public static String environment;
    public static final Map<String, String> servers = new HashMap<String, String>();

    public static void J(String env) {
        environment = env;
    }

    public static void i(Map<String, String> urls) {
        servers.putAll(urls);
    }
}
