/*
 * Asks the server for the id that matches a city and county name, then writes the reply into the
 * given Area.City. The request goes on the app's shared Volley queue, so the update happens later,
 * in the listener. If that city is the app's selected city, it is also saved to SharedPreferences
 * as JSON.
 */
package com.zentevex.october.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.GetCityId;

import java.lang.reflect.Type;

public class GetCityIdUtil {
	
	private static String TAG = GetCityIdUtil.class.getCanonicalName();
	
	public static void getCityId(final Area.City city, final String cityname, String county_name) {
		// With no city name, nothing is sent and city is left unchanged.
		if(TextUtils.isEmpty(cityname)) {
			return;
		}
		GetCityId.Params params = new GetCityId.Params();
		params.city_name = cityname;
		params.county_name = county_name;
		Type type = new TypeToken<GetCityId.ResponseModel>(){}.getType();
		Request<?> request = RequestFactory.instance().getPostRequest(GetCityId.getUrl(), params, 
				new ObjectResonseListener<GetCityId.ResponseModel>(type) {
			
			@Override
			public void onReceiveResponseModel(GetCityId.ResponseModel model) {
				if(model != null && model.status) {
					// The reply is applied only if city still carries the name that was queried,
					// compared case-insensitively. This stops a late response from overwriting a
					// city that was renamed meanwhile.
					if(city != null && cityname.equalsIgnoreCase(city.name)) {
						city.id = model.city_id;
						city.name = model.city_name;
						// This is a reference comparison, so only the exact object stored as
						// App.me.select_city is saved under "location_city2".
						if(city == App.me.select_city)
						{
							SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
							editor.putString("location_city2", (new Gson()).toJson(App.me.select_city));
							editor.commit();
						}
					}
				}
			}
			
			@Override
			public void onRequestFailed(VolleyError error) {
				error.printStackTrace();
			}
			@Override
			public void onRequestFinished() {
				super.onRequestFinished();
			}
		});
		// Tagging with the class name lets all pending city-id requests be cancelled together
		// through the queue's tag.
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}

}
