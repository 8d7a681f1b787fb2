/*
 * Volley request that POSTs a map as an url-encoded form and answers the body as a JSONObject.
 */
package com.zentevex.october.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonObjectPostRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    /**
     * Volley's getBody sends these pairs url-encoded in UTF-8. A null or empty map sends no body.
     */
    private final Map<String, String> mParams;

    public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when none is
            // named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Cache headers are kept with the result. A body that is not a JSON object becomes a
            // ParseError, which Volley hands to the error listener instead of mListener.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley delivers here on the main thread. mListener is called without a null check, so it
        // must be set.
        mListener.onResponse(response);
    }
}
