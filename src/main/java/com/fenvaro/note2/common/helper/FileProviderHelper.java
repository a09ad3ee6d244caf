/*
 * Turns files and note attachments into content URIs through the app's FileProvider authority.
 * Attachment paths that do not name an existing file have their prefix rewritten before the
 * existence check.
 */
package com.fenvaro.note2.common.helper;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fenvaro.note2.common.App;
import com.fenvaro.note2.data.bean.NoteAttachment;

import java.io.File;

public class FileProviderHelper {

    private FileProviderHelper() {
    }

    /**
     * Returns null for a null file. FileProvider.getUriForFile throws IllegalArgumentException
     * when the file lies outside the provider's configured paths.
     */
    public static Uri getFileProvider(File file) {
        if (file == null) {
            return null;
        }
        return FileProvider.getUriForFile(
                App.Companion.getApplication(),
                "notes.notepad.notebook.color.note.FileProvider", file);
    }

    public static Uri getShareableUri(NoteAttachment data) {
        if (data == null) {
            return null;
        }
        File file = new File(data.getPath());
        // Only used when the stored path is not a regular file. For example,
        // "/external_files/a.jpg" becomes "/storage/emulated/0/a.jpg".
        if (!file.isFile()) {
            String path = file.toString();
            if (path.startsWith("/external_files/")) {
                path = path.replace("/external_files/", "/storage/emulated/0/");
            } else if (path.startsWith("/root_path/")) {
                path = path.replace("/root_path/", "/storage/emulated/0/");
            }
            file = new File(path);
        }
        // Returns null when neither the original path nor the rewritten one exists.
        if (file.exists()) {
            return getFileProvider(file);
        }
        return null;
    }
}
