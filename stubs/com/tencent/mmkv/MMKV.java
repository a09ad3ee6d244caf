/* Stand-in for Tencent MMKV, whose storage is native code that cannot load on the JVM: a key-value
 * store per id, kept in a map and written to one file per id as Parcel bytes. */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Map<String, byte[]> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv");
    }

    public static String initialize(Context context, String root) {
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode is ignored, so a MULTI_PROCESS_MODE store is an ordinary in-memory one loaded once,
     * and it never sees another process's writes. MMKV itself keeps such a store in step across
     * processes through its file.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return mmkvWithID(mmapID, rootDir);
    }

    public static synchronized MMKV mmkvWithID(String mmapID, String rootPath) {
        File file = new File(rootPath, mmapID);
        String key = file.getAbsolutePath();
        MMKV kv = instances.get(key);
        if (kv == null) {
            kv = new MMKV(file);
            instances.put(key, kv);
        }
        return kv;
    }

    public boolean encode(String key, boolean value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(value ? 1 : 0);
        return put(key, parcel);
    }

    public boolean encode(String key, int value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(value);
        return put(key, parcel);
    }

    public boolean encode(String key, float value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeFloat(value);
        return put(key, parcel);
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        return put(key, parcel);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Parcel parcel = get(key);
        if (parcel == null) return defaultValue;
        boolean value = parcel.readInt() != 0;
        parcel.recycle();
        return value;
    }

    public int decodeInt(String key, int defaultValue) {
        Parcel parcel = get(key);
        if (parcel == null) return defaultValue;
        int value = parcel.readInt();
        parcel.recycle();
        return value;
    }

    public float decodeFloat(String key, float defaultValue) {
        Parcel parcel = get(key);
        if (parcel == null) return defaultValue;
        float value = parcel.readFloat();
        parcel.recycle();
        return value;
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(key, tClass, null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        Parcel parcel = get(key);
        if (parcel == null) return defaultValue;
        try {
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Parcelable protocol requires a CREATOR in " + tClass, e);
        } finally {
            parcel.recycle();
        }
    }

    public synchronized String[] allKeys() {
        if (values.isEmpty()) return null;
        return values.keySet().toArray(new String[0]);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private synchronized boolean put(String key, Parcel parcel) {
        values.put(key, parcel.marshall());
        parcel.recycle();
        return save();
    }

    private synchronized Parcel get(String key) {
        byte[] bytes = values.get(key);
        if (bytes == null) return null;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    private void load() {
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, read);
            parcel.setDataPosition(0);
            int count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                values.put(parcel.readString(), parcel.createByteArray());
            }
            parcel.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each change rewrites the whole file from the map, every key included. MMKV instead appends
     * the new value to its memory-mapped file.
     */
    private boolean save() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(values.size());
        for (Map.Entry<String, byte[]> entry : values.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeByteArray(entry.getValue());
        }
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
