/*
 * Holds a theme wallpaper's source package, file path, title and modification time. It is this
 * app's own when the package is empty or matches this app.
 */
package com.syvabex.lockscreen.wallpaper;

import android.text.TextUtils;

import com.syvabex.lockscreen.LockerApp;

public class WallpaperTheme {
	public String packageName;	// 接入应用包名，空为自有应用
	public String filePath;
	public String title;	// 名称
	public long lastModified;
	
	public boolean isFromThisApp() {
		return TextUtils.isEmpty(packageName)
				|| LockerApp.instance.getPackageName().equals(packageName);
	}
}
