/*
 * Bundles a fast-pay payload of four optional parts (a popup description, risk info, a pay result
 * and a newer prompt description) and lets the whole tree move through Android Parcels. The outer
 * object writes each part with writeParcelable, which records the part's class so it can be
 * rebuilt by that class's CREATOR on read. The nested FastPayPopupInfo, ButtonInfo and
 * FastPayNewInfo classes each pair a writeToParcel with a Parcel constructor that walk their
 * fields in one shared order.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FastPayInfo implements Parcelable {

    public FastPayPopupInfo fastPayPopupInfo;
    public RiskInfo riskInfo;
    public PayResultInfo payResultInfo;
    public FastPayNewInfo fastPayNewInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four parts are written in a fixed order and each may be null; writeParcelable writes
        // a null marker in that case and readParcelable returns null for it.
        dest.writeParcelable(this.fastPayPopupInfo, flags);
        dest.writeParcelable(this.riskInfo, flags);
        dest.writeParcelable(this.payResultInfo, flags);
        dest.writeParcelable(this.fastPayNewInfo, flags);
    }

    public FastPayInfo() {
    }

    protected FastPayInfo(Parcel in) {
        // Each readParcelable passes the class loader of the expected type so the recorded class
        // name can be resolved; the order must mirror writeToParcel.
        this.fastPayPopupInfo = in.readParcelable(FastPayPopupInfo.class.getClassLoader());
        this.riskInfo = in.readParcelable(RiskInfo.class.getClassLoader());
        this.payResultInfo = in.readParcelable(PayResultInfo.class.getClassLoader());
        this.fastPayNewInfo = in.readParcelable(FastPayNewInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<FastPayInfo> CREATOR = new Parcelable.Creator<FastPayInfo>() {
        @Override
        public FastPayInfo createFromParcel(Parcel source) {
            return new FastPayInfo(source);
        }

        @Override
        public FastPayInfo[] newArray(int size) {
            return new FastPayInfo[size];
        }
    };

    /**
     * Popup data: type, link and link type, button label, title and description, plus a common
     * button, extra buttons and a newer title/description pair with its flag.
     */
    public static class FastPayPopupInfo implements Parcelable {
        public int popupType;
        public String url;
        public int urlType;
        public String button;
        public String title;
        public String desc;
        public ButtonInfo commonButton;
        public ArrayList<ButtonInfo> extendbuttons;
        public String newTitle;
        public String newDesc;
        public boolean newPopup;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel stream for this class is popupType, url, urlType, button, title, desc, in
            // that order, and the Parcel constructor below reads back the same sequence.
            dest.writeInt(this.popupType);
            dest.writeString(this.url);
            dest.writeInt(this.urlType);
            dest.writeString(this.button);
            dest.writeString(this.title);
            dest.writeString(this.desc);
        }

        public FastPayPopupInfo() {
        }

        protected FastPayPopupInfo(Parcel in) {
            this.popupType = in.readInt();
            this.url = in.readString();
            this.urlType = in.readInt();
            this.button = in.readString();
            this.title = in.readString();
            this.desc = in.readString();
        }

        public static final Parcelable.Creator<FastPayPopupInfo> CREATOR = new Parcelable.Creator<FastPayPopupInfo>() {
            @Override
            public FastPayPopupInfo createFromParcel(Parcel source) {
                return new FastPayPopupInfo(source);
            }

            @Override
            public FastPayPopupInfo[] newArray(int size) {
                return new FastPayPopupInfo[size];
            }
        };
    }

    /**
     * One button entry made of a label, memo text and link, all three carried as strings through
     * the Parcel in that order.
     */
    public static class ButtonInfo implements Parcelable {
        public String buttonName;
        public String memo;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.buttonName);
            dest.writeString(this.memo);
            dest.writeString(this.url);
        }

        public ButtonInfo() {
        }

        protected ButtonInfo(Parcel in) {
            this.buttonName = in.readString();
            this.memo = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<ButtonInfo> CREATOR = new Parcelable.Creator<ButtonInfo>() {
            @Override
            public ButtonInfo createFromParcel(Parcel source) {
                return new ButtonInfo(source);
            }

            @Override
            public ButtonInfo[] newArray(int size) {
                return new ButtonInfo[size];
            }
        };
    }

    /**
     * Newer prompt data: icon, text, a jump type, a link with its type, a cashier link and a
     * display time.
     */
    public static class FastPayNewInfo implements Parcelable {
        public String icon;
        public String showText;
        public int jumpType;
        public String url;
        public int urlType;
        public String cashierUrl;
        public int showTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is icon, showText, jumpType, url, urlType, cashierUrl, showTime,
            // and the Parcel constructor reads the same order; strings and ints interleave, so
            // swapping two would misread every later field.
            dest.writeString(this.icon);
            dest.writeString(this.showText);
            dest.writeInt(this.jumpType);
            dest.writeString(this.url);
            dest.writeInt(this.urlType);
            dest.writeString(this.cashierUrl);
            dest.writeInt(this.showTime);
        }

        public FastPayNewInfo() {
        }

        protected FastPayNewInfo(Parcel in) {
            this.icon = in.readString();
            this.showText = in.readString();
            this.jumpType = in.readInt();
            this.url = in.readString();
            this.urlType = in.readInt();
            this.cashierUrl = in.readString();
            this.showTime = in.readInt();
        }

        public static final Parcelable.Creator<FastPayNewInfo> CREATOR = new Parcelable.Creator<FastPayNewInfo>() {
            @Override
            public FastPayNewInfo createFromParcel(Parcel source) {
                return new FastPayNewInfo(source);
            }

            @Override
            public FastPayNewInfo[] newArray(int size) {
                return new FastPayNewInfo[size];
            }
        };
    }
}
