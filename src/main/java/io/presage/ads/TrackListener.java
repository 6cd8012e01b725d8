/*
 * Callback invoked with a URL when an ad reports a tracking request.
 */
package io.presage.ads;

public interface TrackListener {

    public void onTrack(String url);

}
