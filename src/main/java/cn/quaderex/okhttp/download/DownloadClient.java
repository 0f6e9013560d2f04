/*
 * Creates a separate OkHttp client for resumable downloads. Its network interceptor wraps every
 * response body in a ProgressResponseBody, so reading the body reports progress to the listener
 * given to the constructor. The constructor also ensures the download directory exists. download()
 * only builds the Call; the caller must execute or enqueue it and store the bytes.
 */
package cn.quaderex.okhttp.download;

import cn.quaderex.config.AppPaths;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class DownloadClient {

    private OkHttpClient client;
    private ProgressResponseBody.ProgressListener listener;

    public DownloadClient(ProgressResponseBody.ProgressListener listener) {
        this.listener = listener;
        this.client = createClient();
        ensureCacheDir();
    }

    private void ensureCacheDir() {
        File it = new File(AppPaths.DOWNLOAD_DIR);
        if (!it.exists()) {
            it.mkdirs();
        }
    }

    public OkHttpClient createClient() {

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                Response.Builder builder = response.newBuilder();
                // A network interceptor sees the response as it comes off the wire, so every body
                // read by the caller goes through the progress wrapper.
                builder.body(new ProgressResponseBody(response.body(), listener));
                return builder.build();
            }
        };


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(interceptor);
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        return builder.build();
    }


    public Call download(String url, long startPos) {
        Request.Builder requestBuilder = new Request.Builder();
        // Identity encoding keeps the byte offsets in Range equal to file offsets. For example,
        // startPos 1024 sends "bytes=1024-", which resumes the download from that byte to the end.
        requestBuilder.header("Accept-Encoding", "identity");
        requestBuilder.header("Range", "bytes=" + startPos + "-");
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        return client.newCall(request);
    }
}
