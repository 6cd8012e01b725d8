/*
 * Parcelable creator that rebuilds VideoAdData through its protected Parcel constructor and
 * allocates typed arrays for Android parceling.
 */
package com.duapps.ad.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoAdDataCreator implements Parcelable.Creator<VideoAdData> {

    @Override
    public VideoAdData createFromParcel(Parcel in) {
        return new VideoAdData(in);
    }

    @Override
    public VideoAdData[] newArray(int size) {
        return new VideoAdData[size];
    }
}
