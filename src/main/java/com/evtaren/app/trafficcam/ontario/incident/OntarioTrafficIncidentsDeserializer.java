/*
 * Gson deserializer that turns a top-level JSON array of event objects into
 * OntarioTrafficIncidents, with one incident per element in array order. Each element must be an
 * object that carries ID, EventType, Latitude, Longitude, LanesAffected, Description and Comment.
 */
package com.evtaren.app.trafficcam.ontario.incident;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OntarioTrafficIncidentsDeserializer implements JsonDeserializer<OntarioTrafficIncidents> {

    @Override
    public OntarioTrafficIncidents deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // A root that is not a JSON array fails here with a ClassCastException.
        final JsonArray array = (JsonArray) jsonElement;
        final OntarioTrafficIncidents incidents = new OntarioTrafficIncidents();
        incidents.incidents = new ArrayList<OntarioTrafficIncident>();

        for (int i = 0; i < array.size(); ++i) {
            final JsonObject obj = array.get(i).getAsJsonObject();
            final OntarioTrafficIncident incident = new OntarioTrafficIncident();
            incident.id = obj.get("ID").getAsString();
            incident.type = obj.get("EventType").getAsString();


            incident.latitude = obj.get("Latitude").getAsDouble();
            incident.longitude = obj.get("Longitude").getAsDouble();

            final String lanes = obj.get("LanesAffected").getAsString();
            // The message is Description, a newline, then Comment, plus a third line with the
            // lanes in parentheses when LanesAffected is non-empty. For example, "Collision", "Use
            // caution" and "2 right lanes" give "Collision\nUse caution\n(2 right lanes)"; with
            // empty lanes the message ends after the comment.
            incident.message = obj.get("Description").getAsString() + String.format("\n%s", obj.get("Comment").getAsString()) + (lanes != null && lanes.length() != 0 ? String.format("\n(%s)", lanes) : "");

            incidents.incidents.add(incident);
        }
        return incidents;
    }
}
