/*
 * Describes the activity sign-up and cancel calls, which share Params and ResponseModel. Each URL
 * getter rebuilds its address from App.BASE_WEB_URL and a string resource on every call and stores
 * it in its field.
 */
package com.zentevex.october.request.activity;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class RegisterActivity {

	public static class Params {
		// 志愿者ID
		public String zyzid;
		public String id;
		public String activity_date;
	}

	public static class ResponseModel {
		public boolean status;
		public String message;
	}
	
	private static String sSignupUrl;
	
	public static String getSignupUrl() {
		sSignupUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_signup));
		return sSignupUrl;
	}
	
	private static String sCancelSignupUrl;
	
	public static String getCancelSignupUrl() {
		sCancelSignupUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_cancel_signup));
		return sCancelSignupUrl;
	}
}
