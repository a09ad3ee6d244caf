package net.fenvaro.android.xmlparser;

import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Loads the icon of a promoted app: from memory at once, else from its file in the icon folder, or
 * downloaded to that file first.
 */
public class AsyncGiftImageLoader {

    public interface ImageCallback {
        void imageLoaded(String imagePath, Bitmap bitmap);
    }

    /**
     * The icon when it is in memory; otherwise null, and callback gets it once loaded.
     */
    public Bitmap loadImage(String iconDir, GiftEntity entity, ImageCallback callback) {
        String imagePath = iconDir + entity.getPackageName();
        SoftReference reference = (SoftReference) AsyncImageLoader.mCache.get(imagePath);
        Bitmap bitmap = reference == null ? null : (Bitmap) reference.get();
        if (bitmap != null) return bitmap;
        new File(iconDir).mkdirs();
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null && !iconUrl.startsWith("http")) iconUrl = PromotionSDK.BASE_URL + iconUrl;
        AsyncImageLoader.loadImage(iconUrl, imagePath, loaded -> {
            if (callback != null) callback.imageLoaded(imagePath, loaded);
        });
        return null;
    }
}
