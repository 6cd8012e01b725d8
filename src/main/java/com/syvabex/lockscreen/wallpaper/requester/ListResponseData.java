/*
 * A plain bean that fastjson fills through its setters: a list of entries, each holding an image
 * string and a thumbnail string.
 */
package com.syvabex.lockscreen.wallpaper.requester;

import java.util.List;

/**
 * The wallpaper list server's answer, read by fastjson: {"list":[{"img":..,"thumbnail":..}, ..]}.
 */
public class ListResponseData {
    /**
     * Stays null when the response has no list field.
     */
    private List<WallpaperInfo> list;

    public List<WallpaperInfo> getList() {
        return list;
    }

    public void setList(List<WallpaperInfo> list) {
        this.list = list;
    }

    /**
     * Static, so fastjson can create it without a ListResponseData instance.
     */
    public static class WallpaperInfo {
        private String img;
        private String thumbnail;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
