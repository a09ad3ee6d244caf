/*
 * Holds figures for one note as plain values: two preformatted time strings, a category, a tags
 * string and six counts. Every field is public and each setter stores its argument as given, with
 * no checks, so nulls and negative counts pass through unchanged and the getters return exactly
 * what was last set.
 */
package com.fenvaro.note2.data.bean;

public class StatsSingleNote {
    /**
     * Kept as display-ready text rather than a timestamp, so nothing here can compare or reformat
     * it; the same holds for the creation time below.
     */
    public String mLastUpdateTimeFormat;
    public String mCreateTimeFormat;
    public Category mCategory;
    public String mTags;
    /**
     * The int counts start at 0 when unset, so a zero here cannot tell an unset count from a real
     * zero.
     */
    public int mChars;
    public int mWords;
    public int mImages;
    public int mVideos;
    public int mAudioRecordings;
    public int mSketches;

    public String getLastUpdateTimeFormat() {
        return mLastUpdateTimeFormat;
    }

    public void setLastUpdateTimeFormat(String lastUpdateTimeFormat) {
        mLastUpdateTimeFormat = lastUpdateTimeFormat;
    }

    public String getCreateTimeFormat() {
        return mCreateTimeFormat;
    }

    public void setCreateTimeFormat(String createTimeFormat) {
        mCreateTimeFormat = createTimeFormat;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public int getChars() {
        return mChars;
    }

    public void setChars(int chars) {
        mChars = chars;
    }

    public int getWords() {
        return mWords;
    }

    public void setWords(int words) {
        mWords = words;
    }

    public int getImages() {
        return mImages;
    }

    public void setImages(int images) {
        mImages = images;
    }

    public int getVideos() {
        return mVideos;
    }

    public void setVideos(int videos) {
        mVideos = videos;
    }

    public int getAudioRecordings() {
        return mAudioRecordings;
    }

    public void setAudioRecordings(int audioRecordings) {
        mAudioRecordings = audioRecordings;
    }

    public int getSketches() {
        return mSketches;
    }

    public void setSketches(int sketches) {
        mSketches = sketches;
    }

    @Override
    public String toString() {
        // Prints tags without quotes while the two time strings are quoted; a null field prints as
        // null.
        return "StatsSingleNote{" +
                "mLastUpdateTimeFormat='" + mLastUpdateTimeFormat + '\'' +
                ", mCreateTimeFormat='" + mCreateTimeFormat + '\'' +
                ", mCategory=" + mCategory +
                ", mTags=" + mTags +
                ", mChars=" + mChars +
                ", mWords=" + mWords +
                ", mImages=" + mImages +
                ", mVideos=" + mVideos +
                ", mAudioRecordings=" + mAudioRecordings +
                ", mSketches=" + mSketches +
                '}';
    }
}
