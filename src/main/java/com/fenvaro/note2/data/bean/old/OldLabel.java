/*
 * Carries a label's id, name, last update value, navigation visibility and four note counts across
 * an Android Parcel. The Parcel constructor and writeToParcel share one fixed order: long, String,
 * long, then five ints with the visibility flag first. CREATOR rebuilds a label by calling that
 * constructor. The counts are stored side by side with no check that they agree with one another.
 */
package com.fenvaro.note2.data.bean.old;

import android.os.Parcel;
import android.os.Parcelable;

public class OldLabel implements Parcelable {

    public long id;
    public String name;
    /**
     * Stored as a raw long; nothing here converts or compares it.
     */
    public long lastUpdate;
    public boolean navigationVisible;
    public int noteCount;
    public int noteArchivedCount;
    public int noteTrashCount;
    public int noteActiveCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isNavigationVisible() {
        return navigationVisible;
    }

    public void setNavigationVisible(boolean navigationVisible) {
        this.navigationVisible = navigationVisible;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getNoteArchivedCount() {
        return noteArchivedCount;
    }

    public void setNoteArchivedCount(int noteArchivedCount) {
        this.noteArchivedCount = noteArchivedCount;
    }

    public int getNoteTrashCount() {
        return noteTrashCount;
    }

    public void setNoteTrashCount(int noteTrashCount) {
        this.noteTrashCount = noteTrashCount;
    }

    public int getNoteActiveCount() {
        return noteActiveCount;
    }

    public void setNoteActiveCount(int noteActiveCount) {
        this.noteActiveCount = noteActiveCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor, so each label comes from a Parcel; adding a field means adding its
     * read here and its write below at the same position.
     */
    public OldLabel(Parcel in) {
        setId(in.readLong());
        setName(in.readString());
        setLastUpdate(in.readLong());
        // Any non-zero int reads as visible, so a flag written as 1 and one written as, say, 5
        // both restore true; writeToParcel always writes 1 or 0.
        setNavigationVisible(in.readInt() != 0);
        setNoteCount(in.readInt());
        setNoteArchivedCount(in.readInt());
        setNoteTrashCount(in.readInt());
        setNoteActiveCount(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeLong(getLastUpdate());
        dest.writeInt(isNavigationVisible() ? 1 : 0);
        dest.writeInt(getNoteCount());
        dest.writeInt(getNoteArchivedCount());
        dest.writeInt(getNoteTrashCount());
        dest.writeInt(getNoteActiveCount());
    }

    public static final Creator<OldLabel> CREATOR = new Creator<OldLabel>() {

        @Override
        public OldLabel createFromParcel(Parcel in) {
            return new OldLabel(in);
        }

        @Override
        public OldLabel[] newArray(int size) {
            return new OldLabel[size];
        }

    };

    @Override
    public String toString() {
        // Only id, name and visibility are printed; lastUpdate and the four counts are left out.
        return "Label{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", navigationVisible=" + navigationVisible +
                '}';
    }
}
