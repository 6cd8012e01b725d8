/*
 * Connection classes, each of whose ordinal selects one bit of AdConfig.getNetSwitch(). For
 * example, a switch value of 20 (binary 10100) enables Net3G at bit 2 and NetWifi at bit 4.
 */
package com.syvabex.lockscreen.ad;

import com.syvabex.lockscreen.AdConfig;

enum NetworkClass
{
    NetUnknown("unknown"),
    Net2G("2g"),
    Net3G("3g"),
    Net4G("4g"),
    NetWifi("wifi");

    private String name;

    NetworkClass(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    public boolean isAvailable()
    {
        return (AdConfig.getNetSwitch() & (1 << this.ordinal())) != 0;
    }
}
