/*
 * Snapshots a StatusBarNotification into plain fields (id, tag, package, title, text, post time)
 * when constructed, and keeps the original for opening later. open() fires the notification's
 * content intent and falls back to AppLauncher when there is no intent or sending fails. Equality
 * and hash use only id and package, so two posts with the same id from one app count as the same
 * entry.
 */
package com.syvabex.lockscreen.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.service.notification.StatusBarNotification;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CachedNotification
{
    public int id;
    public String tag;
    public String key;
    public String packageName;
    public CharSequence title;
    public CharSequence text;
    public long postTime;
    public StatusBarNotification notification;

    @SuppressLint("NewApi")
    public CachedNotification(Context context, StatusBarNotification notification) {
        this.notification = notification;
        this.id = notification.getId();
        this.tag = notification.getTag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getKey exists only from Lollipop on, so on older releases key stays null.
            this.key = notification.getKey();
        }
        this.packageName = notification.getPackageName();
        // Title and text are read once here, so later changes to the live notification are not
        // reflected.
        this.title = getTitle(context);
        this.text = getText(context, notification);
        this.postTime = notification.getPostTime();
    }

    public void open(Context context) {
        if(notification != null){
            PendingIntent intent= notification.getNotification().contentIntent;
            if(intent != null){
                boolean error = false;
                try {
                    // Mask and value both carry NEW_TASK, so the target starts in a new task,
                    // which a non-activity context requires.
                    context.startIntentSender(intent.getIntentSender(), null, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NEW_TASK, 0);
                }catch (IntentSender.SendIntentException e) {
                    error = true;
                }
                if(error){
                    AppLauncher.launchApp(context, packageName);
                }
            }else{
                AppLauncher.launchApp(context, packageName);
            }
        } else{
            AppLauncher.launchApp(context, packageName);
        }
    }

    public String toString() {
        return "notification" + ":" + this.packageName + ", " + this.text;
    }

    @SuppressLint({"NewApi"})
    public CharSequence getTitle(Context context)
    {
        // The extras bundle holding title and text is only read from API 19 on; older releases get
        // an empty title, which NotificationCache treats as unusable.
        if (Build.VERSION.SDK_INT >= 19) {
            return this.notification.getNotification().extras.getCharSequence("android.title");
        }
        return "";
    }

    @SuppressLint("NewApi")
    private CharSequence getText(Context context, StatusBarNotification sbNotification)
    {
        if (Build.VERSION.SDK_INT >= 19)
            return sbNotification.getNotification().extras.getCharSequence("android.text");
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CachedNotification)) {
            return false;
        }
        CachedNotification other = (CachedNotification) o;
        // Needs a non-null package: with a null packageName the result is false even when an entry
        // is compared with itself.
        return id == other.id && packageName != null && packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal entries hash alike; a null package
        // contributes 0.
        return id + (packageName == null ? 0 : packageName.hashCode());
    }
}
