/*
 * Holds a category's id and name as Jackson reads them from the JSON keys id and name.
 * CategoriesDao builds and saves instances through the two-argument constructor and the setters,
 * and the class can be passed between Android components as a Parcel.
 */
package com.elvanor.camighty.android.model.all;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A post and news category; a greenDAO entity of the CATEGORIES table, keyed by id.
 */
public class Categories implements Parcelable {

    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
        @Override
        public Categories createFromParcel(Parcel in) {
            return new Categories(in);
        }

        @Override
        public Categories[] newArray(int size) {
            return new Categories[size];
        }
    };

    @JsonProperty("id")
    private long id;
    @JsonProperty("name")
    private String name;

    public Categories() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: the long id, then the string name.
     * Changing one order without the other would put the wrong values into the fields.
     */
    protected Categories(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * CategoriesDao.readEntity builds rows with this constructor; name is null when the NAME
     * column is NULL.
     */
    public Categories(long id, String name) {
        this.id = id;
        this.name = name;
    }

}
