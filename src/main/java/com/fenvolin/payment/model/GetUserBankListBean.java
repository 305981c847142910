/*
 * Holds user info, the user's bank cards and a list of items, with value equality and Parcel
 * transport.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetUserBankListBean implements Parcelable {

    public UserInfo userInfo;
    public ArrayList<BankCardTypeInfo> bankList = new ArrayList<>();
    public ArrayList<ItemInfo> items;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance never equals a subclass instance
        // even with equal fields.
        if (o == null || getClass() != o.getClass()) return false;

        GetUserBankListBean that = (GetUserBankListBean) o;

        if (userInfo != null ? !userInfo.equals(that.userInfo) : that.userInfo != null)
            return false;
        if (bankList != null ? !bankList.equals(that.bankList) : that.bankList != null)
            return false;
        return items != null ? items.equals(that.items) : that.items == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with multiplier 31 and nulls as 0, so equal
        // beans hash alike.
        int result = userInfo != null ? userInfo.hashCode() : 0;
        result = 31 * result + (bankList != null ? bankList.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userInfo goes through writeParcelable and may be null. The two lists use writeTypedList,
        // which writes a -1 length for a null list, so createTypedArrayList returns null on read.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeTypedList(this.bankList);
        dest.writeTypedList(this.items);
    }

    public GetUserBankListBean() {
    }

    protected GetUserBankListBean(Parcel in) {
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        // Replaces the default empty bankList, so after unparceling, bankList is null if null was
        // written, not an empty list.
        this.bankList = in.createTypedArrayList(BankCardTypeInfo.CREATOR);
        this.items = in.createTypedArrayList(ItemInfo.CREATOR);
    }

    public static final Parcelable.Creator<GetUserBankListBean> CREATOR = new Parcelable.Creator<GetUserBankListBean>() {
        @Override
        public GetUserBankListBean createFromParcel(Parcel source) {
            return new GetUserBankListBean(source);
        }

        @Override
        public GetUserBankListBean[] newArray(int size) {
            return new GetUserBankListBean[size];
        }
    };
}
