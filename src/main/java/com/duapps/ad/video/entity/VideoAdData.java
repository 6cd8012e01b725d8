/*
 * Video ad model that extends AdData with a resource download status, a resource URL and a cached
 * flag. It can be built empty, copied field by field from an AdData, or restored from a Parcel.
 * Parceling writes the superclass fields first, then the resource URL, then the status as a
 * Serializable, and reading follows the same order. The cached flag is not parceled, so a restored
 * instance reports false.
 */
package com.duapps.ad.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.duapps.ad.entity.AdData;

/**
 * 视频广告数据
 */
public class VideoAdData extends AdData {

    /**
     * Every construction path starts with NOT_DOWNLOAD. Parcel restore then overwrites it with the
     * written value.
     */
    private VideoAdResStatus resStatus = VideoAdResStatus.NOT_DOWNLOAD; // 资源状态
    private String resourceUrl;

    private boolean cached = false;

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Concatenates logId and id; for example, logId "abc" and id 42 give "abc42". A null logId
     * yields a key starting with "null".
     */
    public String getUniqueKey() {
        return logId + id;
    }

    public VideoAdData() {
        super();
    }

    /**
     * Object fields are assigned by reference from the source. resStatus, resourceUrl and cached
     * keep their defaults and take nothing from data.
     */
    public VideoAdData(AdData data) {
        id = data.id;
        name = data.name;
        packageName = data.packageName;
        desc = data.desc;
        shortDesc = data.shortDesc;
        pos = data.pos;
        iconUrl = data.iconUrl;
        rating = data.rating;
        downloadCount = data.downloadCount;
        appSize = data.appSize;
        adUrl = data.adUrl;
        openType = data.openType;
        imageUrl = data.imageUrl;
        adType = data.adType;
        cacheTime = data.cacheTime;
        clickTrackers = data.clickTrackers;
        label = data.label;
        buttonText = data.buttonText;
        mediaType = data.mediaType;
        category = data.category;
        sourceType = data.sourceType;
        logId = data.logId;
        impressionTrackers = data.impressionTrackers;
        clickUrl = data.clickUrl;
        preParse = data.preParse;
        parseTimeout = data.parseTimeout;
        trackingUrl = data.trackingUrl;
        responseTime = data.responseTime;
        versionCode = data.versionCode;
        placementId = data.placementId;
        adChannel = data.adChannel;
        cardType = data.cardType;
        coverUrl = data.coverUrl;
        videoUrl = data.videoUrl;
        videoDuration = data.videoDuration;
        videoWidth = data.videoWidth;
        videoHeight = data.videoHeight;
        videoSize = data.videoSize;
        videoType = data.videoType;
        autoPlay = data.autoPlay;
        videoId = data.videoId;
        extraData = data.extraData;
        expireTime = data.expireTime;
    }

    public static final Parcelable.Creator<VideoAdData> CREATOR = new VideoAdDataCreator();

    /**
     * Must read in exactly the order writeToParcel writes: superclass data, then resourceUrl, then
     * the status.
     */
    protected VideoAdData(Parcel in) {
        super(in);
        resourceUrl = in.readString();
        Object obj = in.readSerializable();
        resStatus = (VideoAdResStatus) obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeString(resourceUrl);
        // Enums are Serializable, so the status round-trips through writeSerializable and the
        // matching cast on read.
        dest.writeSerializable(resStatus);
    }

    public VideoAdResStatus getResStatus() {
        return resStatus;
    }

    public void setResStatus(VideoAdResStatus resStatus) {
        this.resStatus = resStatus;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
