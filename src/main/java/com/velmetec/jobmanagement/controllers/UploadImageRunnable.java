/*
 * Uploads one pending image of a post as a multipart POST and deletes its database row when
 * WebServiceController.checkResponse accepts the status. The file is first measured, then decoded
 * at a size that fits a 900 by 1400 box, either way round. It is then JPEG-compressed at a quality
 * picked from its file size. The upload is skipped, with -1 returned, when there is no network,
 * the file is missing or the bitmap cannot load.
 */
package com.velmetec.jobmanagement.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.database_gen.PendingImage;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class UploadImageRunnable implements Runnable{

    private static final String TAG = "UploadImageRunnable";
    private static final int imageMaxSize = 256;
    private static final float imgWidth = 900f;
    private static final float imgHeight = 1400f;
    /**
     * Instance field, so it is always null at construction and always set from the application
     * context.
     */
    private Context mContext;
    private PendingImage mImage;
    private PendingPost mPost;


    public UploadImageRunnable(PendingPost mPost,PendingImage mImage) {
        if(mContext==null) {
            mContext = EagleEyeApplication.context;
        }
        if(mImage!=null) {
            this.mImage = mImage;
        }

        if(mPost!=null) {
            this.mPost = mPost;
        }

    }

    @Override
    public void run() {
        try {
            int iResult = uploadImage(mPost,mImage);
            if(WebServiceController.checkResponse(iResult)){
                // Clearing isSend before deleting keeps any other reference to this object from
                // treating it as pending.
                mImage.setIsSend(false);
                DatabaseHelper.getInstance(mContext).deletePendingImage(mImage);
            }

        }catch (IOException e){
            LogUtil.e(TAG, "run", e);
        }
    }



    private int uploadImage(PendingPost mPost,PendingImage mImage) throws IOException {
        if(!NetworkRegister.checkNetWorkInThread(mContext)){
            return -1;
        }

        // The target size is worked out from the file's own dimensions before decoding, so large
        // photos are never loaded at full size.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + mImage.getImageUrl(), calculateImageSize(mImage.getImageUrl()), EagleEyeApplication.options);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int qualityImage = getScaleValue(mImage);
        // Quality is checked after loading, so a missing file still yields -1 here even though
        // checkFileSize has already deleted its row.
        if(qualityImage == -1 || bitmap == null) {
            return -1;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, qualityImage, os);
        bitmap.recycle();
        // Closing a ByteArrayInputStream has no effect, so the entity can still read it when
        // execute runs later.
        InputStream inputStream = new ByteArrayInputStream(os.toByteArray());
        os.close();
        String url = String.format(WebServiceController.URL_UPLOAD_PHOTO,mPost.getJobId(),mPost.getEntryID());
        DefaultHttpClient httpClient = createHttpClient();
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity reqEntity = new MultipartEntity();
        Map<String,String> map = getImageMapKey(mPost,mImage);
        for(String  key :map.keySet()){
            reqEntity.addPart(key, map.get(key));
        }
        reqEntity.addPart("file", System.currentTimeMillis() + ".jpg", inputStream);
        httpPost.setEntity(reqEntity);
        inputStream.close();
        HttpResponse response = httpClient.execute(httpPost);
        // A missing response or status line is reported as 500 so callers always get an int code.
        return response == null || response.getStatusLine() == null?500:response.getStatusLine().getStatusCode();
    }

    /**
     * Returns 1 for a missing file, also deleting its row, 2 for at most 256 KB, and 0 otherwise.
     * Integer division rounds down, so 263,167 bytes gives 256 and counts as small, while 300,000
     * bytes gives 292.
     */
    private int checkFileSize(PendingImage mImage){
        int imageStatus = 0;
        File file = new File(mImage.getImageUrl());
        if (!file.exists() ) {
            DatabaseHelper.getInstance(mContext).deletePendingImage(mImage);
            imageStatus=1;
        }else if (Float.compare((file.length() / 1024), imageMaxSize) <= 0){
            imageStatus=2;
        }
        return imageStatus;
    }

    int getScaleValue(PendingImage mImage){
        int resultValue;
        switch(checkFileSize(mImage)){
            case 0:
                // Image size larger than 256 KB.
                resultValue = 90;
                break;
            case 2:
                // Image size lower or equal 256 KB.
                resultValue = 100;
                break;
            default:
                resultValue = -1;
                break;
        }

        return resultValue;
    }

    /**
     * A new client and connection manager are built per upload, speaking HTTP/1.1 with UTF-8
     * content on ports 80 and 443.
     */
    private  DefaultHttpClient createHttpClient() {
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", sf, 443));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

        return new DefaultHttpClient(conMgr, params);
    }

    private Map<String,String> getImageMapKey(PendingPost mPost,PendingImage mImage){
        Map<String,String> postData = new HashMap<String,String>();
        postData.put("id",mPost.getJobId());
        postData.put("job_entry_id",mPost.getEntryID());

        // Token and user ID are sent only while a user is logged in.
        if (EagleEyeApplication.sUserLogin != null) {
            postData.put("token", EagleEyeApplication.sUserLogin.getToken());
        }

        if (EagleEyeApplication.sUserLogin != null) {
            postData.put("userid",EagleEyeApplication.sUserLogin.getId().toString());
        }
        postData.put("source",mImage.getImageSource());
        postData.put("upload_at", mImage.getDateCreate());
        return postData;
    }

    private ImageSize calculateImageSize(String sPath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sPath, options);

        int nTargetWidth = options.outWidth;
        int nTargetHeight = options.outHeight;

        int nPortrait = 1;

        // Square images take the landscape branch.
        if(nTargetHeight <= nTargetWidth){
            nPortrait = 2;
        }

        float scales = getScales(nPortrait,nTargetWidth,nTargetHeight);

        // Only a factor below 1 is applied, so small images keep their size and are never
        // enlarged.
        if (Float.compare(scales, 1f) < 0) {
            nTargetWidth = Math.round(nTargetWidth * scales);
            nTargetHeight = Math.round(nTargetHeight * scales);
        }

        return new ImageSize(nTargetWidth,nTargetHeight);
    }

    private float getScales(int nPortrait,int nWidth,int nHeight){
        float scales = 0;
        switch(nPortrait){
            case 1:
                scales = getScalesPortrait(nWidth, nHeight);
                break;
            case 2:
                //nHeight <= nWidth
                scales = getScalesLandscape(nWidth,nHeight);
                break;
            default:
                break;
        }

        return scales;
    }

    /**
     * Here height exceeds width, so the first branch always runs. For example, 1800 by 2800 scales
     * by 1400/2800 = 0.5 to 900 by 1400.
     */
    private float getScalesPortrait(int nWidth,int nHeight){
        float scales = 0;
        if (Float.compare(nWidth / imgWidth, nHeight / imgWidth) < 0) {
            scales = imgHeight / nHeight;
        } else {
            scales = imgWidth / nWidth;
        }
        return scales;
    }

    /**
     * For example, 2800 by 1800 scales by 900/1800 = 0.5 to 1400 by 900. A 1000 by 1000 square
     * takes the else branch and gives 0.9, so 900 by 900.
     */
    private float getScalesLandscape(int nWidth,int nHeight){

        float scales = 0;

        if (Float.compare(nWidth / imgWidth, nHeight / imgWidth) > 0) {
            scales = imgWidth / nHeight;
        } else {
            scales = imgWidth / nWidth;
        }
        return scales;

    }
}
