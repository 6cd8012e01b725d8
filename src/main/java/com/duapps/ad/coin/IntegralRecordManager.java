/*
 * Records and checks, per account, which mid and type pairs have already been credited, storing
 * rows in the ad cache content provider table selected by index 5. A lazily created singleton
 * holds the application context. isGained queries for a matching row, and setGained inserts one
 * stamped with the current time. Both use the account CoinManager reports at call time, so rows
 * written under one account are not matched under another.
 */
package com.duapps.ad.coin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.DuAdCacheProvider;

public class IntegralRecordManager {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static IntegralRecordManager instance;
    private Context mContext;

    public static synchronized IntegralRecordManager getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any Activity passed in, so the singleton never pins
            // one.
            instance = new IntegralRecordManager(context.getApplicationContext());
        }
        return instance;
    }

    private IntegralRecordManager(Context context) {
        this.mContext = context;
    }

    public boolean isGained(String mid, String type) {
        Cursor cursor = null;
        boolean gained = false;
        // Resolved outside the try: a failure here is not logged but propagates.
        String[] selectionArgs = new String[]{mid, type, CoinManager.getInstance(this.mContext).getAccount()};
        try {
            cursor = this.mContext.getContentResolver().query(DuAdCacheProvider.getUri(this.mContext, 5), new String[]{"_id"}, "mid=? AND type=? AND ac=?", selectionArgs, null);
            if (cursor != null) {
                // Only the row count matters: true once at least one row matches.
                if (cursor.getCount() > 0) {
                    gained = true;
                }
            }
        } catch (Exception e) {
            Logger.e("IntegralRecordManager", "isGained failed: ", e);
            // A failed query counts as not gained; the finally block still closes the cursor.
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return gained;
    }

    public void setGained(String mid, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mid", mid);
        contentValues.put("type", type);
        contentValues.put("time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("ac", CoinManager.getInstance(this.mContext).getAccount());
        try {
            this.mContext.getContentResolver().insert(DuAdCacheProvider.getUri(this.mContext, 5), contentValues);
        } catch (Exception e) {
            Logger.e("IntegralRecordManager", "setGained failed: ", e);
        } catch (Throwable th) {
            Logger.e("IntegralRecordManager", "setGained() del exception: ", th);
        }
    }
}
