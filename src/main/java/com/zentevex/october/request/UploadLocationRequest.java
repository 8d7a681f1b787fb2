/*
 * Describes the card activity location refresh call. getUrl joins App.BASE_WEB_URL with a string
 * resource once and caches it, Params holds the sent fields, and ResponseModel holds the reply.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class UploadLocationRequest {
	private static String sUrl;

	public static String getUrl() {
		if (sUrl == null) {
			sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_refresh));
		}
		return sUrl;
	}

	public static class Params {
		public String card_activityid;
		public String lng;
		public String lat;
		public String zyzid;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}
}
