/*
 * Sends a single blocking HTTP request with HttpURLConnection and turns the reply into a
 * ResponseData. sendRequest encodes the map either as a JSON object through getSpecialJson or as
 * form-encoded pairs, and writes it as the body for POST and PUT. It then reads the reply from the
 * input stream or the error stream. Failures are mapped to the server's JSON "message" field or to
 * a fixed text per status code. Gson parsing and an org.json-based builder are offered separately
 * for callers.
 */
package com.velmetec.libwebservice;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class WebServiceUtility.
 */
public class WebServiceUtility {

	/** Connection time out. */
	public static final int CONNECTION_TIMEOUT = 35000;

	/** The tag */
	public static final String TAG = "WebServiceUtility";

	/**
	 * Parses the models by type.
	 * 
	 * @param strJson
	 *            the str json
	 * @param type
	 *            the type
	 * @return the object, can be null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseModelsByType(String strJson, Type type)
			throws Exception {
		// Null input returns null without calling Gson; Gson's exceptions for malformed JSON
		// propagate to the caller.
		T datas = null;
		if (strJson != null) {
			Gson gson = new Gson();
			datas = (T) gson.fromJson(strJson, type);
		}
		return datas;
	}

	public static void pushCertificateSSL() {
		try {
			// This replaces the process-wide default HTTPS socket factory for all later
			// HttpsURLConnections, not just this request; null key and trust managers make init
			// use the platform defaults.
			SSLContext sc = javax.net.ssl.SSLContext.getInstance("SSL");
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Log.e(TAG, "pushCertificateSSL method", e);
		}
	}

	/**
	 * send request, connect and read time out are CONNECTION_TIMEOUT.
	 */
	public static ResponseData sendRequest(HttpURLConnection httpUrlConnection,
			String url, String requestMethod, Map<String, String> postData,
			boolean postDataIsJson, String contentType, boolean handleSSL)
			throws Exception {
		// Only spaces are escaped: "a b" becomes "a%20b".
		if (url.contains(" ")) {
			url = url.replaceAll(" ", "%20");
		}

		// This runs before openConnection so that the new default factory applies to this
		// connection.
		if (handleSSL) {
			pushCertificateSSL();
		}

		// init and config httpUrlConnection
		URL urlObj = new URL(url);
		httpUrlConnection = (HttpURLConnection) urlObj.openConnection();
		httpUrlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
		httpUrlConnection.setReadTimeout(CONNECTION_TIMEOUT);
		httpUrlConnection.setAllowUserInteraction(false);
		httpUrlConnection.setInstanceFollowRedirects(true);
		httpUrlConnection.setDoInput(true);
		// Content-Type is always set, defaulting to application/json when null, whatever encoding
		// postDataIsJson selects.
		if (contentType != null) {
			httpUrlConnection.setRequestProperty("Content-Type", contentType);
		} else {
			httpUrlConnection.setRequestProperty("Content-Type",
					"application/json");
		}

		if ("GET".equalsIgnoreCase(requestMethod)) {

			httpUrlConnection.setRequestMethod("GET");

			// for GET the map holds request headers
			if (postData != null) {
				// A "Content-Type" key in the map overrides the value set above, because
				// setRequestProperty replaces earlier values.
				Set<Entry<String, String>> entries = postData.entrySet();
				for (Entry<String, String> entry : entries) {
					httpUrlConnection.setRequestProperty(entry.getKey(),
							entry.getValue());
				}
			}
		} else if ("POST".equalsIgnoreCase(requestMethod)) {
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);

			String paramsString;
			// The JSON path sends {"k":"v"}; the other path sends k=v pairs.
			if (postDataIsJson) {
				paramsString = getSpecialJson(postData);
			} else {
				paramsString = getParamsKeyValueAndKeyValue(postData);
			}
			// A null or empty map yields null or "", so no body is written and the output stream
			// is never opened.
			if (!TextUtils.isEmpty(paramsString)) {
				OutputStream out = new BufferedOutputStream(
						httpUrlConnection.getOutputStream());
				out.write(paramsString.getBytes("UTF-8"));
				out.flush();
				out.close();
			}
		} else if ("PUT".equalsIgnoreCase(requestMethod)) {
			// PUT encodes and writes its body exactly as POST does.
			httpUrlConnection.setRequestMethod("PUT");
			httpUrlConnection.setDoOutput(true);

			String paramsString;
			if (postDataIsJson) {
				paramsString = getSpecialJson(postData);
			} else {
				paramsString = getParamsKeyValueAndKeyValue(postData);
			}

			if (!TextUtils.isEmpty(paramsString)) {
				OutputStream out = new BufferedOutputStream(
						httpUrlConnection.getOutputStream());
				out.write(paramsString.getBytes("UTF-8"));
				out.flush();
				out.close();
			}
		} else if ("DELETE".equalsIgnoreCase(requestMethod)) {
			// DELETE writes no body and ignores postData.
			httpUrlConnection.setRequestMethod("DELETE");
		}

		int httpRequestCode;
		try {
			// The request is actually sent here. If this throws, one more call is made, and if
			// that also throws, the exception leaves sendRequest.
			httpRequestCode = httpUrlConnection.getResponseCode();
		} catch (Exception e) {
			Log.d(TAG, "ResponseData", e);
			httpRequestCode = httpUrlConnection.getResponseCode();
		}
		BufferedReader httpRequesBufferedReader = null;
		// Only 200 and 201 count as success; other codes are read from the error stream, which can
		// be null when there is no body, leaving the response text empty.
		if (httpRequestCode == HttpURLConnection.HTTP_OK
				|| httpRequestCode == HttpURLConnection.HTTP_CREATED) {
			httpRequesBufferedReader = new BufferedReader(
					new InputStreamReader(
							httpUrlConnection.getInputStream(),"UTF-8"));
		} else {
			if (httpUrlConnection.getErrorStream() != null) {
				httpRequesBufferedReader = new BufferedReader(
						new InputStreamReader(
								httpUrlConnection.getErrorStream(),"UTF-8"));
			}
		}

