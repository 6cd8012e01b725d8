/*
 * Click handler for the privacy page's back button that finishes the activity it was given.
 */
package com.syvabex.lockscreen;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {

    final PrivacyPolicyActivity self;

    BackClickListener(PrivacyPolicyActivity self) {
        super();
        this.self = self;
    }

    @Override
    public void onClick(final View v) {
        self.finish();
    }
}
