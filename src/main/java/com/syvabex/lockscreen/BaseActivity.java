/*
 * Base activity that chains screens: startActivityFrom writes the caller's class into the launched
 * intent under "EXTRAS_FROM_ACTIVITY", then finishes the caller. Each new activity reads that
 * class back in onCreate as its next target. proceedToNext later finishes the activity and opens
 * that target with the same expand animation. Every resume also reports a page-view count under
 * the concrete subclass's simple name.
 */
package com.syvabex.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/*
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

    private Class nextActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 解析外部intent，作为下一个活动
        Intent intent = getIntent();
        Serializable obj = intent.getSerializableExtra("EXTRAS_FROM_ACTIVITY");
        if (null != obj && obj instanceof Class) {
            // Only a Class value is kept. Any other or absent extra leaves nextActivity null, so
            // proceedToNext then only finishes.
            nextActivity = (Class) obj;
        }
    }

    /*
     *  Invoked when the user resumes the Activity. 
     *  It is at this point the user might start interacting with the Activity again
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Log page view event
        UsageStats.reportNumber("lasc", getClass().getSimpleName(), 1);
    }

    /*
     * 设置下一个活动
     */
    public void setNextActivity(Class<? extends Activity> cls) {
        nextActivity = cls;
    }

    /*
     * 以当前activity为父activity，发起起始intent
     * 此方法封装实现了dulocker活动间动画效果
     */
    public void startActivityFrom(Activity parentActivity, Intent intent) {
        if (null != intent) {
            intent.putExtra("EXTRAS_FROM_ACTIVITY", parentActivity.getClass());
            startActivity(intent);
            overridePendingTransition(R.anim.lk_expand_in, R.anim.lk_expand_out);
            finish();
        }
    }

    /*
     * 进入下一个活动
     * 父向子传递bundle数据走这一方法
     */
    public void proceedToNext(Bundle extra) {
        // Finishing first and starting only when a target exists means a null target still closes
        // this screen.
        finish();
        if (null != nextActivity) {
            Intent intent = new Intent(this, nextActivity);
            if (extra != null) {
                intent.putExtras(extra);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.lk_expand_in, R.anim.lk_expand_out);
        }
    }

}
