/*
 * Holds one area record with an ID and a name, filled by Gson from the JSON keys AreaID and
 * AreaName and passable as a Parcelable. The Parcel constructor reads values in the order
 * writeToParcel writes them: ID, then name.
 */
package com.example.kheloindia.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuideItemObject implements Parcelable{
    @SerializedName("AreaID")
    @Expose
    private Integer areaID;
    @SerializedName("AreaName")
    @Expose
    private String areaName;

    public Integer getAreaID() {
        return areaID;
    }

    public void setAreaID(Integer areaID) {
        this.areaID = areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * The read order must match writeToParcel, or the ID and name would be swapped.
     */
    protected GuideItemObject(Parcel in) {
        areaID = (Integer) in.readValue(Integer.class.getClassLoader());
        areaName = (String) in.readValue(String.class.getClassLoader());
    }

    public GuideItemObject() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(areaID);
        dest.writeValue(areaName);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GuideItemObject> CREATOR = new Parcelable.Creator<GuideItemObject>() {
        @Override
        public GuideItemObject createFromParcel(Parcel in) {
            return new GuideItemObject(in);
        }
        @Override
        public GuideItemObject[] newArray(int size) {
            return new GuideItemObject[size];
        }
    };
}
