/*
 * Holds an icon category and a temperature, as read back from cached conditions.
 */
package com.syvabex.lockscreen.weather;

public class CurrentConditions {
    public final int icon;
    public final int temperature;

    public CurrentConditions(int icon, int temperature) {
        this.icon = icon;
        this.temperature = temperature;
    }
}
