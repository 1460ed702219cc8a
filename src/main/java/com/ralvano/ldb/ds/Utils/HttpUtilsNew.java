package com.ralvano.ldb.ds.Utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtilsNew {

    private static HttpUtilsNew instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static HttpUtilsNew getInstance() {
        if (instance == null) {
            instance = new HttpUtilsNew();
        }
        return instance;
    }

    /** Form POST; the JSON answer becomes callback.mType. Callbacks run on the main thread. */
    public <T> void post(String url, Map<String, String> params, final BaseCallback<T> callback, String tag) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        final Request request = new Request.Builder().url(url).post(body.build()).tag(tag).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    final T bean = gson.fromJson(response.body().string(), callback.mType);
                    handler.post(() -> callback.onSuccess(response, bean));
                } else {
                    handler.post(() -> callback.onError(response, response.code(), null));
                }
            }
        });
    }
}
