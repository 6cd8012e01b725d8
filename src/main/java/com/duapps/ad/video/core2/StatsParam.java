/*
 * Key and value pair appended as an extra field to show-style statistics JSON.
 */
package com.duapps.ad.video.core2;

class StatsParam {
    public String key;
    public Object value;

    public StatsParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
