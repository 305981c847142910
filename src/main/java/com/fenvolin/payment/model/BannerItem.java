/*
 * Holds one banner entry's name, image link and target page as three strings. Lets the entry
 * travel through an Intent or Bundle by writing those strings to a Parcel and reading them back in
 * one fixed order.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One activity of the cashier banner: its name, image and the page it links to.
 */
public class BannerItem implements Parcelable {
    private String name;
    private String imageUrl;
    private String detailUrl;

    public BannerItem() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them. Reordering one side without
     * the other would silently swap the name and URL values.
     */
    protected BannerItem(Parcel in) {
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.detailUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.detailUrl);
    }

    /**
     * Android looks up this static CREATOR to rebuild BannerItem objects from a Parcel. newArray
     * only allocates, so every slot starts null.
     */
    public static final Parcelable.Creator<BannerItem> CREATOR = new Parcelable.Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };
}
