/*
 * The "Volley" page of MainTestActivity: when shown it sends one Volley JSON request to the
 * server base URL and prints the answer, or the error, as text. Leaving the page cancels it.
 */
package com.zentevex.october.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zentevex.october.App;
import com.zentevex.october.view.ViewController;

import org.json.JSONObject;

/**
 * Shows one text view; the request goes out in onAttach and is dropped in onDetach, so each
 * showing of the page sends a fresh request.
 */
public class VolleyJsonReqViewController extends ViewController {
    /**
     * One tag shared by every instance of this page, so cancelAll in onDetach cancels any of this
     * page's requests still queued or in flight.
     */
    private static final String TAG = VolleyJsonReqViewController.class.getName();
    private TextView mTextView;

    public VolleyJsonReqViewController(ViewGroup parent) {
        super(parent);
        mTextView = new TextView(mContext);
        setView(mTextView);
    }

    @Override
    public void onAttach(View parentView) {
        super.onAttach(parentView);
        // GET with no request body; the answer is parsed as a JSON object, so a body that is not
        // one comes back through the error listener instead.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, App.BASE_WEB_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mTextView.setText(response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the error's string form, which is "null" if the error is null.
                        mTextView.setText(String.valueOf(error));
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    public void onDetach(View parentView) {
        super.onDetach(parentView);
        // Volley does not deliver a response for a cancelled request, so a late answer cannot
        // overwrite the view after the page is left.
        App.me.mRequestQueue.cancelAll(TAG);
    }
}
