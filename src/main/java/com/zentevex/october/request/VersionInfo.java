/*
 * Describes the app version check call. getUrl caches the base URL joined with a resource path on
 * first use, Params carries the client version, and ResponseModel carries the reply with
 * version_file.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

// 检查新版本
public class VersionInfo {
	private static String sUrl;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_android_app_version));
		}

		return sUrl;
	}

	public static class Params {
		// 客户端当前的版本值
		public String version;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
		public String version_file;
	}
}
