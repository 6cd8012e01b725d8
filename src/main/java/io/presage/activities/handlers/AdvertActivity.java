/*
 * Hosts an already loaded ad inside an activity. onCreate reads the ad id from the
 * io.presage.extras.ADVERT_ID extra and fetches the AdInstance from AdManager. It registers itself
 * as host of the ad's format view and asks PresenterFactory for a presenter whose content view
 * fills the activity. Any missing piece finishes the activity at once. Pause and back both forward
 * to presenter.onLeave, and on destroy the presenter's final state decides whether the ad is told
 * it was cancelled or closed.
 */
package io.presage.activities.handlers;

import android.os.Bundle;

import io.presage.activities.BaseActivity2;
import io.presage.activities.PresageActivity;
import io.presage.activities.presenters.FormatHost;
import io.presage.activities.presenters.Presenter;
import io.presage.activities.presenters.PresenterFactory;
import io.presage.ads.AdInstance;
import io.presage.ads.AdManager;
import io.presage.formats.HostedFormatView;

public class AdvertActivity extends BaseActivity2 implements FormatHost {

    private Presenter presenter;
    private AdInstance advert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = activity.getIntent().getExtras();

        String advertId = null;
        if (extras != null) {
            advertId = extras.getString("io.presage.extras.ADVERT_ID");
        }

        if (advertId == null) {
            activity.finish();
        } else {
            advert = AdManager.getInstance(activity).getAd(advertId);
            if (advert == null) {
                activity.finish();
            } else {
                HostedFormatView format = (HostedFormatView) advert.getFormatHolder();
                // setHost gives the format view this activity as its FormatHost, through which
                // close can finish it.
                format.setHost(this);

                presenter = PresenterFactory.getInstance().create((PresageActivity) activity, this, advert);
                if (presenter == null) {
                    activity.finish();
                } else {
                    presenter.prepare();
                    activity.setContentView(presenter.getContentView(), presenter.getContentLayoutParams());
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onLeave(activity.isFinishing());
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Release comes first; the state read afterwards picks which event, if any, the ad
            // receives, and any other state sends none.
            presenter.release();

            switch (presenter.getState()) {
                case STATE_CANCELED:
                    advert.notifyEvent("cancel");
                    // Only the cancel path drops the ad reference; the close path keeps it.
                    advert = null;
                    activity.finish();
                    break;
                case STATE_CLOSED:
                    advert.notifyEvent("close");
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void close() {
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onLeave(activity.isFinishing());
        }
    }

}
