/*
 * Runs HTTP requests as AsyncTasks through one process-wide instance. Each request is keyed by the
 * caller's hash code followed by the URL, so the same caller cannot run the same URL twice at
 * once. The four public methods all go through execute, which records the task in an
 * insertion-ordered pool of at most eight and starts it. A ninth entry evicts the oldest task,
 * which is cancelled and re-queued. When a task finishes on the UI thread, it leaves the pool,
 * starts one queued task if there is room, and then hands its ResponseData to the caller's
 * callback.
 */
package com.velmetec.libwebservice;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WebServiceHelper {

	/**
	 * Negative codes keep failures raised by this code apart from HTTP status codes; only -2 is
	 * produced here, when a request throws.
	 */
	public static final int STATUS_CODE_NETWORK_UNAVAILABLE = -1;
	public static final int STATUS_CODE_REQUEST_TIMEOUT = -2;

	/**
	 * volatile is needed for the double-checked locking in getInstance to publish a fully built
	 * instance.
	 */
	private static volatile WebServiceHelper uniqueInstance = null;

	private final static String TAG = "WebServiceHelper";

	private final int MAX_SIZE_POOL = 8;

	/**
	 * Tasks evicted from the pool wait here until a finished task frees a slot.
	 */
	private Queue<RequestApiAsyncTask> mWaitingTask;
	/**
	 * Insertion order makes the eldest entry the task that was started longest ago among those
	 * still running.
	 */
	private Map<String, RequestApiAsyncTask> mPoolExecutingTask = new LinkedHashMap<String, WebServiceHelper.RequestApiAsyncTask>(
			MAX_SIZE_POOL) {
		@Override
		protected boolean removeEldestEntry(
				java.util.Map.Entry<String, RequestApiAsyncTask> eldest) {
			// LinkedHashMap calls this after each put, so the ninth insertion (size 9 > 8) evicts
			// the eldest entry. That task's connection is closed, the task is cancelled, and a
			// fresh copy is queued.
			if (size() > MAX_SIZE_POOL) {
				Log.e(TAG, "remove eldest task "
						+ eldest.getValue().getUrl()
						+ " current size is : "
						+ size()
						+ " > MAX_SIZE_POOL: "
						+ MAX_SIZE_POOL);
				eldest.getValue().disconnect();
				return true;
			} else {
				return false;
			}
		}
	};

	private WebServiceHelper() {
		mWaitingTask = new ConcurrentLinkedQueue<RequestApiAsyncTask>();
	}

	public static WebServiceHelper getInstance() {
		if (uniqueInstance == null) {
			synchronized (WebServiceHelper.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new WebServiceHelper();
				}
			}
		}
		return uniqueInstance;
	}

	private void execute(int hashCodeOfActivity, String url,
			String requestMethod, Map<String, String> postData,
			boolean postDataIsJson, String contentType, boolean handleSSL,
			ResponseDataInterface responseDataInterface) {
		if (responseDataInterface == null) {
			Log.e(TAG,
					"You haven't input responseDataInterface yet when calling URL = "
							+ url);
		} else {
			String key = hashCodeOfActivity + url;
			if (mPoolExecutingTask.get(key) == null) {
				// The task stores the key, not the bare URL, as its URL, so eviction and
				// onPostExecute find the pool entry by it.
				RequestApiAsyncTask asyncTask = new RequestApiAsyncTask(key,
						requestMethod, postData, postDataIsJson, contentType,
						handleSSL, responseDataInterface);
				mPoolExecutingTask.put(key, asyncTask);
				asyncTask.execute((Void) null);
			}
		}
	}

	/**
	 * For GET, the map is sent as request headers, not as a body.
	 */
	public void executeGetMethod(int hashCodeOfActivity, String url,
			Map<String, String> headerData, String contentType,
			boolean handleSSL, ResponseDataInterface responseDataInterface) {
		execute(hashCodeOfActivity, url, "GET", headerData, false, contentType,
				handleSSL, responseDataInterface);
	}

	public void executePostMethod(int hashCodeOfActivity, String url,
			Map<String, String> postData, boolean postDataIsJson,
			String contentType, boolean handleSSL,
			ResponseDataInterface responseDataInterface) {
		execute(hashCodeOfActivity, url, "POST", postData, postDataIsJson,
				contentType, handleSSL, responseDataInterface);
	}

	public void executePutMethod(int hashCodeOfActivity, String url,
			Map<String, String> postData, boolean postDataIsJson,
			String contentType, boolean handleSSL,
			ResponseDataInterface responseDataInterface) {
		execute(hashCodeOfActivity, url, "PUT", postData, postDataIsJson,
				contentType, handleSSL, responseDataInterface);
	}

	/**
	 * DELETE passes no map, so no body or extra headers are sent.
	 */
	public void executeDeleteMethod(int hashCodeOfActivity, String url,
			String contentType, boolean handleSSL,
			ResponseDataInterface responseDataInterface) {
		execute(hashCodeOfActivity, url, "DELETE", null, false, contentType,
				handleSSL, responseDataInterface);
	}

	private class RequestApiAsyncTask extends
			AsyncTask<Void, Void, ResponseData> {

		String mHttpUrl;
		String mRequestMethod;
		Map<String, String> mPostData;
		boolean mPostDataIsJson;
		String mContentType;
		HttpURLConnection mHttpUrlConnection;
		ResponseDataInterface mResponseDataInterface;
		boolean mHandleSSL;

		public RequestApiAsyncTask(String url, String requestMethod,
				Map<String, String> postData, boolean postDataIsJson,
				String contentType, boolean handleSSL,
				ResponseDataInterface responseDataInterface) {
			super();

			this.mHttpUrl = url;
			this.mRequestMethod = requestMethod;
			this.mPostData = postData;
			this.mPostDataIsJson = postDataIsJson;
			this.mContentType = contentType;
			this.mHandleSSL = handleSSL;
			this.mResponseDataInterface = responseDataInterface;
		}

		@Override
		public String toString() {
			return "RequestApiAsyncTask [mHttpUrl=" + mHttpUrl
					+ ", mRequestMethod=" + mRequestMethod + ", mPostData="
					+ WebServiceUtility.getSpecialJson(mPostData)
					+ ", mPostDataIsJson=" + mPostDataIsJson + ", mContentType="
					+ mContentType + ", mHttpUrlConnection="
					+ mHttpUrlConnection + "]";
		}

		private String getUrl() {
			return mHttpUrl;
		}

		private void disconnect() {
			if (mHttpUrlConnection != null) {
				mHttpUrlConnection.disconnect();
			}
			// cancel(true) interrupts doInBackground and means onPostExecute is not called, so the
			// callback is only reached through the re-queued copy.
			this.cancel(true);
			// A new task is built because an AsyncTask instance can be executed only once.
			mWaitingTask.add(new RequestApiAsyncTask(mHttpUrl, mRequestMethod,
					mPostData, mPostDataIsJson, mContentType, mHandleSSL,
					mResponseDataInterface));
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected ResponseData doInBackground(Void... params) {
			try {
				// the pool key is prefixed with the activity hash code
				return WebServiceUtility.sendRequest(mHttpUrlConnection,
						mHttpUrl.substring(mHttpUrl.indexOf("http")),
						mRequestMethod, mPostData, mPostDataIsJson,
						mContentType, mHandleSSL);
			} catch (Exception e) {
				Log.e(TAG, "onProgressUpdate", e);
				// Any exception, including connect and read timeouts, becomes a -2 result instead
				// of being thrown, so the callback always receives a ResponseData.
				return new ResponseData(STATUS_CODE_REQUEST_TIMEOUT,
						"Server Error or Request Timout!");
			} finally {
				if (mHttpUrlConnection != null) {
					mHttpUrlConnection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(ResponseData result) {
			// mHttpUrl holds the pool key, so this removes this task's own entry.
			mPoolExecutingTask.remove(mHttpUrl);
			// At most one waiting task starts per completion, and it runs under its own stored
			// key.
			if (mPoolExecutingTask.size() < MAX_SIZE_POOL) {
				RequestApiAsyncTask waitingTask = mWaitingTask.poll();
				if (waitingTask != null) {
					mPoolExecutingTask.put(waitingTask.getUrl(), waitingTask);
					waitingTask.execute((Void) null);
				}
			}
			// The callback runs last, on the UI thread, after the pool has been updated.
			mResponseDataInterface.processResponseData(result);
		};

	}
}
