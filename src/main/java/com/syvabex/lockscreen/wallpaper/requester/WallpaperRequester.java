/*
 * Keeps one in-memory wallpaper list for each display type from 1 to 4 and grows it a page at a
 * time from the server. load maps a type to its server category keys and skips keys that
 * pageStates marks as exhausted. fetchPage sends the request through WallpaperApi, appends the
 * page to wallpaperLists, advances the key's page counter and reports a result code to the
 * caller's WallpaperLoadCallback. currentType names the type with a request in flight and is
 * cleared when that request finishes or reset runs.
 */
package com.syvabex.lockscreen.wallpaper.requester;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.sysutil.ListUtils;
import com.syvabex.lockscreen.wallpaper.requester.ListResponseData.WallpaperInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallpaperRequester {
    /**
     * Next page number for each server key. A key that is absent reads as 0, and -2 marks a key
     * whose last page came back empty.
     */
    SparseIntArray pageStates = new SparseIntArray();
    /**
     * The constructor gives every type from 1 to 4 a list, so fetchPage can append without a null
     * check.
     */
    SparseArray<List<WallpaperInfo>> wallpaperLists = new SparseArray<>();

    private ListRequestCallback<List<WallpaperInfo>> pendingRequest;
    private int currentType;

    private static WallpaperRequester instance;

    public static WallpaperRequester getInstance() {
        if (instance == null) {
            synchronized (WallpaperRequester.class) {
                if (instance == null) {
                    instance = new WallpaperRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Type 1 starts out with the wallpapers bundled under assets/wallpaper, so it has images
     * before any page arrives.
     */
    private WallpaperRequester() {
        List<WallpaperInfo> localWallpapers = new ArrayList<>();
        addLocalWallpapers(localWallpapers);
        wallpaperLists.put(1, localWallpapers);
        wallpaperLists.put(2, new ArrayList<WallpaperInfo>());
        wallpaperLists.put(3, new ArrayList<WallpaperInfo>());
        wallpaperLists.put(4, new ArrayList<WallpaperInfo>());
    }

    /**
     * Clearing currentType lets the next load run for any type, including the one just cancelled.
     */
    public void reset() {
        if (pendingRequest != null) {
            pendingRequest = null;
        }
        WallpaperApi.cancelRequests();
        currentType = -1;
    }

    private void addLocalWallpapers(List<WallpaperInfo> wallpaperList) {
        if (wallpaperList == null) {
            return;
        }
        AssetManager assets = LockerApp.instance.getAssets();
        String[] files;
        try {
            files = assets.list("wallpaper");

            if (files == null) {
                return;
            }
            for (String file : files) {
                // Names are matched on a jpg or png ending with no dot required. An IOException
                // keeps whatever was added before it.
                if (!TextUtils.isEmpty(file)
                        && (file.endsWith("jpg") || file.endsWith("png"))) {
                    WallpaperInfo info = new WallpaperInfo();
                    file = "assets://wallpaper/" + file;
                    info.setThumbnail(file);
                    info.setImg(file);
                    wallpaperList.add(info);
                }
            }

        } catch (IOException e) {
        }
    }

    /**
     * Returns a new list on every call, empty for an unknown type, so callers can't alter the
     * stored one.
     */
    public List<WallpaperInfo> getWallpapers(int type) {
        List<WallpaperInfo> rlt = wallpaperLists.get(type);
        List<WallpaperInfo> newList = new ArrayList<>();
        if (!ListUtils.isNullOrEmpty(rlt)) {
            newList.addAll(rlt);
        }
        return newList;
    }

    /**
     * A call with the type already in flight does nothing and never calls back. Otherwise pending
     * work is cancelled and the type's key is fetched, or LOADING_NO_MORE comes back at once if
     * the key is at -2. In that case, and for a type outside 1 to 4, currentType keeps the type,
     * so repeat calls stay silent until reset runs or another type is loaded.
     */
    public void load(final int type, final WallpaperLoadCallback callback) {
        if (currentType != type) {
            reset();
            currentType = type;

            switch (type) {
                case 1:
                    if (pageStates.get(1036, 0) != -2) {
                        fetchPage(type, 1036, callback);
                    } else {
                        callback.onResult(WallpaperLoadCallback.LOADING_NO_MORE);
                    }
                    break;
                case 2:
                    if (pageStates.get(1005, 0) != -2) {
                        fetchPage(type, 1005, callback);
                    } else {
                        callback.onResult(WallpaperLoadCallback.LOADING_NO_MORE);
                    }
                    break;
                case 3:
                    // try the categories one after another until one still has pages
                    int category = -1;
                    if (pageStates.get(1011, 0) != -2) {
                        category = 1011;
                    }
                    if (category == -1 && pageStates.get(1017, 0) != -2) {
                        category = 1017;
                    }
                    if (category == -1 && pageStates.get(1018, 0) != -2) {
                        category = 1018;
                    }
                    if (category == -1) {
                        callback.onResult(WallpaperLoadCallback.LOADING_NO_MORE);
                        break;
                    }
                    final int categoryFinal = category;
                    // Example: with 1011 at -2 and 1017 at 3, page 3 of 1017 is fetched. If that
                    // page is empty, 1017 becomes -2 and this wrapper calls load(3) again, which
                    // moves on to 1018. A NO_MORE result from 1018 goes straight to the caller.
                    fetchPage(type, categoryFinal, new WallpaperLoadCallback() {

                        @Override
                        public void onResult(int result) {
                            if (result == WallpaperLoadCallback.LOADING_NO_MORE
                                    && categoryFinal != 1018) {
                                load(3, callback);
                            } else {
                                callback.onResult(result);
                            }
                        }
                    });
                    break;
                case 4:
                    if (pageStates.get(1012, 0) != -2) {
                        fetchPage(type, 1012, callback);
                    } else {
                        callback.onResult(WallpaperLoadCallback.LOADING_NO_MORE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A non-empty page is appended and the counter goes up by one, so key 1036 at 0 with 30 items
     * moves to 1. A null or empty page sets the key to -2. An error leaves the counter unchanged,
     * so the same page is requested next time.
     */
    private void fetchPage(final int type, final int key, final WallpaperLoadCallback callback) {
        final int pageState = pageStates.get(key, 0);
        if (pageState == -2) {
            return;
        }
        pendingRequest = new ListRequestCallback<List<WallpaperInfo>>() {

            @Override
            protected void onResponse(List<WallpaperInfo> response) {
                // Clears currentType before the callback, so a load that the callback starts,
                // this type's next page included, proceeds.
                onRequestDone();
                if (response == null || response.size() == 0) {
                    pageStates.put(key, -2);
                    if (callback != null) {
                        callback.onResult(WallpaperLoadCallback.LOADING_NO_MORE);
                    }
                } else {
                    wallpaperLists.get(type).addAll(response);
                    pageStates.put(key, pageState + 1);
                    if (callback != null) {
                        callback.onResult(WallpaperLoadCallback.LOADING_SUCCESS);
                    }
                }
            }

            @Override
            protected void onError() {
                onRequestDone();
                if (callback != null) {
                    callback.onResult(WallpaperLoadCallback.LOADING_ERROR);
                }
            }
        };

        WallpaperApi.request(key, pageState, pendingRequest);
    }

    final void onRequestDone() {
        currentType = -1;
        pendingRequest = null;
    }

}
