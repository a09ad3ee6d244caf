/*
 * Drawable resource ids held in non-final static ints, so reads are not inlined.
 */
package com.fenvaro.note2.backup;

public abstract class R$drawable {
    public static int ic_cloud_drive_directory = 2131231029;
    public static int ic_cloud_drive_directory_note = 2131231030;
    public static int ic_cloud_drive_file = 2131231031;
    public static int ic_cloud_upload_24 = 2131231032;
}
