/*
 * Holds the one OkHttpClient that Request also uses, and a plain GET whose outcome reaches a
 * ResultCallBack on the main thread. The client's interceptor rewrites each request's host and
 * port to the target that target() picks from the pandavpn.hosts system property. Scheme, path and
 * query stay as given. onMain posts each callback to the main looper, so callers' UI code runs
 * there rather than on OkHttp's worker threads.
 */
package com.tms.pandavpn.network.helper;

import android.os.Handler;
import android.os.Looper;

import com.tms.pandavpn.service.ResultCallBack;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Plain GETs, and the one HTTP client of the app. Its interceptor sends every request to the
 * target named for its host by the "pandavpn.hosts" setting ("host=ip:port,...", "*" for any
 * other host), read on every request.
 */
public class OkGoHttp<T> {
    /**
     * Used when no entry names the host and no "*" entry exists, which includes an unset property.
     */
    private static final String DEFAULT_TARGET = "127.0.0.1:8765";

    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    okhttp3.Request request = chain.request();
                    String target = target(request.url().host());
                    int colon = target.lastIndexOf(':');
                    HttpUrl.Builder url = request.url().newBuilder();
                    if (colon < 0) {
                        url.host(target);
                    } else {
                        url.host(target.substring(0, colon)).port(Integer.parseInt(target.substring(colon + 1)));
                    }
                    return chain.proceed(request.newBuilder().url(url.build()).build());
                }
            })
            .build();

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String target(String host) {
        String fallback = DEFAULT_TARGET;
        for (String entry : System.getProperty("pandavpn.hosts", "").split(",")) {
            String[] pair = entry.trim().split("=", 2);
            // Skips entries without "=", such as the single empty entry an unset property splits
            // into.
            if (pair.length != 2) continue;
            if (pair[0].trim().equals(host)) return pair[1].trim();
            if (pair[0].trim().equals("*")) fallback = pair[1].trim();
        }
        return fallback;
    }

    public void getThirdDomain(String url, final ResultCallBack<T> callBack) {
        final Runnable error = new Runnable() {
            @Override
            public void run() {
                callBack.error();
            }
        };
        // A null or unparsable URL makes no network call but still reports error() through the
        // main thread, just as a network failure does.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            onMain(error);
            return;
        }
        CLIENT.newCall(new okhttp3.Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body is read and the response closed on the OkHttp thread, so only the
                // success flag and the string cross to the main thread.
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) callBack.successFromString(body);
                        else callBack.error();
                    }
                });
            }
        });
    }
}