		String inputLine;
		StringBuffer httpResponseString = new StringBuffer();
		if (httpRequesBufferedReader != null) {
			// Lines are joined without separators, so newlines in the body are lost.
			while ((inputLine = httpRequesBufferedReader.readLine()) != null) {
				httpResponseString.append(inputLine);
			}
			httpRequesBufferedReader.close();
		}

		ResponseData resultResponseData;
		if (httpRequestCode == HttpURLConnection.HTTP_OK
				|| httpRequestCode == HttpURLConnection.HTTP_CREATED) {
			resultResponseData = new ResponseData(httpRequestCode,
					httpResponseString.toString());
		} else {
			// A non-JSON or empty body, or one without "message", throws JSONException here and
			// leaves sMessage null.
			String sMessage = null;
			try {
				JSONObject jsonobj = new JSONObject(httpResponseString
						.toString());
				sMessage = jsonobj.getString("message");
			} catch (JSONException e) {
				Log.e(TAG, "ResponseData", e);
			}

			// A server message wins unless it is empty or "Bad Request". A 404 with {"message":"No
			// item"} yields "No item", while a 400 whose message is "Bad Request" falls through to
			// "Wrong input format".
			if (!TextUtils.isEmpty(sMessage)
					&& !"Bad Request".equalsIgnoreCase(sMessage)) {
				resultResponseData = new ResponseData(httpRequestCode, sMessage);
			} else if (httpRequestCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				resultResponseData = new ResponseData(httpRequestCode,
						"Password or Email is wrong");
			} else if (httpRequestCode == HttpURLConnection.HTTP_NOT_FOUND) {
				resultResponseData = new ResponseData(
						httpRequestCode,
						"Data is not found! Please check permission to access or correctness of this link again!");
			} else if (httpRequestCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				resultResponseData = new ResponseData(httpRequestCode,
						"Wrong input format");
			} else if (httpRequestCode == HttpURLConnection.HTTP_FORBIDDEN) {
				resultResponseData = new ResponseData(httpRequestCode,
						"You don't have permission.");
			} else if (httpRequestCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				resultResponseData = new ResponseData(httpRequestCode,
						"Server error! Please try again.");
			} else {
				// Any other code, such as 502, gets the same text as 500.
				resultResponseData = new ResponseData(httpRequestCode,
						"Server error! Please try again.");
			}
		}

		return resultResponseData;
	}

	/**
	 * Gets the params json.
	 * 
	 * @param jsonParams
	 *            the json params
	 * @return the params json
	 */
	public static String getParamsJson(Map<String, String> jsonParams) {
		// org.json escapes keys and values; a null or empty map, or a JSONException, gives null.
		if (jsonParams != null && jsonParams.size() > 0) {
			JSONObject jsonObj = new JSONObject();
			Set<String> keys = jsonParams.keySet();
			try {
				for (String key : keys) {
					String value = jsonParams.get(key);
					jsonObj.put(key, value);
				}
				return jsonObj.toString();
			} catch (JSONException e) {
				Log.e(TAG, "getParamsJson", e);
			}
		}
		return null;
	}

	/**
	 * Gets the params string.
	 * 
	 * @param params
	 *            the key-value pairs
	 * @return the params string
	 */
	private static String getParamsKeyValueAndKeyValue(
			Map<String, String> params) {
		// Example: {a=1, b=x y} becomes "a=1&b=x+y&", then the trailing "&" is cut; String.valueOf
		// turns a null value into "null".
		if (params != null && params.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<String> keys = params.keySet();
			for (String key : keys) {
				try {
					String value = URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
					sb.append(URLEncoder.encode(key, "UTF-8"));
					sb.append("=");
					sb.append(value);
					sb.append("&");

				} catch (Exception e) {
					// An entry that fails to encode is logged and left out.
					Log.e(TAG, "ERROR getParamsString1()" + sb.toString()
							+ "_" + key, e);
				}
			}
			return sb.substring(0, sb.length() - 1);
		} else {
			return null;
		}
	}

	/**
	 * Keys are copied as they are. Values starting with { or [ are embedded raw, others are quoted
	 * and escaped by JSONObject.quote, and null becomes a bare null. For example, {id=7,
	 * tags=[1,2]} gives {"id":"7","tags":[1,2]}, in the map's iteration order.
	 */
	public static String getSpecialJson(Map<String, String> params) {
		if (params != null && params.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			Set<Entry<String, String>> entries = params.entrySet();
			for (Entry<String, String> entry : entries) {
				String value = entry.getValue();
				// values that already look like JSON objects or arrays are embedded unquoted
				if (value != null
						&& (value.startsWith("{") || value.startsWith("["))) {
					sb.append("\"");
					sb.append(entry.getKey());
					sb.append("\":");
					sb.append(value);
					sb.append(",");
				} else {
					sb.append("\"");
					sb.append(entry.getKey());
					sb.append("\":");
					sb.append(value == null ? "null" : JSONObject.quote(value));
					sb.append(",");
				}
			}
			// Cutting the last character removes the trailing comma before closing the brace.
			return sb.substring(0, sb.length() - 1) + "}";
		}
		// An empty map yields "" rather than "{}", so sendRequest writes no body.
		return "";
	}
}
