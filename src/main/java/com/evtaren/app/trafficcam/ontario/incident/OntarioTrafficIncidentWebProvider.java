/*
 * Fetches the incident feed over HTTP, parses the JSON body into OntarioTrafficIncidents and hands
 * the result to a caller's consumer. subscribe builds the chain: createSingle wraps the blocking
 * fetchJson, subscribeOn(IO) keeps the network call off the main thread, and deliverIncidents
 * parses and forwards the result on the MAIN scheduler. Any failure goes to handleOnError, which
 * only logs it. The static OkHttpClient is shared by every instance, so all of them use its
 * 15-second connect and read timeouts.
 */
package com.evtaren.app.trafficcam.ontario.incident;

import android.content.Context;
import android.util.Log;

import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.ontario.OntarioCamUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OntarioTrafficIncidentWebProvider {
    public static final String logTag = OntarioTrafficIncidentWebProvider.class.getSimpleName();

    public static final String URL = "https://511on.ca/api/v2/get/event";

    public static final OkHttpClient client;

    static {
        client = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build();
    }

    public final Context context;

    public OntarioTrafficIncidentWebProvider(Context context) {
        this.context = context;
    }

    public static String fetchJson() {
        // The base URL is passed through OntarioCamUtil.toApiUrl before the request is built.
        final Request request = new Request.Builder().url(OntarioCamUtil.toApiUrl(URL)).get().addHeader("Accept-Encoding", "gzip").build();
        Response response = null;

        try {
            response = client.newCall(request).execute();

            // A non-2xx status becomes an IOException, so it takes the same wrap-and-rethrow path
            // as a network failure.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            return response.body().string();

        } catch (final Throwable e) {
            throw new RuntimeException(e);
        } finally {
            if (response != null)
                response.close();
        }
    }

    /**
     * Because subscribe observes on MAIN, the JSON parsing here also runs on the main thread.
     */
    public static void deliverIncidents(final Consumer<OntarioTrafficIncidents> consumer, final String json) {
        final OntarioTrafficIncidents list = OntarioCamUtil.parseJson(json, OntarioTrafficIncidents.class);
        consumer.accept(list);
    }

    public Disposable subscribe(final Consumer<OntarioTrafficIncidents> consumer) {
        final Consumer<String> jsonConsumer = json -> deliverIncidents(consumer, json);
        // The returned Disposable is the caller's only way to cancel the fetch.
        return createSingle().subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN).subscribe(jsonConsumer, this::handleOnError);
    }

    public Single<String> createSingle() {
        return Single.fromCallable(OntarioTrafficIncidentWebProvider::fetchJson);
    }

    /**
     * On failure the consumer is never called, so the caller sees no result at all.
     */
    public void handleOnError(final Throwable t) {
        Log.e(logTag, "error:", t);
    }

}
