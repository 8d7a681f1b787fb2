// Stand-in for OkGo 2.x PostRequest: tag and params(map) build a form POST that execute hands
// to OkHttp; the callback's convert runs on OkHttp's thread, onSuccess/onError on the main thread,
// unless the call was cancelled (OkGo.cancelTag) before they run.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {
    private final String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest params(Map<String, String> map) {
        if (map != null) params.putAll(map);
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        Call call;
        try {
            // The form body is sent as built, so callback.upProgress is never called, unlike OkGo,
            // which wraps request bodies to report upload progress.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // a null value is sent as an empty field
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            call = OkGo.getOkHttpClient().newCall(new Request.Builder().url(url).tag(tag).post(form.build()).build());
        } catch (final RuntimeException e) {
            OkGo.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T result = callback.convertSuccess(response);
                    OkGo.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) callback.onSuccess(result, call, response);
                        }
                    });
                } catch (final Exception e) {
                    OkGo.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) callback.onError(call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
