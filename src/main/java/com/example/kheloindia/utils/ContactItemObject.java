/*
 * Holds one contact record, which Gson fills from the JSON keys ContactID, ContactName,
 * ContactPhoneNO and ContactEmailID, and which can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: id, name,
 * phone, email. writeValue stores a type tag with each value, so null fields survive the round
 * trip.
 */
package com.example.kheloindia.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactItemObject implements Parcelable {
    @SerializedName("ContactID")
    @Expose
    private Integer contactID;
    @SerializedName("ContactName")
    @Expose
    private String contactName;
    @SerializedName("ContactPhoneNO")
    @Expose
    private String contactPhoneNO;
    @SerializedName("ContactEmailID")
    @Expose
    private String contactEmailID;

    public Integer getContactID() {
        return contactID;
    }

    public void setContactID(Integer contactID) {
        this.contactID = contactID;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhoneNO() {
        return contactPhoneNO;
    }

    public void setContactPhoneNO(String contactPhoneNO) {
        this.contactPhoneNO = contactPhoneNO;
    }

    public String getContactEmailID() {
        return contactEmailID;
    }

    public void setContactEmailID(String contactEmailID) {
        this.contactEmailID = contactEmailID;
    }
    /**
     * Reads values in the order writeToParcel wrote them; changing the order in only one place
     * would put values into the wrong fields.
     */
    protected ContactItemObject(Parcel in) {
        contactID = (Integer) in.readValue(Integer.class.getClassLoader());
        contactName = (String) in.readValue(String.class.getClassLoader());
        contactPhoneNO = (String) in.readValue(String.class.getClassLoader());
        contactEmailID = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * No-argument constructor, which Gson uses when it is present.
     */
    public ContactItemObject() {
    }
    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contactID);
        dest.writeValue(contactName);
        dest.writeValue(contactPhoneNO);
        dest.writeValue(contactEmailID);
    }
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ContactItemObject> CREATOR = new Parcelable.Creator<ContactItemObject>() {
        @Override
        public ContactItemObject createFromParcel(Parcel in) {
            return new ContactItemObject(in);
        }
        @Override
        public ContactItemObject[] newArray(int size) {
            return new ContactItemObject[size];
        }
    };
}
