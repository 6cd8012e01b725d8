/*
 * When a broadcast carries both a "pkg" and a "file_name" extra, loads that bitmap through
 * WallpaperLoader and saves it as a wallpaper. If either extra is empty, the broadcast is ignored.
 */
package com.syvabex.lockscreen.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class WallPaperReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkg = intent.getStringExtra("pkg");
		String file = intent.getStringExtra("file_name");
		if(!TextUtils.isEmpty(pkg)&&!TextUtils.isEmpty(file)){
			Bitmap bitmap = WallpaperLoader.loadBitmap(pkg, file);
			WallpaperProvider.saveWallpaperBitmap(bitmap, false);
		}
	}

}
