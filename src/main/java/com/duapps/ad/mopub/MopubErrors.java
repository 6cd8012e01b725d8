/*
 * Holds the AdError constant, code 4000, used for an invalid ad unit id.
 */
package com.duapps.ad.mopub;

import com.duapps.ad.AdError;

public class MopubErrors {
	public final static AdError INVALID_AD_UNIT_ID_ERROR = new AdError(4000, "invalid ad unitid error");

}
