/*
 * Callback that receives a named ad event together with an accompanying string value.
 */
package io.presage.ads;

public interface EventListener {

    public void onEvent(final String eventData, final String ts);

}
