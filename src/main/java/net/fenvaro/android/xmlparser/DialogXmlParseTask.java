/*
 * Fetches an XML document, saves it as a local file and parses it with GiftXmlParser into a list
 * that is passed to a listener. When the device is offline, or no stream comes back, the task uses
 * the previously saved file instead. The parser always reads from the saved file, never from the
 * network stream. A null result starts a retry through PromotionSDK with the alternate base URL,
 * but only while the static IS_AMAZON flag is false, and the flag is set before that retry starts.
 */
package net.fenvaro.android.xmlparser;

import android.app.Application;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import net.fenvaro.android.xmlparser.utils.NetworkUtils;

public class DialogXmlParseTask  extends AsyncTask<String,Integer,ArrayList> {
    /**
     * Soft reference, so the task does not keep the listener strongly reachable; get() may return
     * null by the time onPostExecute runs.
     */
    public SoftReference mLoadAppInfoListenerRef;
    public int mGiftType;
    public String mName;
    public String mFileDir;
    public Application mApplication;
    public String mPath;

    /**
     * The saved file's path is mFileDir + mName joined directly, so mFileDir must end with a
     * separator; mPath is the directory that write() creates.
     */
    public DialogXmlParseTask(Application application,String fileDir,String path,String name,int giftType,LoadAppInfoListener loadAppInfoListener){
        mApplication=application;
        mFileDir=fileDir;
        mPath=path;
        mName=name;
        mGiftType=giftType;
        mLoadAppInfoListenerRef = new SoftReference(loadAppInfoListener);
     }

    @Override
    public ArrayList doInBackground(String... params) {
        try {

        File file = new File(mFileDir+mName);

        if(NetworkUtils.isNetworkConnected(mApplication.getApplicationContext())){
            // params[0] is the address passed to HttpService.getStream.
            InputStream inputStream = HttpService.getStream(params[0],null,1);
            ArrayList list=null;
            if (inputStream != null) {
                // The download is written to disk and then reopened, so the parsed list and the
                // cached copy come from the same bytes.
                write(mFileDir+mName, inputStream);
                inputStream.close();
                inputStream = new FileInputStream(file);
                try {
                    list = new GiftXmlParser(mApplication.getApplicationContext(), mGiftType).parse(inputStream);
                } finally {
                    inputStream.close();
                }
                }else{
                // Connected, but no stream: fall back to the last saved file, or return null when
                // none exists.
                if(file.exists()){
                    inputStream = new FileInputStream(file);
                    try {
                        list = new GiftXmlParser(mApplication.getApplicationContext(), mGiftType).parse(inputStream);
                    } finally {
                        inputStream.close();
                    }
                }else{return null;}
            }
            return list;
        }else{
            if(file.exists()) {
                InputStream inputStream = new FileInputStream(file);
                ArrayList list;
                try {
                    list = new GiftXmlParser(mApplication.getApplicationContext(), mGiftType).parse(inputStream);
                } finally {
                    inputStream.close();
                }
                return list;
            }else {return null;}
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from fetching, writing or parsing ends here and yields null, which
        // onPostExecute handles like a missing file.
        return null;
    }

    @Override
    public void onPostExecute(ArrayList arrayList) {
        if(arrayList!=null){
            // The list is delivered once, and the reference is cleared afterwards.
            if ((LoadAppInfoListener)mLoadAppInfoListenerRef.get() != null) {
                ((LoadAppInfoListener)mLoadAppInfoListenerRef.get()).onAppInfoLoaded(arrayList);
                mLoadAppInfoListenerRef.clear();
            }
        }else {
            if (!PromotionSDK.IS_AMAZON) {
                // The flag is set first, so a second null result does not switch the URL again;
                // the listener passed on may be null if it was reclaimed.
                PromotionSDK.IS_AMAZON = true;
                PromotionSDK.BASE_URL = PromotionSDK.BASE_URL_ALI;
                PromotionSDK.startAppInfoLoadTask(mApplication, mFileDir, (LoadAppInfoListener)mLoadAppInfoListenerRef.get());
            }
        }

    }


    /**
     * Copies the stream into fileName one byte at a time after making sure the mPath directory
     * exists. A failure to create that directory is only logged, and the copy is still attempted.
     * Errors are printed rather than thrown, so the caller goes on to open whatever was written.
     */
    public final void write(String fileName, InputStream inputStream) {
        OutputStream outputStream = null;
        File file = new File(mPath);

        if (!file.exists() && !file.mkdirs()) {
            System.out.println("Unable to create external cache directory");
        }
        file = new File(fileName);
        try {
            outputStream = new FileOutputStream(file);

            // 将Stream中的数据写至文件
            while ((true)) {
                int data = inputStream.read();
                if (data != -1) {
                    outputStream.write(data);
                } else {
                    break;
                }
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
