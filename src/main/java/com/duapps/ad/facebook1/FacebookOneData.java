/*
 * Holds stats data for a loaded Facebook native ad. bindNativeAd sets the network name and source,
 * stores an encoded placement id, then reads ad fields by reflection from the object in NativeAd's
 * field a. The fields are read only when that object is an instance of v. The reflected command
 * Uri fills linkUrl, and resolveActionUrl then refines linkUrl and sets actionType from the Uri's
 * authority and query parameters.
 */
package com.duapps.ad.facebook1;

import android.net.Uri;
import android.text.TextUtils;

import com.duapps.ad.base.Logger;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.monitor.detect.ReflectionUtils;
import com.facebook.ads.NativeAd;
import com.facebook.ads.internal.adapters.l;
import com.facebook.ads.internal.adapters.v;

import java.lang.reflect.Field;

public class FacebookOneData extends AdData {
	public static final String TAG = FacebookOneData.class.getSimpleName();

	public Uri commandUri;
	public String title;
	public String body;
	public String callToAction;
	public String socialContext;
	public int actionType;

	public void bindNativeAd(NativeAd facebookAd) {
		this.networkName = "facebook1";
		this.adSource = "facebook1";
		setEncodedPlacementId(facebookAd.getPlacementId());
		readReflectedFields(facebookAd);
	}

	private void setEncodedPlacementId(String originalId) {
		// A null or empty id leaves encodedPlacementId unchanged and only logs.
		if (!TextUtils.isEmpty(originalId)) {
			this.encodedPlacementId = NetworkUtils.encode(originalId);
		} else {
			Logger.d(TAG, "native placement id is null");
		}
	}

	// Reads the ad content from the SDK's internal adapter by reflection
	private void readReflectedFields(NativeAd fbNativeAd) {
		Field adInternalField = ReflectionUtils.findFieldSafe(NativeAd.class, "a");
		// If field a cannot be found, nothing is read and every reflected field keeps its earlier
		// value.
		if (adInternalField != null) {
			adInternalField.setAccessible(true);
			l nativeAd = (l) ReflectionUtils.readFieldValue(adInternalField, fbNativeAd);
			// Fields are looked up on l but read only when the object is a v; otherwise nothing is
			// set.
			if (nativeAd != null && nativeAd instanceof v) {
				Field adCommand = ReflectionUtils.findFieldSafe(l.class, "d");
				commandUri = (Uri) ReflectionUtils.readFieldValue(adCommand, nativeAd);
				// linkUrl starts as the full command string; resolveActionUrl may overwrite it.
				this.linkUrl = commandUri == null ? null : commandUri.toString();

				Field titleField = ReflectionUtils.findFieldSafe(l.class, "e");
				this.title = (String) ReflectionUtils.readFieldValue(titleField, nativeAd);
				// Title, body and call to action are also copied into the base class's name,
				// adBody and adCallToAction.
				name = title;

				Field subtitleField = ReflectionUtils.findFieldSafe(l.class, "f");
				String subtitle = (String) ReflectionUtils.readFieldValue(subtitleField, nativeAd);

				Field adbodyField = ReflectionUtils.findFieldSafe(l.class, "g");
				this.body = (String) ReflectionUtils.readFieldValue(adbodyField, nativeAd);
				adBody = body;

				Field callToActionField = ReflectionUtils.findFieldSafe(l.class, "h");
				this.callToAction = (String) ReflectionUtils.readFieldValue(callToActionField, nativeAd);
				adCallToAction = callToAction;

				Field socialField = ReflectionUtils.findFieldSafe(l.class, "i");
				socialContext = (String) ReflectionUtils.readFieldValue(socialField, nativeAd);

				Field starRatingField = ReflectionUtils.findFieldSafe(l.class, "l");
				NativeAd.Rating rating = (NativeAd.Rating) ReflectionUtils.readFieldValue(starRatingField, nativeAd);

				resolveActionUrl();

				Logger.d(TAG, "adCommand:" + commandUri + ",title:" + title + ",subTitle:" + subtitle +
						",body:" + body + ",callToAction:" + callToAction + ",socialContext:" + socialContext);
			}
		}
	}

	private void resolveActionUrl() {
		String action = null;
		// A null Uri leaves action null, so neither branch below runs and actionType stays as it
		// was (0 on a fresh object).
		if (commandUri == null) {
			action = null;
		} else {
			action = commandUri.getAuthority();
		}

		// Example: authority store with store_id and store_url parameters sets storeId, replaces
		// linkUrl with store_url and sets type 1; a missing parameter gives null.
		if ("store".equals(action)) {
			storeId = commandUri.getQueryParameter("store_id");
			linkUrl = commandUri.getQueryParameter("store_url");
			actionType = 1;
		} else if ("open_link".equals(action)) {
			linkUrl = commandUri.getQueryParameter("link");
			actionType = 2;
		}
	}

	public int getActionType() {
		return actionType;
	}
}
