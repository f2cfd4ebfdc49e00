/*
 * JSON parsing and URL helpers for the Ontario data. parseJson creates a Gson from a per-thread
 * GsonBuilder on which custom deserializers for the camera feed and for traffic incidents are
 * registered; parseCamFeed also sorts the parsed cameras. toApiUrl swaps the default host for the
 * one set in a system property.
 */
package com.evtaren.app.trafficcam.ontario;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evtaren.app.trafficcam.ontario.incident.OntarioTrafficIncidents;
import com.evtaren.app.trafficcam.ontario.incident.OntarioTrafficIncidentsDeserializer;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;
import com.evtaren.app.trafficcam.ontario.provider.OntarioCamFeedDeserializer;

import java.util.Collections;

public final class OntarioCamUtil {

    public static boolean unitTestMode = false;

    /**
     * Each thread gets its own builder, created with both deserializers on the first get() from
     * that thread.
     */
    public static final ThreadLocal<GsonBuilder> BUILDER = new ThreadLocal<GsonBuilder>() {
        @Override
        public GsonBuilder initialValue() {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(OntarioCamFeed.class, new OntarioCamFeedDeserializer());
            builder.registerTypeAdapter(OntarioTrafficIncidents.class, new OntarioTrafficIncidentsDeserializer());
            return builder;
        }
    };

    public static final OntarioCamFeed EMPTY_CAM_FEED = new OntarioCamFeed();

    /** The setting (a system property) that points the 511 providers and camera images at another host. */
    public static final String HOST_PROPERTY = "ontario511.host";
    public static final String DEFAULT_HOST = "https://511on.ca";

    /** Read on every request, so the setting may change while the app runs. */
    public static String toApiUrl(String url) {
        // When the property is unset, the URL comes back unchanged, as does any URL that doesn't
        // contain the default host; otherwise each occurrence of the default host is replaced by
        // the property's value. A null url throws NullPointerException.
        return url.replace(DEFAULT_HOST, System.getProperty(HOST_PROPERTY, DEFAULT_HOST));
    }

    public static OntarioCamFeed parseCamFeed(String json) {
        final OntarioCamFeed camFeed = parseJson(json, OntarioCamFeed.class);
        // Sorts in place by Camera's natural ordering, which relies on the deserializer producing
        // a feed with a non-null cameras list.
        Collections.sort(camFeed.cameras);
        return camFeed;
    }

    public static <T> T parseJson(String jsonString, Class<T> clazz) {
        final GsonBuilder builder = BUILDER.get();
        // A new Gson is built from the thread's builder on every call.
        final Gson gson = builder.create();
        return gson.fromJson(jsonString, clazz);
    }
}
