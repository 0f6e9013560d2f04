/*
 * Adds fixed headers to every request and fixed parameters to its body or URL. Both sets are
 * filled only through the nested Builder and kept in insertion order. The same instance serves
 * every request, so changes to its maps affect all later calls.
 */
package cn.quaderex.okhttp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds fixed headers to every request, and fixed parameters: into a form body, else into the query.
 */
public class ParamsInterceptor implements Interceptor {

    private final Map<String, String> headerParams = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            // header replaces a same-named header already on the request.
            builder.header(header.getKey(), header.getValue());
        }
        // Only a form body is rebuilt. JSON, multipart or bodiless requests get the parameters in
        // the query instead.
        if (request.body() instanceof FormBody) {
            FormBody old = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < old.size(); i++) {
                // Existing fields are copied still encoded, so they are not encoded a second time.
                form.addEncoded(old.encodedName(i), old.encodedValue(i));
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The fixed parameters are appended even when a field of that name is already in
                // the form, so both values go out.
                form.add(param.getKey(), param.getValue());
            }
            // The original method is kept, so a PUT stays a PUT with the new body.
            builder.method(request.method(), form.build());
        } else {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // In the query, a parameter the URL already carries is left alone and not added a
                // second time.
                if (request.url().queryParameter(param.getKey()) == null) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            builder.url(url.build());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        /**
         * build returns this same instance, so calls made on the Builder after build still change
         * the built interceptor.
         */
        private final ParamsInterceptor interceptor = new ParamsInterceptor();

        public Builder addHeaderParam(String key, String value) {
            interceptor.headerParams.put(key, value);
            return this;
        }

        public Builder addParam(String key, String value) {
            interceptor.params.put(key, value);
            return this;
        }

        public ParamsInterceptor build() {
            return interceptor;
        }
    }
}
