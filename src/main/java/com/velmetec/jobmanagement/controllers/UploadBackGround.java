/*
 * Drains the shared pending-post queue in Constants.postList on a worker thread, one head entry
 * per pass. For each post it checks the database copy. If the post still needs sending, it POSTs a
 * JSON job-entry request and stores the returned entry ID. Once a post has an entry ID, its
 * flagged images go to the upload executor, or the stored row is deleted when it has none. When
 * the queue empties mid-pass, posts still stored in the database are queued again. The thread ends
 * when a pass finds the queue empty.
 */
package com.velmetec.jobmanagement.controllers;

import android.content.Context;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.database_gen.PendingImage;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.utils.Constants;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.WebServiceUtility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBackGround extends Thread {

	/**
	 * Static, so the application context taken by the first instance is shared by all later
	 * threads.
	 */
	private static Context mContext;


	/** True while the thread is processing pending posts. */
	public static boolean isRunning = false;

	private final int CONNECTION_TIMEOUT = 35000;
	private String journalID;

	/**
	 * Counts consecutive rejected create-entry responses across posts; a success resets it to 0.
	 */
	static int retryPost = 0;

	public UploadBackGround() {
		if (mContext == null) {
			mContext = EagleEyeApplication.context.getApplicationContext();
		}


	}

	/**
	 * Only posts loaded from the database are flagged isDB, so posts queued in memory are never
	 * deleted from storage here.
	 */
	void deleteDonePost(PendingPost pendingPost) {
		if(pendingPost != null && pendingPost.getIsDB())
		{
			DatabaseHelper.getInstance(mContext).deletePendingPost(pendingPost);
		}
	}

	public static void setList(PendingPost pendingPost) {
		Constants.postList.add(pendingPost);
	}

	/**
	 * Null or empty input is ignored rather than touching the shared queue.
	 */
	public static void setDataOffLine(ArrayList<PendingPost> listPost) {
		if (listPost == null || listPost.isEmpty()) { return; }
		Constants.postList.addAll(listPost);
	}

	@Override
	public void run() {
		while (true) {
			// The lock is taken for one post at a time
			synchronized (Constants.postList) {
				isRunning = true;
				if (Constants.postList.size() > 0) {
					PendingPost mPendingPost = Constants.postList.get(0);
					// An isSend of false on the stored copy means an entry ID already exists, so
					// it is copied over and no second create request is made.
					PendingPost mCurrentPending = getCurrentPost(mPendingPost);
					if(!mCurrentPending.getIsSend()){
						mPendingPost.setIsSend(false);
						mPendingPost.setEntryID(mCurrentPending.getEntryID());
					} else{
						handleSendRequest(mPendingPost);
					}

					// isSend stays true when the request failed, was rejected or gave unparseable
					// JSON; the post then skips image upload and is only dropped from the
					// in-memory queue.
					if (!mPendingPost.getIsSend()) {
						List<PendingImage> listPendingImage = mPendingPost.getImageList();
						if (listPendingImage != null && !listPendingImage.isEmpty()) {
							handleSendImageToThread(listPendingImage, mPendingPost);
						} else {
							deleteDonePost(mPendingPost);
						}
					}

					// remove(Object) is used because setRetry may already have removed the head at
					// index 0.
					if(!Constants.postList.isEmpty()) {
						Constants.postList.remove(mPendingPost);
					} else{
						// Reload the posts still stored in the database
						ArrayList<PendingPost> listPost = DatabaseHelper.getInstance(mContext).getAllPendingPost();
						for(PendingPost pendingExsit:listPost){
							pendingExsit.setIsDB(true);
							pendingExsit.AddAllImageList(new ArrayList<PendingImage>(pendingExsit.getPendingImageList()));
						}
						if(!listPost.isEmpty()) {
							setDataOffLine(listPost);
						}
					}
					continue;
				}
				isRunning = false;
				return;
			}
		}
	}

	/**
	 * Drains the list from the front; images flagged isSend are queued on the pool for upload, and
	 * unflagged ones are dropped without upload.
	 */
	void handleSendImageToThread(List<PendingImage> listPendingImage,PendingPost mPendingPost){
		while (listPendingImage.size() > 0) {
			PendingImage mPendingImage = listPendingImage.get(0);
			if (mPendingImage.getIsSend()) {
				MultiUploadController.getMultiUploadController(5).execute(new UploadImageRunnable(mPendingPost, mPendingImage));
				listPendingImage.remove(0);
				continue;
			}
			listPendingImage.remove(0);

		}


	}

	/**
	 * An IOException is only logged and does not count toward retryPost. HttpURLConnection throws
	 * from getInputStream on error statuses, so those responses land here too.
	 */
	void handleSendRequest(PendingPost mPendingPost){
		try {
			ResponseData responseData = RequestJobEntryID(mPendingPost);
			if (WebServiceController.checkResponse(responseData.getStatusCode())) {
				retryPost = 0;
				savePostData(responseData,mPendingPost);
			} else{
				retryPost += 1;
				setRetry();
			}


		} catch (IOException e) {
			LogUtil.e("UploadBackGround", "handleSendRequest", e);
		}

	}

	/**
	 * Called inside run's lock. On the third consecutive rejection, for example codes A, B, C, the
	 * head post is dropped and the counter starts again at 0.
	 */
	void setRetry(){
		if(retryPost == 3){
			Constants.postList.remove(0);
			retryPost = 0;
		}
	}

	/**
	 * Reads the "jobEntry" field of the reply, takes its id as the entry ID, and persists the post
	 * with isSend cleared so later passes skip the request.
	 */
	void savePostData(ResponseData responseData,PendingPost mPendingPost){
		try {
			JSONObject response = new JSONObject(responseData.getData());
			final String jobEntryRequest = response.get("jobEntry").toString();
			JobJournalItems mJobJournalItems = WebServiceController.parseByModel(jobEntryRequest, JobJournalItems.class);
			journalID = mJobJournalItems.getId();
			mPendingPost.setIsSend(false);
			mPendingPost.setEntryID(journalID);
			DatabaseHelper.getInstance(mContext).updatePendingPost(mPendingPost);
		}catch (JSONException ex){
			LogUtil.e("UploadBackGround", "savePostData", ex);
		}

	}

	PendingPost getCurrentPost(PendingPost mPendingPost){
		return mPendingPost != null?DatabaseHelper.getInstance(mContext).getCurrentPostDB(mPendingPost):null;
	}

	/**
	 * User ID and token are filled into the URL format; the body is the one-key map from
	 * getPostPairKey.
	 */
	private ResponseData RequestJobEntryID(PendingPost mPendingPost) throws IOException {
		String url = String.format(WebServiceController.URL_CREATE_JOB_JOURNAL_NEW_API, EagleEyeApplication.sUserLogin.getId(), EagleEyeApplication.sUserLogin.getToken());
		if (url.contains("https://")) {
			pushCertificateSSL();
		}
		URL connectUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
		conn.setConnectTimeout(CONNECTION_TIMEOUT);
		conn.setReadTimeout(CONNECTION_TIMEOUT);
		conn.setAllowUserInteraction(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		Map<String, String> values = getPostPairKey(mPendingPost);
		String postData = getSpecialJson(values);
		// A null or empty body, which only comes from an empty map, sends the POST with no output
		// written.
		if (postData != null && !"".equalsIgnoreCase(postData)) {
			OutputStream out = new BufferedOutputStream(conn.getOutputStream());
			out.write(postData.getBytes());
			out.flush();
			out.close();
		}

		return getResponseData(conn);
	}

	/**
	 * Builds a flat JSON object by string joins, in HashMap iteration order. For example, a map of
	 * a to 1 and b to [2] gives {"a":"1","b":[2]}. A null value becomes the quoted text "null",
	 * and a null or empty map returns null.
	 */
	public static String getSpecialJson(Map<String, String> mapParams) {
		String params = null;
		if (mapParams != null && mapParams.size() > 0) {
			params = "{";
			for (String key : mapParams.keySet()) {
				String value = mapParams.get(key);
				// Values that already are JSON objects or arrays are inserted unquoted
				if (value != null && (value.startsWith("{") || value.startsWith("["))) {
					params += "\"" + key + "\":" + value + ",";
				} else {
					params += "\"" + key + "\":\"" + value + "\",";
				}
			}
			params = params.substring(0, params.length() - 1);
			params += "}";

		}

		return params;
	}

	/**
	 * The post fields are serialized once, then the map is cleared and reused, so the body carries
	 * a single key, jobEntry, whose value is that string.
	 */
	private Map<String, String> getPostPairKey(PendingPost mPendingPost) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("job_id", mPendingPost.getJobId());
		map.put("user_id", mPendingPost.getUserId());
		map.put("text", mPendingPost.getPostText());
		map.put("shared_jobs", mPendingPost.getOrganizationId());
		map.put("priority",mPendingPost.getPostPriority());
		map.put("request_key", mPendingPost.getRequestKey());
		map.put("group_key", mPendingPost.getGroupKey());
		map.put("list_user", mPendingPost.getListUser());
		map.put("file_format","0");
		// convert HashMap to a JSON string
		String json = WebServiceUtility.getSpecialJson(map);
		LogUtil.i("WebServiceController", "callCreateJobJournalApi", mPendingPost.getListUser() + " / " +json);
		map.clear();
		map.put("jobEntry", json);
		return map;
	}

	/**
	 * The body lines are joined without separators and paired with the HTTP status code.
	 */
	private ResponseData getResponseData(HttpURLConnection conn) throws IOException {
		String line;
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		StringBuilder sb = new StringBuilder();
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return new ResponseData(conn.getResponseCode(), sb.toString());

	}

	public static void pushCertificateSSL() {

		// Install an SSL context backed by the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("SSL");

			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (Exception e) {
			LogUtil.e("UploadBackGround", "pushCertificateSSL", e);
		}

	}
}
