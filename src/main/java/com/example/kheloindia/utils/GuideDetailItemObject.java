/*
 * Holds one responsibility record, which Gson fills from the JSON keys AreaID, ResponsibilityName
 * and ResponsibilityDesc, and which can be passed between Android components as a Parcelable. Its
 * AreaID uses the same JSON key as GuideItemObject's. writeToParcel and the Parcel constructor
 * must keep the same order: area ID, name, description. writeValue stores a type tag with each
 * value, so null fields survive the round trip.
 */
package com.example.kheloindia.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuideDetailItemObject implements Parcelable {
    /**
     * The boxed Integer lets a missing AreaID stay null instead of becoming 0.
     */
    @SerializedName("AreaID")
    @Expose
    private Integer areaID;
    @SerializedName("ResponsibilityName")
    @Expose
    private String responsibilityName;
    @SerializedName("ResponsibilityDesc")
    @Expose
    private String responsibilityDesc;

    public Integer getAreaID() {
        return areaID;
    }

    public void setAreaID(Integer areaID) {
        this.areaID = areaID;
    }

    public String getResponsibilityName() {
        return responsibilityName;
    }

    public void setResponsibilityName(String responsibilityName) {
        this.responsibilityName = responsibilityName;
    }

    public String getResponsibilityDesc() {
        return responsibilityDesc;
    }

    public void setResponsibilityDesc(String responsibilityDesc) {
        this.responsibilityDesc = responsibilityDesc;
    }

    /**
     * Must read in the same order writeToParcel writes; a mismatch would swap the name and the
     * description.
     */
    protected GuideDetailItemObject(Parcel in) {
        areaID = (Integer) in.readValue(Integer.class.getClassLoader());
        responsibilityName = (String) in.readValue(String.class.getClassLoader());
        responsibilityDesc = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * No-argument constructor, which Gson uses when it is present.
     */
    public GuideDetailItemObject() {
    }
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(areaID);
        dest.writeValue(responsibilityName);
        dest.writeValue(responsibilityDesc);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GuideDetailItemObject> CREATOR = new Parcelable.Creator<GuideDetailItemObject>() {
        @Override
        public GuideDetailItemObject createFromParcel(Parcel in) {
            return new GuideDetailItemObject(in);
        }
        @Override
        public GuideDetailItemObject[] newArray(int size) {
            return new GuideDetailItemObject[size];
        }
    };
}
