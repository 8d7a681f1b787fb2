/*
 * Turns a Volley JSON-array response into typed callbacks. On success, Gson parses the array into
 * the type given to the constructor and passes it to onReceiveResponseModel. On error,
 * onRequestFailed receives the VolleyError. In both cases onRequestFinished runs last.
 */
package com.zentevex.october.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONArray;

public abstract class ListResonseListener<TL> implements Response.Listener<JSONArray>,
        Response.ErrorListener {
    private Type type;

    public ListResonseListener(Type type) {
        this.type = type;

    }

    /**
     * final, so a subclass can't change the parse-deliver-finish order; override onRequestFinished
     * for cleanup instead.
     */
    @Override
    public final void onResponse(JSONArray response) {
        Gson gson = new Gson();
        String json = response == null ? "{}" : response.toString();
        TL rm = gson.fromJson(json, type);
        onReceiveResponseModel(rm);
        onRequestFinished();
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        onRequestFailed(error);
        onRequestFinished();
    }

    public void onRequestFinished() {

    }

    public abstract void onReceiveResponseModel(TL rm);

    public abstract void onRequestFailed(VolleyError error);
}
