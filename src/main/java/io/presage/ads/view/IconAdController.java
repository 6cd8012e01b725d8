/*
 * Ad view that inherits all behaviour from its base and reports its view type as icon.
 */
package io.presage.ads.view;

public class IconAdController extends AdViewBase {
    @Override
    public String getViewType() {
        return "icon";
    }
}
