/*
 * Success-only listener for JSON-object responses: Gson parses the body into the constructor's
 * type and hands it to onReceiveResponseModel, with no error or finished callback.
 */
package com.zentevex.october.request;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ObjectSuccessListener<T> implements Response.Listener<JSONObject> {
    private Type type;

    public ObjectSuccessListener(Type type) {
        this.type = type;
    }

    @Override
    public void onResponse(JSONObject response) {
        Gson gson = new Gson();
        // Needs a non-null response; nothing replaces null here.
        T rm = gson.fromJson(response.toString(), type);
        onReceiveResponseModel(rm);
    }

    public abstract void onReceiveResponseModel(T rm);
}
