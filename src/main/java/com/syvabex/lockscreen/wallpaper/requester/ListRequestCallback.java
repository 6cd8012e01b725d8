package com.syvabex.lockscreen.wallpaper.requester;

public abstract class ListRequestCallback<T> {

    /**
     * May receive null when the response body parses to nothing.
     */
    protected abstract void onResponse(T response);

    protected abstract void onError();
}
