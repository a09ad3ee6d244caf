/*
 * Carries one color item source's id, two type codes and two background strings across an Android
 * Parcel. The Parcel constructor and writeToParcel must keep the same order, long, int, int,
 * String, String, since a Parcel holds no field names. CREATOR rebuilds instances through that
 * constructor.
 */
package com.fenvaro.note2.data.bean.old;

import android.os.Parcel;
import android.os.Parcelable;

public class OldColorItemSource implements Parcelable {


    public long itemId;
    /**
     * The two type codes are stored and passed on unchanged; nothing in this class gives them
     * meaning or checks their range.
     */
    public int itemNoteType;
    public int itemListType;
    public String itemListBg;//笔记列表界面背景大图
    public String itemNoteBg;//笔记内部背景大图

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getItemNoteType() {
        return itemNoteType;
    }

    public void setItemNoteType(int itemNoteType) {
        this.itemNoteType = itemNoteType;
    }

    public int getItemListType() {
        return itemListType;
    }

    public void setItemListType(int itemListType) {
        this.itemListType = itemListType;
    }

    public String getItemListBg() {
        return itemListBg;
    }

    public void setItemListBg(String itemListBg) {
        this.itemListBg = itemListBg;
    }

    public String getItemNoteBg() {
        return itemNoteBg;
    }

    public void setItemNoteBg(String itemNoteBg) {
        this.itemNoteBg = itemNoteBg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor, so instances exist only after reading a Parcel; a read out of step
     * with writeToParcel would put list and note values in each other's fields.
     */
    public OldColorItemSource(Parcel in) {
        setItemId(in.readLong());
        setItemNoteType(in.readInt());
        setItemListType(in.readInt());
        setItemListBg(in.readString());
        setItemNoteBg(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getItemId());
        dest.writeInt(getItemNoteType());
        dest.writeInt(getItemListType());
        dest.writeString(getItemListBg());
        dest.writeString(getItemNoteBg());
    }

    public static final Creator<OldColorItemSource> CREATOR = new Creator<OldColorItemSource>() {

        @Override
        public OldColorItemSource createFromParcel(Parcel in) {
            return new OldColorItemSource(in);
        }

        @Override
        public OldColorItemSource[] newArray(int size) {
            return new OldColorItemSource[size];
        }

    };

    @Override
    public String toString() {
        // Prints ColorItemSource as its label, and a null background string as null inside quotes.
        return "ColorItemSource{" +
                "itemId=" + itemId +
                ", itemNoteType=" + itemNoteType +
                ", itemListType=" + itemListType +
                ", itemListBg='" + itemListBg + '\'' +
                ", itemNoteBg='" + itemNoteBg + '\'' +
                '}';
    }
}
