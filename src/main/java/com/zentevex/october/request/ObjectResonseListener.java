/*
 * Object counterpart of ListResonseListener. A JSON-object response is logged, parsed by Gson into
 * the constructor's type and passed to onReceiveResponseModel. A failure goes to onRequestFailed.
 * onRequestFinished runs after either path.
 */
package com.zentevex.october.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ObjectResonseListener<T> implements Response.Listener<JSONObject>,
        Response.ErrorListener {

    private Type type;

    public ObjectResonseListener(Type type) {
        this.type = type;
    }

    @Override
    public final void onResponse(JSONObject response) {
        Gson gson = new Gson();
        // Logs the whole response body at info level under the okVolley tag.
        Log.i("okVolley", "" + response);
        // A null response is parsed as an empty object, which yields a model whose fields keep
        // their defaults.
        String json = response == null ? "{}" : response.toString();
        T rm = gson.fromJson(json, type);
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

    public abstract void onReceiveResponseModel(T rm);

    public abstract void onRequestFailed(VolleyError error);
}
