/*
 * Success-only counterpart of ListResonseListener: Gson parses the array into the constructor's
 * type and passes it to onReceiveResponseModel. There is no error or finished callback.
 */
package com.zentevex.october.request;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONArray;

public abstract class ListSuccessListener<TT> implements Response.Listener<JSONArray> {
    private Type type;

    public ListSuccessListener(Type type) {
        this.type = type;
    }

    @Override
    public void onResponse(JSONArray response) {
        Gson gson = new Gson();
        // Needs a non-null response; unlike ListResonseListener, nothing replaces null here.
        TT rm = gson.fromJson(response.toString(), type);
        onReceiveResponseModel(rm);
    }

    public abstract void onReceiveResponseModel(TT rm);
}
