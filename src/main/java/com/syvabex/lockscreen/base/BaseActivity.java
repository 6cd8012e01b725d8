/*
 * Base for activities that hand control back and forth: startActivityFrom launches a target and
 * stamps the caller's class into the "EXTRAS_FROM_ACTIVITY" extra. The target's onCreate reads
 * that class into nextActivity, and startNextActivity later finishes the target and reopens that
 * class. setNextActivity can replace the destination in between. Every resume of a subclass
 * reports its simple class name under "lasc".
 */
package com.syvabex.lockscreen.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;

import java.io.Serializable;

public abstract class BaseActivity extends Activity {

    private Class nextActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable serializable =
                intent.getSerializableExtra("EXTRAS_FROM_ACTIVITY");

        // Only a Class extra is kept; any other Serializable under this key leaves nextActivity
        // unset.
        if (serializable != null && serializable instanceof Class) {
            nextActivity = (Class) serializable;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UsageStats.reportNumber("lasc", getClass().getSimpleName(), 1);
    }

    public void setNextActivity(Class<? extends Activity> toActivity) {
        nextActivity = toActivity;
    }

    public void startActivityFrom(Activity from, Intent intent) {
        if (intent != null) {
            intent.putExtra("EXTRAS_FROM_ACTIVITY", from.getClass());
            startActivity(intent);
            overridePendingTransition(R.anim.lk_expand_in, R.anim.lk_expand_out);
            finish();
        }
    }

    public void startNextActivity(Bundle data) {
        // The activity finishes even when nextActivity is null, so with no recorded caller this
        // only closes the screen.
        finish();
        if (nextActivity != null) {
            Intent intent = new Intent(BaseActivity.this, nextActivity);
            if (data != null) {
                intent.putExtras(data);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.lk_expand_in, R.anim.lk_expand_out);
        }
    }
}
