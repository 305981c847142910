/*
 * Stores three public strings, a title, a subtitle and a url. Parcels them in a fixed order so a
 * list of entries can be passed between screens.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the card list's "showDetail": a title, a subtitle and the page it opens.
 */
public class ItemInfo implements Parcelable {
    public String title;
    public String subtitle;
    public String url;

    public ItemInfo() {
    }

    /**
     * The reads must follow the same title, subtitle, url order as writeToParcel, or the fields
     * come back swapped.
     */
    protected ItemInfo(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<ItemInfo> CREATOR = new Parcelable.Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel source) {
            return new ItemInfo(source);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };
}
