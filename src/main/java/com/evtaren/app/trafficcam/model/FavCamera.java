/*
 * FavCamera records that a camera id belongs to a favourite group, along with its position inside
 * that group. Each row has a generated id and a foreign key to FavGroup. The camId and group
 * columns share the unique index "fav", so a camera can appear at most once per group. Equality,
 * hashing and ordering use only camId and group. Parcelling carries id, camId and group but not
 * order.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;

public class FavCamera implements Comparable<FavCamera>, Parcelable {
    public static final String COL_GROUP = "group";
    public static final String COL_CAM_ID = "camId";
    public static final String COL_ORDER = "order";

    /** To keep the order for the cameras inside the group */
    @DatabaseField(columnName = COL_ORDER)
    public int order;
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    /**
     * Because this column and group share the uniqueIndexName "fav", ORMLite builds one composite
     * unique index over both columns rather than two separate ones.
     */
    @DatabaseField(columnName = COL_CAM_ID, index = true, uniqueIndexName = "fav")
    public String camId;
    /**
     * As a foreign field, only the group's id, its name, is stored in this column. Rows loaded by
     * a query hold a FavGroup with just that id filled in.
     */
    @DatabaseField(columnName = COL_GROUP, foreign = true, index = true, canBeNull = false, uniqueIndexName = "fav")
    public FavGroup group;

    public FavCamera() {
    }

    public FavCamera(String camId, String group) {
        // Wraps the name in a new FavGroup object, which does not create a group row in the
        // database.
        this(camId, new FavGroup(group));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FavCamera)) {
            return false;
        }

        final FavCamera favCam = (FavCamera) other;
        // The generated id and order are ignored here, so two rows with the same camera and group
        // compare equal.
        if (!this.camId.equals(favCam.camId)) {
            return false;
        }

        return this.group.equals(favCam.group);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects hash alike.
        return 31 * camId.hashCode() + group.hashCode();
    }

    @Override
    public String toString() {
        return "[FavCamera] id: " + camId + ", group: " + group.name;
    }

    // ================================================================
    // == start: parcelable
    public static final Creator CREATOR = new Parcelable.Creator() {
        public FavCamera createFromParcel(Parcel parcelIn) {
            return new FavCamera(parcelIn);
        }

        public FavCamera[] newArray(int size) {
            return new FavCamera[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcelOut, int flags) {
        // order is not written, so an unparcelled FavCamera always has order 0.
        parcelOut.writeInt(id);
        parcelOut.writeString(camId);
        parcelOut.writeParcelable(group, flags);
    }

    public FavCamera(Parcel parcelIn) {
        this.id = parcelIn.readInt();
        this.camId = parcelIn.readString();
        // The group is rebuilt through FavGroup's CREATOR, which is found with its class loader.
        this.group = parcelIn.readParcelable(FavGroup.class.getClassLoader());
    }

    // end: parcelable
    // ================================================================

    // ================================================================
    // == start: overrides

    public FavCamera(String camId, FavGroup group) {
        this.camId = camId;
        this.group = group;
    }

    @Override
    public int compareTo(@Nullable FavCamera other) {
        if (other == null) { return 1; }
        int comp = this.camId.compareToIgnoreCase(other.camId);
        // Compares camera ids first and then groups. For example, ("cam1", Work) against ("CAM1",
        // Home) has equal ids ignoring case, so the result comes from comparing "Work" with
        // "Home", which is positive.
        return comp == 0 ? this.group.compareTo(other.group) : comp;
    }
    // == end: overrides
    // ================================================================
}
