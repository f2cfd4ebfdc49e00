/*
 * Camera is a traffic camera record with three roles: ORMLite stores it as a table row, Android
 * passes it between components as a Parcelable, and the Maps clustering library places it on the
 * map through its position and title. Only the annotated columns are persisted. Parcelling writes
 * id, location, href, coordinates, roadway and availability, so captureTime and videoUrl survive
 * neither path. Cameras sort by location name, ignoring case.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.j256.ormlite.field.DatabaseField;

public class Camera implements Comparable<Camera>, Parcelable, ClusterItem {
    public static final String AVAILABLE_COL = "available";
    public static final String LOCATION_COL = "location";

    @DatabaseField(id=true, columnName = "id")
    public String id;
    @DatabaseField(columnName = "latitude")
    public double latitude;
    @DatabaseField(columnName = "longitude")
    public double longitude;
    @DatabaseField(columnName = LOCATION_COL)
    public String location;
    @DatabaseField(columnName = AVAILABLE_COL)
    public boolean available = true;
    /**
     * Has no DatabaseField and is not parcelled, so it is empty again after a camera is loaded
     * from the database or unparcelled.
     */
    public String captureTime;
    @DatabaseField(columnName = "href")
    public String href;
    /**
     * Like captureTime, this field is neither persisted nor parcelled.
     */
    public String videoUrl;
    @DatabaseField(columnName = "roadway")
    public String roadway;

    // ================================================================
    // == start: parcelable
    public static final Creator CREATOR = new Parcelable.Creator() {
        public Camera createFromParcel(Parcel parcelIn) {
            return new Camera(parcelIn);
        }

        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcelOut, int flags) {
        // The write order here must match the read order in Camera(Parcel) exactly, because a
        // Parcel is read positionally.
        parcelOut.writeString(id);
        parcelOut.writeString(location);
        parcelOut.writeString(href);
        parcelOut.writeDouble(latitude);
        parcelOut.writeDouble(longitude);
        parcelOut.writeString(roadway);
        // The boolean is sent as the int 1 or 0, and the reading constructor treats any nonzero
        // value as true.
        parcelOut.writeInt(available ? 1 : 0);
    }
    /**
     * Reads the fields in the same order writeToParcel wrote them. Swapping two readString calls
     * would silently swap location and href, since both are strings.
     */
    public Camera(Parcel parcelIn) {
        this.id = parcelIn.readString();
        this.location = parcelIn.readString();
        this.href = parcelIn.readString();
        this.latitude = parcelIn.readDouble();
        this.longitude = parcelIn.readDouble();
        this.roadway = parcelIn.readString();
        this.available = parcelIn.readInt() != 0;
    }
    /**
     * ORMLite creates row objects through a no-argument constructor before it fills in the
     * annotated fields.
     */
    public Camera() {
    }
    // == end: parcelable
    // ================================================================

    public Camera(String id, String location) {
        this.id = id;
        this.location = location;
    }

    @Override
    public String toString() {
        return "[Camera] id: " + id +
                ", location: " + location +
                ", available: " + available +
                ", latitude: " + latitude +
                ", longitude: " + longitude +
                ", href: " + href +
                ", roadway: " + roadway
                ;
    }



    // ================================================================
    // == start: override

    @Override
    public int compareTo(@Nullable Camera other) {
        // A null other ranks below this camera, so nulls sort first in an ascending sort.
        if (other == null) { return 1; }
        // Case is ignored, so "Highway 401" and "highway 401" compare as 0 and their relative
        // order after sorting is not defined by this method.
        return this.location.compareToIgnoreCase(other.location);
    }

    @NonNull
    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the stored coordinates on every call, so later edits to
        // latitude or longitude show up on the next call.
        return new LatLng(latitude, longitude);
    }

    @Nullable
    @Override
    public String getTitle() {
        return location;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public String getSnippet() {
        // The clustering snippet is always the empty string and never null, whatever the
        // annotation allows.
        return "";
    }

    // == end: override
    // ================================================================

    public String getRoadway() {
        return roadway;
    }

}
