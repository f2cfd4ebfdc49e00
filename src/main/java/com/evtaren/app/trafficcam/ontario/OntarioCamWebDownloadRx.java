/*
 * Fetches text over HTTP through one shared OkHttpClient that has 15-second connect and read
 * timeouts and follows redirects, and can wrap that fetch in a Single. On platforms below API 22,
 * the client is set up when it is created to use a TLS 1.2 context wrapped in TlsSocketFactory,
 * together with the platform's default trust manager. fetchUrl blocks the calling thread, turns
 * every failure into a RuntimeException, and closes any response it received.
 */
package com.evtaren.app.trafficcam.ontario;

import android.os.Build;
import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class OntarioCamWebDownloadRx {
    /**
     * Built once when the class loads; enableTls12 adjusts the builder before build() is called.
     */
    public static final OkHttpClient httpClient =
            enableTls12(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true))
                    .build();
    public static final String tag = OntarioCamWebDownloadRx.class.getSimpleName();

    public static String fetchUrl(String url, Function<Request.Builder, Request.Builder> builderModifier) {
        Request.Builder rb = new Request.Builder();
        rb = rb.url(url);
        // The modifier's return value replaces the builder, so the modifier must return the
        // builder the request should be built from.
        if (builderModifier != null) rb = builderModifier.apply(rb);
        Request request = rb.build();

        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            // Any status outside the 2xx range becomes an IOException, which is wrapped in a
            // RuntimeException below.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            return response.body().string();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            // The response is null only when execute itself threw; otherwise it is closed on both
            // the success path and the failure path, after the body has been read.
            if (response != null) {
                response.close();
            }
        }
    }

    // Older Android platforms might not enable TLS 1.2 by default
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        // API 22 and newer skip this block and return the builder untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments mean the default key managers, trust managers and random source
                // are used.
                sc.init(null, null, null);
                X509TrustManager trustManager = createTrustManager();
                client.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()), trustManager);

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                // Connection specs are tried in list order: TLS 1.2 only first, then the
                // compatible TLS spec, and CLEARTEXT last so that plain http URLs still work.
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // On failure, the builder is returned with whatever changes were already applied,
                // for example a socket factory set without the new connection specs.
                Log.e("OkHttpTLSCompat", "Error while setting minimum TLS 1.2", exc);
            }
        }
        return client;
    }

    // Uses the platform's default trust store
    public static X509TrustManager createTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust anchors.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Inside enableTls12 this is caught by the general Exception handler and only logged.
        throw new IllegalStateException("No X509TrustManager available");
    }

    public static Single<String> toSingle(String url, Function<Request.Builder, Request.Builder> builderModifier) {
        // url and builderModifier are captured, and fetchUrl runs only when Single invokes the
        // callable.
        return Single.fromCallable(() -> fetchUrl(url, builderModifier));
    }

    public static final Random random = new Random();

}
