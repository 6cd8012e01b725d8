/*
 * Derives a boost-reminder threshold from the average screen-off time. It maps that threshold and
 * the number of memory-holding apps to a rounded recommended value, choosing a bucket by timeout
 * and adding randomness when the app count is high.
 */
package com.syvabex.lockscreen;

import android.app.AlarmManager;
import android.content.Context;

import java.math.BigDecimal;
import java.util.Random;

public class BoostUtils {

    /**
     * 获取当前提速提醒的锁屏时间阈值
     * @return 单位秒
     */
    public static int getLockTimeoutSeconds(Context context) {
        long avgScreenOffTime = BatteryMonitor.getInstance(context).getAverageScreenOffTime();
        // Milliseconds become seconds plus a fixed 600; an average of 2 hours gives 7200 + 600 =
        // 7800.
        return (int)(avgScreenOffTime / 1000) + 600;
    }

    /**
     * 计算提速提醒的推荐间隔
     * @param numberOfApps 占用内存的应用数
     */
    public static int calcRecommendedInterval(int numberOfApps) {
        int lockTimeout = getLockTimeoutSeconds(LockerApp.instance);
        final Random random = new Random();
        float recommendedAtLeast;

        // Buckets in seconds: above 43200, then 3600 to 43200, then 1800 to 3600, then 900 to
        // 1800; a timeout of 900 or less yields 0.
        if (lockTimeout > 12 * AlarmManager.INTERVAL_HOUR / 1000) {
            if (numberOfApps == 0) {
                recommendedAtLeast = 3.0f;
            } else if (numberOfApps > 15) {
                // nextInt(16) gives 0 to 15, so this lies in 30 to 45; the other random branches
                // give 18 to 23, 7 to 10 and 3 to 5.
                recommendedAtLeast = 2 * 15 + random.nextInt(16);
            } else {
                recommendedAtLeast = 1.5f * 2 * numberOfApps;
            }
        } else if (lockTimeout <= 12 * AlarmManager.INTERVAL_HOUR / 1000 &&
                lockTimeout > AlarmManager.INTERVAL_HOUR / 1000) {
            if (numberOfApps == 0) {
                recommendedAtLeast = 2;
            } else if (numberOfApps > 15) {
                recommendedAtLeast = 18 + random.nextInt(6);
            } else {
                recommendedAtLeast = 1.5f * numberOfApps;
            }
        } else if (lockTimeout <= AlarmManager.INTERVAL_HOUR / 1000 &&
                lockTimeout > AlarmManager.INTERVAL_HOUR / 1000 / 2) {
            if (numberOfApps == 0) {
                recommendedAtLeast = 1;
            } else if (numberOfApps > 10) {
                recommendedAtLeast = 7 + random.nextInt(4);
            } else {
                recommendedAtLeast = 1.0f * 1.0f * numberOfApps;
            }
        } else if (lockTimeout <= AlarmManager.INTERVAL_HOUR / 1000 / 2 &&
                lockTimeout > AlarmManager.INTERVAL_FIFTEEN_MINUTES / 1000) {
            if (numberOfApps == 0) {
                recommendedAtLeast = 1;
            } else if (numberOfApps > 10) {
                recommendedAtLeast = 3 + random.nextInt(3);
            } else {
                recommendedAtLeast = 0.5f * 1 * numberOfApps;
            }
        } else {
            recommendedAtLeast = 0;
        }

        // Rounds half up: 5 apps in the 7800 second bucket give 1.5 * 5 = 7.5, which becomes 8.
        return new BigDecimal(recommendedAtLeast).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
}
