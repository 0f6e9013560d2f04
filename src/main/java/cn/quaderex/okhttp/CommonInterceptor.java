/*
 * Sets a platform header and a JSON Accept header on every request before passing it on. header
 * replaces any value of the same name that the request already had.
 */
package cn.quaderex.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Marks every request as coming from the Android client and asking for JSON.
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("platform", "android")
                .header("Accept", "application/json")
                .build());
    }
}
