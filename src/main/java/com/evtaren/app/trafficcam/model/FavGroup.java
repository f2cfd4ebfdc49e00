/*
 * A named favourite group whose name is also its primary key, so changing a name means creating a
 * new row, which is what renameFavGroup does. Equality, hashing, parcelling and toString all use
 * only the name. Sorting compares names ignoring case.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;

public class FavGroup implements Comparable<FavGroup>, Parcelable {
    public static final String COL_NAME = "name";

    /**
     * Because the name is the id, "Work" and "work" are separate rows, even though compareTo ranks
     * them equal.
     */
    @DatabaseField(id = true, columnName = COL_NAME, unique = true)
    public String name;

    public FavGroup() {
        // needed by ormlite
    }

    public FavGroup(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object otherFavGroup) {
        if (otherFavGroup == null) {
            return false;
        }
        // This comparison is case-sensitive, so "Work" does not equal "work" even though compareTo
        // returns 0 for the pair.
        return otherFavGroup instanceof FavGroup && name.equals(((FavGroup) otherFavGroup).name);
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, which keeps it consistent with equals.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    // ================================================================
    // == start: parcelable
    public static final Creator CREATOR = new Parcelable.Creator() {
        public FavGroup createFromParcel(Parcel parcelIn) {
            return new FavGroup(parcelIn);
        }

        public FavGroup[] newArray(int size) {
            return new FavGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcelOut, int flags) {
        // The name is the only field parcelled, and the Parcel constructor reads it back as the
        // single string.
        parcelOut.writeString(name);
    }

    public FavGroup(Parcel parcelIn) {
        this.name = parcelIn.readString();
    }
    // end: parcelable
    // ================================================================

    @Override
    public int compareTo(@Nullable FavGroup other) {
        if (other == null) { return 1; }
        // Null ranks lowest, and other names compare alphabetically ignoring case. For example,
        // "alpha" sorts before "Beta".
        return this.name.compareToIgnoreCase(other.name);
    }

}
