/*
 * Gson deserializer that turns a top-level JSON array of camera objects into an OntarioCamFeed.
 * Each element goes through camFromJson and is kept in array order. The id index is not built
 * here, so getCamera builds it on first use. A root that is not an array fails on the cast.
 */
package com.evtaren.app.trafficcam.ontario.provider;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class OntarioCamFeedDeserializer implements JsonDeserializer<OntarioCamFeed> {

	@Override
	public OntarioCamFeed deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context)  {
		final JsonArray jsonCameras = (JsonArray) json;
		final OntarioCamFeed camFeed = new OntarioCamFeed();
		camFeed.cameras = new ArrayList<Camera>();

		for (final Iterator<JsonElement> iter = jsonCameras.iterator(); iter.hasNext(); ) {
			final JsonElement e = iter.next();

			final Camera camera = OntarioCamFeed.camFromJson(e.getAsJsonObject());
			camFeed.cameras.add(camera);
		}
		return camFeed;
	}
}
