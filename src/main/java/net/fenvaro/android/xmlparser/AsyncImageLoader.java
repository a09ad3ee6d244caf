/*
 * Loads a bitmap for a local file path off the main thread and hands it to a callback on the main
 * thread. The bitmap is decoded from that file, and the file is first downloaded from a URL when
 * it cannot be decoded. Decoded bitmaps go into a static map keyed by local path through soft
 * references, so repeat requests for a path skip disk and network while memory allows. Each
 * request runs as its own AsyncTask on a newly created cached thread pool.
 */
package net.fenvaro.android.xmlparser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public abstract class AsyncImageLoader {

    /**
     * Keyed by local file path; values are SoftReferences so cached bitmaps can be reclaimed under
     * memory pressure. The map is shared across tasks through a synchronized wrapper.
     */
    public static Map mCache ;
    static{
        mCache = Collections.synchronizedMap(new HashMap());
    }

    public static interface Callback{
        void onImageLoaded(Bitmap bitmap);
    }

    /*
        异步加载图片
     */
    public static void loadImage(String imgUrl, String sdcardPath,Callback callback){
        // Arguments are passed as (sdcardPath, imgUrl), so inside the task params[0] is the local
        // path and params[1] the URL.
        new ImageLoaderAsyncTask(callback).executeOnExecutor(Executors.newCachedThreadPool(),sdcardPath,imgUrl);
    }

    public static class ImageLoaderAsyncTask extends AsyncTask<String,Void,Bitmap>{
        public Callback callback;

        public ImageLoaderAsyncTask(Callback callback){
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            //如果缓存中以有该图片
            if (mCache.containsKey(params[0])){
                // A reference whose bitmap was reclaimed, or that holds null, causes the entry to
                // be removed and the image to be loaded again below.
                SoftReference softReference = (SoftReference)mCache.get(params[0]);
                Bitmap bitmap=null;
                if (softReference != null) bitmap = (Bitmap) softReference.get();
                if (bitmap != null){
                    return bitmap;
                }else{
                    mCache.remove(params[0]);
                }
            }
            // Disk comes before network: the URL is fetched only when the file is absent or fails
            // to decode, and decoding is retried once after the download.
            Bitmap bitmap = getBitmap(params[0]);
            if (bitmap == null){
                //下载网络图片,重新获取图片
                downloadFile(params[1],params[0]);
                // Even if this is still null it is wrapped and cached; a later request then finds
                // an empty reference, drops the entry and tries again.
                bitmap = getBitmap(params[0]);
              }
            //将sdcard上的图片放入缓存
            mCache.put(params[0],new SoftReference(bitmap));
            return bitmap;
        }

        /**
         * Streams the URL into localPath + ".tmp" in 1 KB chunks and renames the result onto
         * localPath only after the copy ends, so getBitmap does not see a partly written file
         * under the final name. Exceptions are printed and swallowed, and the caller sees the
         * failure only as a failed decode.
         */
        public final void downloadFile(String imgUrl,String localPath) {
            String tempPath=localPath+".tmp";
            File file = new File(localPath);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                URL url=new URL(imgUrl);
                URLConnection urlConnection = url.openConnection();
                inputStream = urlConnection.getInputStream();
                byte[] buffer=new byte[1024];
                int len=0;
                outputStream=new FileOutputStream(tempPath);
                while ((len=inputStream.read(buffer))!=-1){
                    outputStream.write(buffer,0,len);
                }
                outputStream.close();
                file=new File(tempPath);
                file.renameTo(new File(localPath));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) { }
                try { if (outputStream != null) outputStream.close(); } catch (IOException ignored) { }
            }

        }


        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (callback!=null) {
                callback.onImageLoaded(bitmap);
                // Cleared after one delivery so the finished task no longer refers to the
                // callback.
                callback=null;
            }
        }

        /**
         * Returns null when the file is missing, when decoding fails, or when decoding runs out of
         * memory; that error is caught here.
         */
        public final Bitmap getBitmap(String sdcardPath) {
            Bitmap bitmap = null;
            if (new File(sdcardPath).exists()){
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    bitmap = BitmapFactory.decodeFile(sdcardPath, options);
                } catch (OutOfMemoryError  ex) {

                }
            }
            return bitmap;
        }

    }
}
