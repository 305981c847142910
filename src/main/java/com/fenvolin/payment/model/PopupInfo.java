/*
 * Holds what a loading popup shows while data loads: a loading type, a display time, a bank name,
 * a title and text, an insurance icon, image and description, and an icon. It only carries data,
 * passed between components in a Parcel.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据加载动画弹窗信息。
 */
public class PopupInfo implements Parcelable {
	//加载类型
	public int loadingType;

	// 加载时间
	public int showTime;

	// 展示的银行名
	public String showBankName;

	//加载标题
	public String title;

	//加载文案
	public String showText;

	// 保险的图标
	public String insuraanceIcon;

	// 保险图片
	public String insuraanceImage;

	// 保险描述
	public String insuraanceDesc;

	// 加载图标
	public String icon;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Two ints are written, then seven strings, in declaration order. The Parcel constructor
		// must read them in this same sequence.
		dest.writeInt(this.loadingType);
		dest.writeInt(this.showTime);
		dest.writeString(this.showBankName);
		dest.writeString(this.title);
		dest.writeString(this.showText);
		dest.writeString(this.insuraanceIcon);
		dest.writeString(this.insuraanceImage);
		dest.writeString(this.insuraanceDesc);
		dest.writeString(this.icon);
	}

	public PopupInfo() {
	}

	protected PopupInfo(Parcel in) {
		this.loadingType = in.readInt();
		this.showTime = in.readInt();
		this.showBankName = in.readString();
		this.title = in.readString();
		this.showText = in.readString();
		this.insuraanceIcon = in.readString();
		this.insuraanceImage = in.readString();
		this.insuraanceDesc = in.readString();
		this.icon = in.readString();
	}

	public static final Parcelable.Creator<PopupInfo> CREATOR = new Parcelable.Creator<PopupInfo>() {
		@Override
		public PopupInfo createFromParcel(Parcel source) {
			return new PopupInfo(source);
		}

		@Override
		public PopupInfo[] newArray(int size) {
			return new PopupInfo[size];
		}
	};
}
