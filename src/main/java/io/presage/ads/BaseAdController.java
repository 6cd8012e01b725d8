/*
 * Shows and hides one ad. show looks up a viewer builder for the ad's format, builds a viewer and
 * displays it. hide posts the viewer's teardown to the UI thread. The shown flag guards both
 * methods against repeated calls, and it is reset when no viewer could be made, so show can be
 * tried again.
 */
package io.presage.ads;

import android.content.Context;

import io.presage.core.ChoiBounge;
import io.presage.helper.Permissions;
import io.presage.util.Logger;
import io.presage.util.UiThread;

public abstract class BaseAdController {
    protected Context context;
    public Ad2 ad;
    protected AdDescriptor format;
    protected Permissions permissions;
    protected AdViewer viewer;
    private boolean shown;

    private ChoiBounge history;

    protected int flags;

    public Context getContext() {
        return context;
    }

    public void show() {
        if (shown) {
            Logger.warn("NewAdController", "The ad is already displayed (or is currently displaying).");
        } else {
            // The flag is set before the lookup so that a second show is refused while this one is
            // still building the viewer.
            shown = true;

            AdViewerBuilder viewerBuilder = AdViewerFactory.getInstance().findBuilder(format);
            if (viewerBuilder == null) {
                Logger.warn("NewAdController", String.format("Format type %s does not exist.", format.getType()));
            } else {
                viewer = viewerBuilder.build(this, permissions, ad, flags);
                if (viewer == null) {
                    Logger.warn("NewAdController", "Unable to display the ad The viewer is null.");
                } else {
                    Logger.info("NewAdController", String.format("Showing the ad %s using ther viewer %s", ad.getId(), format.toString()));
                    viewer.show();
                    return;
                }
            }
            // Reached only when no builder or no viewer was found. The successful path returns
            // early and leaves shown true.
            shown = false;
        }
    }

    public void hide() {
        if (!shown) {
            Logger.warn("NewAdController", "The ad is already hidden (or is being hidden).");
        } else {
            shown = false;
            // The current viewer is captured now because a later show may replace the field before
            // the posted task runs. The task then clears the field only if it still holds this
            // viewer, so a newer viewer is kept.
            final AdViewer oldViewer = viewer;
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("NewAdController", String.format("Hidding the ad %s", ad.getId()));
                    oldViewer.hide();
                    if (viewer == oldViewer) {
                        viewer = null;
                    }
                }
            });
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * True when any bit of the mask is set, e.g. flags 0b101 with flag 0b100 gives true, and with
     * flag 0b010 gives false.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public ChoiBounge getHistory() {
        return history;
    }
}
