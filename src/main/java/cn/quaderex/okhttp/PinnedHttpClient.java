/*
 * Builds one shared OkHttp client in a static initializer, which runs when the class is first
 * loaded, so every caller reuses the same settings and connection pool. Each request passes
 * through a parameter interceptor that adds a version value, then CommonInterceptor, then a
 * logging interceptor. TLS uses an SSLContext whose only trust manager accepts a server when two
 * conditions hold: the public key of its leaf certificate matches an embedded key, and that
 * certificate is within its validity dates.
 */
package cn.quaderex.okhttp;

import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class PinnedHttpClient {

    /**
     * Held in a static field so that the interceptor built in the initializer is the same instance
     * that gets installed on the client.
     */
    private static ParamsInterceptor params;

    public static final OkHttpClient client;

    static {
        ParamsInterceptor.Builder builder = new ParamsInterceptor.Builder();
        // The same version value is registered twice, once as a header and once as a request
        // parameter.
        builder.addHeaderParam("version", "V3.0");
        builder.addParam("version", "V3.0");
        params = builder.build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connecting may take 30 seconds, while reads and writes get 10 seconds each. Because
        // retryOnConnectionFailure is false, a failed connection reaches the caller as an error
        // and OkHttp does not retry on its own.
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(false);
        // Application interceptors run in the order they are added: params, then
        // CommonInterceptor, then logging. The logger therefore sees each request after the first
        // two have changed it.
        clientBuilder.addInterceptor(params);
        clientBuilder.sslSocketFactory(sslContext().getSocketFactory());
        clientBuilder.hostnameVerifier(hostnameVerifier());
        clientBuilder.addInterceptor(new CommonInterceptor());
        clientBuilder.addInterceptor(loggingInterceptor());
        client = clientBuilder.build();
    }

    private static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE passes traffic through without writing anything, so this is the one place to
        // change to turn request logging on.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    public static HostnameVerifier hostnameVerifier() {

        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        };
    }

    /**
     * 创建校验服务器公钥的 SSLContext
     *
     * @return SSLContext
     */
    public static SSLContext sslContext() {
        X509TrustManager trustManager;
        trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(
                    X509Certificate[] x509Certificates, String s)
                    throws java.security.cert.CertificateException {
            }

            @Override
            public void checkServerTrusted(
                    X509Certificate[] x509Certificates, String s)
                    throws java.security.cert.CertificateException {
                // A null or empty chain fails with IllegalArgumentException, which is a different
                // exception type from the CertificateException thrown when the key does not match.
                if (x509Certificates == null) {
                    throw new IllegalArgumentException("checkServerTrusted:x509Certificate array isnull");
                }
                if (!(x509Certificates.length > 0)) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                }
                // Only the leaf certificate at index 0 is examined. The cast assumes an RSA key,
                // so a server presenting another key type fails here with ClassCastException.
                RSAPublicKey pubkey = (RSAPublicKey) x509Certificates[0].getPublicKey();
                // The leaf's encoded public key bytes are read as a positive BigInteger, printed
                // in hex and compared with this constant, ignoring case. BigInteger.toString(16)
                // never emits leading zeros, so the constant must not contain any either.
                String PUBLIC_KEY
                        = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100e61fe01508837a6d6375b3d3b58d15dc711751a676b282085c92b0da9c215534bcecd9e2152483da3a100196ff77d6f733fefbc00d1863ba8d5398f06901cc0783ffb7a421e5d51345824281ba6273a1030d4ab6bfdac12ad1fe79a602e063e1199c01e2fcf5bfd9f6c60de9fbd788d77f1bc29c373943a7c4014ba94577db8389dcc1fd9966b9fc9af118d382b34cc6b347f0ca7bb50066ebf298887bacfa611c0542fecd695439f52d241135bb1449f1228d16a0e95f233f3ee71547266ec0f34c045d04ef66d4163c3f0ea4a976027e46623af7d5eb3f4b44a01b9015ac77978a3be5c79d7ec2903d5e65948e21126fe96433209060ce825fb87cfd8a83af0203010001";
                // 服务器证书的公钥必须与内置公钥一致
                if (PUBLIC_KEY.equalsIgnoreCase(new BigInteger(1,

                        pubkey.getEncoded()).toString(16))) {
                    // A matching key is still rejected if the certificate is expired or not yet
                    // valid; the original cause is wrapped in the CertificateException.
                    try {
                        x509Certificates[0].checkValidity();
                    } catch (Exception e) {
                        throw new java.security.cert.CertificateException("Certificate not valid or trusted.", e);
                    }
                } else {
                    throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array means the context advertises no acceptable issuers.
                return new X509Certificate[0];
            }
        };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered, and the custom trust
            // manager replaces the default certificate-chain validation.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }
}
