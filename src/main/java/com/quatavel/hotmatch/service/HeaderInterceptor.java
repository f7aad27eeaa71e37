/*
 * OkHttp interceptor that rebuilds each outgoing request with four extra headers before passing it
 * on down the chain. The headers carry the Android SDK level, the app's language setting and two
 * values read from BuildLibPrefs.
 */
package com.quatavel.hotmatch.service;

import android.os.Build;

import com.quatavel.hotmatch.AppSettings;
import com.quatavel.hotmatch.util.BuildLibPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // addHeader appends rather than replaces, so a request that already carries one of these
        // names ends up sending both values.
        Request request = original.newBuilder()
                .addHeader("os-version", String.valueOf(Build.VERSION.SDK_INT))
                .addHeader("Accept-Language", AppSettings.language)
                .addHeader("X-Auth-Token", BuildLibPrefs.getSecondValue())
                .addHeader("X-AAIQ2cas-X82", BuildLibPrefs.getFourthValue())
                .build();

        // The rebuilt request, not the original, goes to the next interceptor, so later
        // interceptors and the network see the added headers.
        return chain.proceed(request);
    }
}
