/*
 * Carries one color item's ids, image and source strings, download flag, sort order and version,
 * and moves them across an Android Parcel. writeToParcel and the Parcel constructor must write and
 * read the same seven values in the same order (long, long, String, String, int, int, long).
 * CREATOR is the hook that rebuilds an item by calling that constructor.
 */
package com.fenvaro.note2.data.bean.old;

import android.os.Parcel;
import android.os.Parcelable;

public class OldColorItem implements Parcelable {

    public long itemId;
    public long tableId;
    public String itemAbbImg;
    public String itemSource;
    public boolean downloaded;
    public int sort;

    public long version;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getItemAbbImg() {
        return itemAbbImg;
    }

    public void setItemAbbImg(String itemAbbImg) {
        this.itemAbbImg = itemAbbImg;
    }

    public String getItemSource() {
        return itemSource;
    }

    public void setItemSource(String itemSource) {
        this.itemSource = itemSource;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Takes an int rather than a boolean so the Parcel constructor can pass the raw stored flag;
     * only exactly 1 gives true, so 2 or -1 become false.
     */
    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded == 1;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor, so every instance is built from a Parcel; reordering any read here
     * without the matching write shifts every later field.
     */
    public OldColorItem(Parcel in) {
        setItemId(in.readLong());
        setTableId(in.readLong());
        setItemAbbImg(in.readString());
        setItemSource(in.readString());
        setDownloaded(in.readInt());
        setSort(in.readInt());
        setVersion(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getItemId());
        dest.writeLong(getTableId());
        dest.writeString(getItemAbbImg());
        dest.writeString(getItemSource());
        // Written as 1 or 0 so that the check for 1 in setDownloaded restores the same flag.
        dest.writeInt(isDownloaded() ? 1 : 0);
        dest.writeInt(getSort());
        dest.writeLong(getVersion());
    }

    public static final Creator<OldColorItem> CREATOR = new Creator<OldColorItem>() {

        @Override
        public OldColorItem createFromParcel(Parcel in) {
            return new OldColorItem(in);
        }

        @Override
        public OldColorItem[] newArray(int size) {
            return new OldColorItem[size];
        }

    };

    @Override
    public String toString() {
        // The label reads ColorItem, not the class name.
        return "ColorItem{" +
                "itemId=" + itemId +
                ", tableId=" + tableId +
                ", itemAbbImg='" + itemAbbImg + '\'' +
                ", itemSource='" + itemSource + '\'' +
                ", downloaded=" + downloaded +
                ", sort=" + sort +
                ", version=" + version +
                '}';
    }
}
