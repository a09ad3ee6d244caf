/*
 * Holds one promoted app as GiftXmlParser reads it from an app element's attributes; strings stay
 * null when their attribute is absent.
 */
package net.fenvaro.android.xmlparser;

/**
 * One promoted app of the promotion list.
 */
public class GiftEntity {
    public String title;
    public String packageName;
    public String iconUrl;
    public String appInfoKey;
    public String app_info;
    /**
     * 0 when the attribute is missing or not a whole number.
     */
    public int type;
    public long versionCode;

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppInfoKey() {
        return appInfoKey;
    }

    public String getApp_info() {
        return app_info;
    }
}
