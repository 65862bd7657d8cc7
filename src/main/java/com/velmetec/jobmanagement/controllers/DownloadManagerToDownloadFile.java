/*
 * Downloads one document at a time through Android's DownloadManager and reports success or
 * failure to a caller callback. downloadFileDocs checks the app-wide isDownloadingDocument flag,
 * registers a receiver for download-complete broadcasts, sets the flag, enqueues the request
 * through downloadFile and stores a wrapper callback under the returned download id. When the
 * broadcast for that id arrives, the receiver reads the download's status, checks the file on
 * disk, calls the wrapper, which clears the flag and forwards the result, and then unregisters
 * itself. Broadcasts for ids not in the map are ignored.
 */
package com.velmetec.jobmanagement.controllers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.interfaces.DownloadFileCallbackInterface;
import com.velmetec.jobmanagement.utils.Utilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManagerToDownloadFile {

    private DownloadManager mDownloadManager;
    private Context mContext;

    /**
     * Maps each id returned by enqueue to the wrapper callback that clears the busy flag and
     * forwards the result.
     */
    private Map<Long, DownloadFileCallbackInterface> downloadMaps;

    /**
     * The wrapper reads this field when the download finishes, so it calls whichever caller
     * callback was set last.
     */
    private DownloadFileCallbackInterface mDownloadFileCallback;

    public DownloadManagerToDownloadFile(Context context) {
        mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadMaps = new HashMap<Long, DownloadFileCallbackInterface>();
    }

    /**
     * Returns false when another document is already downloading or the storage check fails; true
     * means the request was enqueued.
     */
    public boolean downloadFileDocs(DownloadFileCallbackInterface downloadFileCallback, String fileName, String url) {
        boolean result = true;
        if (!EagleEyeApplication.isDownloadingDocument) {
            mDownloadFileCallback = downloadFileCallback;

            if (Utilities.checkSDCardStatus()) {
                // The receiver is registered before enqueueing so a quickly finishing download
                // cannot broadcast before anyone listens.
                mContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                EagleEyeApplication.isDownloadingDocument = true;
                File folder = new File(Utilities.getRootFolder(mContext).getAbsolutePath() + mContext.getString(R.string.document_folder));
                if (!folder.exists()) {
                    // mkdir creates only the last folder level, so the root folder must already
                    // exist.
                    folder.mkdir();
                }
                long referenceId = downloadFile(url, folder, fileName);

                downloadMaps.put(referenceId, new DownloadFileCallbackInterface() {
                    @Override
                    public void processResultCallback(boolean downloadResult) {
                        EagleEyeApplication.isDownloadingDocument = false;
                        mDownloadFileCallback.processResultCallback(downloadResult);
                    }
                });
            } else {
                Utilities.onCreateSystemAlertDialog(mContext,
                        mContext.getString(R.string.warning_title),
                        mContext.getString(R.string.sdcard_not_found),
                        mContext.getString(R.string.ok_title), null).show();
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    private long downloadFile(String url, File folder, String fileName) {
        // An older file with the same name is deleted first so the new download can take that
        // exact destination path.
        File oldFile = new File(folder, fileName);
        if (oldFile.exists()) {
            oldFile.delete();
        }

        final Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // set layout notification on top bar
        request.setTitle("Download Document Eagle Eye App");
        request.setDescription("");
        Uri folderUri = Uri.parse("file://" + folder.getAbsolutePath() + "/" + fileName);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(folderUri);

        // enqueue returns the id that the completion broadcast later carries in EXTRA_DOWNLOAD_ID.
        return mDownloadManager.enqueue(request);
    }

    // Callback on "DownloadManager pick up file are download completed"
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            long referenceId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // -1 is the default when the broadcast lacks an id, so such broadcasts skip all
            // handling.
            if (referenceId != -1 && downloadMaps.containsKey(referenceId)) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(referenceId);
                Cursor cursor = mDownloadManager.query(query);

                // it shouldn't be empty, but just in case
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String uriLocal = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        File file = new File(Uri.parse(uriLocal).getPath());

                        cursor.close();
                        // A successful status with no file on disk is treated as failure, and the
                        // download entry is removed.
                        if (!file.exists()) {
                            mDownloadManager.remove(referenceId);
                            downloadMaps.get(referenceId).processResultCallback(false);
                        } else {
                            downloadMaps.get(referenceId).processResultCallback(true);
                        }

                    } else {
                        cursor.close();
                        downloadMaps.get(referenceId).processResultCallback(false);
                        mDownloadManager.remove(referenceId);
                    }
                } else {
                    cursor.close();
                    mDownloadManager.remove(referenceId);
                    downloadMaps.get(referenceId).processResultCallback(false);
                }

                // Unregistering only after handling a known id means each downloadFileDocs call
                // registers and releases the receiver once.
                mContext.unregisterReceiver(downloadReceiver);
            }
        }
    };

}
