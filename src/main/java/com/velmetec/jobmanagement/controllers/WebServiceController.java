/*
 * Builds the REST URLs and request bodies for the job management server, sends them through the
 * shared WebServiceHelper singleton, and turns the returned JSON into model objects with Gson.
 * Each call* method only starts a request: it formats a URL from the static templates, may fill a
 * string map as the body, and hands the caller's ResponseDataInterface to the helper. The parse*
 * methods take the returned ResponseData or a JSONObject, pick out a named key and feed each
 * element to parseByModel. checkResponseStatusCode ties these together on the caller's side: it
 * maps a status code to dialog text held in the static DIALOG_* fields. For anything other than
 * 200 or 201 it shows an error dialog whose OK button may expire the session or finish the screen.
 */
package com.velmetec.jobmanagement.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.ForgotPasswordActivity;
import com.velmetec.jobmanagement.LoginActivity;
import com.velmetec.jobmanagement.LoginSelectActivity;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.SplashActivity;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.CurrentJobFlag;
import com.velmetec.jobmanagement.models.CustomSales;
import com.velmetec.jobmanagement.models.EntryObjectShare;
import com.velmetec.jobmanagement.models.JobDetail;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.models.JobStatus;
import com.velmetec.jobmanagement.models.JobTask;
import com.velmetec.jobmanagement.models.OrganizationInfos;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.velmetec.libwebservice.WebServiceHelper;
import com.velmetec.libwebservice.WebServiceUtility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceController {

    /**
     * Read from a string resource through EagleEyeApplication.context when the class is
     * initialised, so that context must already be set before any member here is first touched.
     * Every URL constant below is concatenated from this value once, at that moment. Assigning a
     * new value to this public field later leaves those constants unchanged and only affects code
     * that reads the field directly.
     */
    public static String WS_LINK_SERVER = EagleEyeApplication.context.getString(R.string.WS_LINK_SERVER);
    private static final String URL_LOGIN = WS_LINK_SERVER + "/users/login";
    private static final String URL_LOGIN_GOOGLE = WS_LINK_SERVER + "/authentications/login-google";
    private static final String URL_RESET_PASSWORD = WS_LINK_SERVER + "/users/reset-password";
    /**
     * String.format fills the %s slots in order, so callers must pass the token before the user id
     * here. For example, token "abc" and id "7" give ...logout?token=abc&userid=7&type=android.
     */
    private static final String URL_LOGOUT = WS_LINK_SERVER + "/users/logout?token=%s&userid=%s&type=android";
    private static final String URL_JOB_WALL = WS_LINK_SERVER + "/jobs/mobile_walls?";
    private static final String URL_ALL_JOBS = WS_LINK_SERVER + "/jobs?";
    /**
     * The job id fills two slots, the path segment and the id parameter, which is why
     * callRemoveJobApi passes it twice.
     */
    private static final String URL_REMOVE_JOB_WALL = WS_LINK_SERVER + "/jobs/walls/remove_job/%s?id=%s&userid=%s&token=%s";
    private static final String URL_ADD_LIST_ON_MY_JOB_WALL = WS_LINK_SERVER + "/jobs/walls/add_job/%s?userid=%s&token=%s";
    private static final String URL_REMOVE_LIST_ON_MY_JOB_WALL = WS_LINK_SERVER + "/jobs/walls/remove_job/%s?userid=%s&token=%s";
    /**
     * The user id appears both in the path and as the userid parameter, so callers of this
     * template and the next one pass it twice.
     */
    private static final String URL_GET_LIST_FILTERS_JOB_WALL = WS_LINK_SERVER + "/users/%s/jobs/statuses?userid=%s&token=%s";
    private static final String URL_GET_LIST_FILTERS_ALL_JOB = WS_LINK_SERVER + "/users/%s/jobs/all/statuses?userid=%s&token=%s";
    /**
     * Page size is fixed at 10. kw is inserted as given, so both filter callers URL-encode the
     * search key before formatting.
     */
    private static final String URL_GET_JOB_WALL_AFTER_FILTER_STATUS = WS_LINK_SERVER + "/jobs/walls/filter_statuses?userid=%s&token=%s&status=%s&kw=%s&job_per_page=10&page=%s";
    private static final String URL_GET_ALL_JOB_AFTER_FILTER_STATUS = WS_LINK_SERVER + "/jobs/filter?userid=%s&token=%s&status=%s&kw=%s&job_per_page=10&page=%s";
    private static final String URL_FOLLOW_THIS_JOB = WS_LINK_SERVER + "/jobs/set_follow/%s?userid=%s&token=%s&follow=%s";
    private static final String URL_FLAG_THIS_JOB = WS_LINK_SERVER + "/jobs/set_flag/%s?userid=%s&token=%s&flag=%s";
    /**
     * The log slot receives a boolean, which %s renders as "true" or "false".
     */
    private static final String URL_JOB_JOURNAL_NEW = WS_LINK_SERVER + "/jobs/%s/job_entries?userid=%s&token=%s&page=%s&entry_per_page=%s&log=%s";
    public static final String URL_CREATE_JOB_JOURNAL_NEW_API = WS_LINK_SERVER + "/job_entries/journal-sharing?userid=%s&token=%s";

    public static final String URL_UPLOAD_PHOTO = WS_LINK_SERVER + "/jobs/%s/journal/%s/upload";

    private static final String URL_JOB_JOURNAL_GROUP_MEMBER = WS_LINK_SERVER + "/organizations/%s/users?userid=%s&token=%s";
    private static final String URL_SHARE_WITH           = WS_LINK_SERVER + "/jobs/%s/organizations/share?userid=%s&token=%s";
    private static final String URL_SHARE_WITH_NEW_API           = WS_LINK_SERVER + "/jobs/%s/jobs-sharing?userid=%s&token=%s";
    public static final String URL_JOB_DOCUMENTS = WS_LINK_SERVER + "/jobs/%s/uploaded-documents?userid=%s&token=%s";
    /**
     * Ends with a slash, so callJobDetailApi can append the job id as the next path segment; the
     * status and task prefixes below are used the same way.
     */
    private static final String URL_JOB_DETAILS = WS_LINK_SERVER + "/jobs/";
    private static final String URL_JOB_STATUS = WS_LINK_SERVER + "/jobs/job-status/";
    private static final String URL_TASK_STATUS = WS_LINK_SERVER + "/jobs/job-task/";
    private static final String URL_JOB_DETAIL_ADD_NOTES = WS_LINK_SERVER + "/jobs/%s/note?userid=%s&token=%s";
    private static final String URL_PUSH_NOTIFICATION_OFFLINE = WS_LINK_SERVER + "/users/send_notifications?userid=%s&token=%s";
    private static final String URL_NOTIFICATION_ENTRY = WS_LINK_SERVER + "/users/%s/notifications/paging?userid=%s&token=%s&page=%s&job_per_page=10";
    private static final String URL_GET_MEMBERS_IN_JOB = WS_LINK_SERVER + "/jobs/members/%s?userid=%s&token=%s&member_active=true";
    private static final String URL_GET_MEMBERS_NOT_IN_JOB = WS_LINK_SERVER + "/organizations/users/jobs/%s?userid=%s&token=%s";
    private static final String URL_PUT_MEMBERS_IN_JOB = WS_LINK_SERVER + "/jobs/update_members/%s?userid=%s&token=%s";
    private static final String URL_GET_PINNED_ENTRIES = WS_LINK_SERVER + "/users/%s/job_entries?userid=%s&token=%s";
    private static final String URL_PIN_UNPIN_JOB_ENTRY = WS_LINK_SERVER + "/jobs/%s/job_entries/%s/pinned?userid=%s&token=%s&is_pinned=%s";
    private static final String URL_COUNT_NOTIFICATION = WS_LINK_SERVER + "/users/%s/count_notifications_job_id?userid=%s&token=%s";

    /**
     * These codes are compared with ResponseData.getStatusCode() in checkStatusResponse and
     * checkResponse, and only 200 and 201 count as success there. 101 is handled separately from
     * WebServiceHelper's own timeout constant.
     */
    public static final int STATUS_CODE_REQUEST_TIMEOUT = 101;
    public static final int STATUS_CODE_SUCCESS = 200;
    public static final int STATUS_CODE_CREATE_SUCCESS = 201;
    public static final int STATUS_CODE_UNAUTHORIZED = 401;
    public static final int STATUS_CODE_PERMISSION = 403;
    public static final int STATUS_BAD_REQUEST = 400;

    /**
     * This dialog text is shared by checkResponseStatusCode, checkStatusResponse and createDialog.
     * Each check rewrites the fields before building its dialog, so that dialog shows the values
     * set just before it.
     */
    private static String DIALOG_TITLE;
    private static String DIALOG_OK;
    private static String DIALOG_CANCEL;
    private static String DIALOG_MESSAGE;
    /**
     * Passed as the content type of every request this class sends.
     */
    private static final String sContentType = "application/json";

    /**
     * All members are static, so the class is never instantiated.
     */
    private WebServiceController() {
    }

    /**
     * GET with no body. userId fills both the path segment and the userid parameter.
     */
    public static void callToCountNotification(int hashCodeOfActivity, String userId, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_COUNT_NOTIFICATION, userId, userId, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * Builds a two-level body. WebServiceUtility.getSpecialJson turns the four login fields into
     * one JSON string. The same map is then cleared and reused to carry only that string under
     * "user". Without clear() the bare email and password entries would be sent next to the
     * wrapper. remember_me is sent as text, so 1 becomes "1".
     */
    public static void callLoginApi(int hashCodeOfActivity, String email, String password, int remember_me,
                                    String googleRegID,
                                    ResponseDataInterface responseInterface) {
        Map<String, String> postData = new HashMap<>();
        postData.put("email", email);
        postData.put("password", password);
        postData.put("remember_me", remember_me + "");
        postData.put("gcm", googleRegID);
        String json = WebServiceUtility.getSpecialJson(postData);
        postData.clear();
        postData.put("user", json);
        WebServiceHelper.getInstance().executePostMethod(hashCodeOfActivity, URL_LOGIN, postData, true, sContentType, true, responseInterface);
    }

    /**
     * Reads the "user" object from the body and maps it to UserLogin. Any failure, from a body
     * that isn't JSON to a missing "user" key, is logged and yields null, so callers must check
     * for null.
     */
    public static UserLogin parseLoginApi(ResponseData responseData) {
        UserLogin user = null;
        try {
            String userData = new JSONObject(responseData.getData()).get("user").toString();
            user = parseByModel(userData, UserLogin.class);
        } catch (Exception e) {
            LogUtil.e("WebServiceController", "parseApiLogin", e);
        }
        return user;
    }

    public static void callJobApi(int hashCodeOfActivity, String token, String userid, String page, String search, int jobPerPage,
                                  ResponseDataInterface responseDataInterface) {
        // The search text is URL-encoded, so a '&' or space in it stays part of kw. page is a
        // String here, while callAllJobApi takes an int.
        String url = URL_JOB_WALL + "token=" + token + "&userid=" + userid + "&page=" + page + "&job_per_page=" + jobPerPage + "&kw=" + Uri.encode(search);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * The wall list is read from "listJobWall". A missing key throws JSONException, which is
     * logged, and the result stays empty. If parseByModel returns null for an element, that null
     * is added to the list rather than skipped.
     */
    public static ArrayList<JobInfos> parseJobListApi(JSONObject response) {
        ArrayList<JobInfos> listJob = new ArrayList<>();
        // Starts as an empty array, so the log line after the try still has something to print
        // when the key is missing.
        JSONArray array = new JSONArray();
        try {
            array = response.getJSONArray("listJobWall");
            for (int i = 0; i < array.length(); i++) {
                JobInfos jobInfos = parseByModel(array.get(i).toString(), JobInfos.class);
                listJob.add(jobInfos);
            }
        } catch (JSONException e) {
            LogUtil.e("WebServiceController", "parseJobListApi", e);
        }

        LogUtil.i("WebServiceController", "parseJobListApi", "" + array.toString());
        return listJob;
    }

    /**
     * Unlike the wall request, this sends the search text as "search" rather than "kw". page is an
     * int and is appended in decimal.
     */
    public static void callAllJobApi(int hashCodeOfActivity, String token, String userid, int page, String search, int jobPerPage,
                                     ResponseDataInterface responseDataInterface) {
        String url = URL_ALL_JOBS + "token=" + token + "&userid=" + userid + "&page=" + page + "&job_per_page=" + jobPerPage + "&search=" + Uri.encode(search);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * Reads "listJob". getJSONArray throws JSONException when the key is missing or isn't an
     * array; that is logged and whatever was added so far is returned, which is an empty list when
     * the key is absent.
     */
    public static ArrayList<JobInfos> parseAllJobListApi(@NonNull JSONObject response) {
        ArrayList<JobInfos> listJob = new ArrayList<>();
        try {
            JSONArray jsonArray = response.getJSONArray("listJob");
            if (jsonArray == null) {
                listJob = null;
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JobInfos jobInfos = parseByModel(jsonArray.get(i).toString(), JobInfos.class);
                    listJob.add(jobInfos);
                }
            }
        } catch (JSONException e) {
            LogUtil.e("WebServiceController", "parseAllJobListApi", e);
        }
        return listJob;
    }

    /**
     * GET of the job's uploaded documents: the job id goes in the path, and the user id and token
     * go in the query.
     */
    public static void callJobDocsAPI(int hashCodeOfActivity, String userid, String token, String jobID,
                                      ResponseDataInterface responseDataInterface) {

        String url = String.format(URL_JOB_DOCUMENTS, jobID, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);

    }

    /**
     * Returns active members only, because member_active=true is fixed in the template.
     */
    public static void callGetMembersInJobAPI(int hashCodeOfActivity, String userid, String token, String jobId,
                                              ResponseDataInterface responseDataInterface) {

        String url = String.format(URL_GET_MEMBERS_IN_JOB, jobId, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);

    }

    public static void callGetMembersNotInJobAPI(int hashCodeOfActivity, String userid, String token, String jobId,
                                                 ResponseDataInterface responseDataInterface) {

        String url = String.format(URL_GET_MEMBERS_NOT_IN_JOB, jobId, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);

    }

    /**
     * Sends one member's settings as the text of a one-element JSON array under "listUser", such
     * as [{"id":5,"on_dashboard":true,"followed":false,"is_active":true}].
     */
    public static void callPutMembersInJob(int hashCodeOfActivity, String userLoginId, String token, String jobId,
                                            long idUserLoginInMember, boolean onDashboard, boolean followed,
                                            boolean isActive,
                                            ResponseDataInterface responseDataInterface) {

        String url = String.format(URL_PUT_MEMBERS_IN_JOB, jobId, userLoginId, token);

        Map<String, String> postData = new HashMap<>();

        JSONObject item = new JSONObject();
        try {
            item.put("id", idUserLoginInMember);
            item.put("on_dashboard", onDashboard);
            item.put("followed", followed);
            item.put("is_active", isActive);
            String json = "[" + item.toString() + "]";
            postData.put("listUser", json);
        } catch (JSONException js) {
            LogUtil.e("WebServiceController", "callPutMembersInJob", js);
        }

        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, postData, true,
                sContentType, true, responseDataInterface);

    }

    /**
     * is_pinned is the boolean as text, and no body map is passed.
     */
    public static void callPutJobPinOrUnpinJobEntry(int hashCodeOfActivity, String userid, String token, String jobId,
                                                    String jobEntryId, boolean isPinned,
                                                    ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_PIN_UNPIN_JOB_ENTRY,  jobId, jobEntryId, userid, token, isPinned);
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, false,
                sContentType, true, responseDataInterface);
    }

    /**
     * userid fills both the path segment and the query parameter.
     */
    public static void callGetPinnedEntriesAPI(int hashCodeOfActivity, String userid, String token,
                                                    ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_GET_PINNED_ENTRIES, userid, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    public static void callGetListFilterStatuses(int hashCodeOfActivity, String userid, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_GET_LIST_FILTERS_JOB_WALL, userid, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    public static void callGetListFilterAllJobStatuses(int hashCodeOfActivity, String userid, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_GET_LIST_FILTERS_ALL_JOB, userid, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * Encoding the search key keeps spaces or '&' inside kw. page is written in decimal into the
     * fixed ten-per-page query.
     */
    public static void callGetJobWallAfterFilterStatus(int hashCodeOfActivity, String userid, String token, String status, String searchKey, int page, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_GET_JOB_WALL_AFTER_FILTER_STATUS, userid, token, status, Uri.encode(searchKey), page);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * Same shape as the wall filter, but against the all-jobs filter template.
     */
    public static void callGetAllJobAfterFilterStatus(int hashCodeOfActivity, String userId, String token, String status,
                                                      String searchKey, int page, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_GET_ALL_JOB_AFTER_FILTER_STATUS, userId, token, status, Uri.encode(searchKey), page);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * Paged notification entries, ten per page as fixed in the template; userid fills the path and
     * the parameter.
     */
    public static void callGetListEntriesNotification(int hashCodeOfActivity, String userid, String token, int page, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_NOTIFICATION_ENTRY, userid, userid, token, page);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * Uses the same wrapping as login: the email is serialised alone and then sent as the only
     * value under "user".
     */
    public static void callResetPasswordApi(int hashCodeOfActivity, String email, ResponseDataInterface responseDataInterface) {

        Map<String, String> postData = new HashMap<>();
        postData.put("email", email);
        String json = WebServiceUtility.getSpecialJson(postData);
        postData.clear();
        postData.put("user", json);
        WebServiceHelper.getInstance().executePostMethod(hashCodeOfActivity, URL_RESET_PASSWORD, postData, true, sContentType, true, responseDataInterface);

    }

    /**
     * The URL is built by concatenation, with values inserted as given. For example, jobId "42"
     * gives WS_LINK_SERVER + "/jobs/42?token=...&userid=...".
     */
    public static void callJobDetailApi(int hashCodeOfActivity, String userid, String token, String jobId, ResponseDataInterface responseDataInterface) {

        String url = URL_JOB_DETAILS + jobId + "?token=" + token + "&userid=" + userid;

        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);

    }

    /**
     * Maps the whole body to JobDetail. Parse failures are logged and return null.
     */
    public static JobDetail parseJobDetails(ResponseData response) {
        JobDetail jobDetail = null;
        try {
            jobDetail = parseByModel(response.getData(), JobDetail.class);
        } catch (Exception ex) {
            LogUtil.e("WebServiceController", "parseJobDetails", ex);
        }
        return jobDetail;
    }

    /**
     * page and itemPage are strings placed directly into page and entry_per_page, and log becomes
     * "true" or "false".
     */
    public static void callJobJournalApi(int hashCodeOfActivity, String id, String userId, String token,
                                         String page, String itemPage, boolean log, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_JOB_JOURNAL_NEW, id, userId, token, page, itemPage, log);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * PUT with no body map. The job id goes in the path, and the user id and token go in the
     * query.
     */
    public static void callAddJobWallApi(int hashCodeOfActivity, String id, String userid, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_ADD_LIST_ON_MY_JOB_WALL, id, userid, token);
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, true,
                sContentType, true, responseDataInterface);
    }

    public static void callRemoveJobWallApi(int hashCodeOfActivity, String id, String userId, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_REMOVE_LIST_ON_MY_JOB_WALL, id, userId, token);
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, true,
                sContentType, true, responseDataInterface);
    }

    /**
     * id is passed twice because the template uses it for both the path and the id parameter.
     */
    public static void callRemoveJobApi(int hashCodeOfActivity, String id, String userid, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_REMOVE_JOB_WALL, id, id, userid, token);
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, true,
                sContentType, true, responseDataInterface);
    }

    /**
     * "listJobEntries" is an object whose keys each hold an array. Entries from all arrays are
     * flattened into one list in key iteration order, so {"a":[e1,e2],"b":[e3]} yields three
     * items. A JSONException stops the walk and keeps what was already added.
     */
    public static ArrayList<JobJournalItems> parseJobJournal(ResponseData response) {
        ArrayList<JobJournalItems> list = new ArrayList<>();
        try {
            JSONObject obj = (JSONObject) new JSONObject(response.getData()).get("listJobEntries");
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                JSONArray jsonArray = obj.getJSONArray(next);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JobJournalItems item = parseByModel(jsonArray.get(i).toString(), JobJournalItems.class);
                    list.add(item);
                }
            }

        } catch (JSONException ex) {
            LogUtil.e("WebServiceController", "parseJobJournal", ex);
        }
        return list;
    }

    /**
     * Builds one list per key of obj. Each key is put before its value is read, so a key whose
     * value isn't an array still appears with an empty list. Elements that parse to null are
     * skipped, but a null in the final position empties that key's list: [x, null] gives [], while
     * [null, x] gives [x].
     */
    public static HashMap<String, List<CustomSales>> parseCustomField(JSONObject obj) {
        HashMap<String, List<CustomSales>> list = new HashMap<>();
        try {
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                list.put(next, new ArrayList<CustomSales>());
                JSONArray jsonArray = obj.getJSONArray(next);
                for (int i = 0; i < jsonArray.length(); i++) {
                    CustomSales item = parseByModel(jsonArray.get(i).toString(), CustomSales.class);
                    if (item != null) {
                        list.get(next).add(item);
                    } else {
                        if (i == jsonArray.length() - 1)
                            list.get(next).clear();
                    }
                }
            }

        } catch (JSONException ex) {
            LogUtil.e("WebServiceController", "parseJobJournal", ex);
        }
        return list;
    }

    /**
     * Reads "job_info" and maps it to CurrentJobFlag. A missing key is logged and returns null.
     */
    public static CurrentJobFlag parseJobFlagStatus(ResponseData response) {
        CurrentJobFlag flag = null;
        try {
            JSONObject obj = (JSONObject) new JSONObject(response.getData()).get("job_info");
            flag = parseByModel(obj.toString(), CurrentJobFlag.class);
        } catch (JSONException ex) {
            LogUtil.e("WebServiceController", "getFlagStatus", ex);
        }
        return flag;
    }


    /**
     * Sets the default dialog text first: the error title, the OK and Cancel labels, and the raw
     * response body as the message. checkStatusResponse then overwrites the title or message for
     * known codes, so the order matters. On failure the progress dialog is hidden before the error
     * dialog appears. For example, a 403 shows the warning title and the permission text, and
     * pressing OK finishes the activity.
     */
    public static boolean checkResponseStatusCode(ResponseData responseData, final Context context,
                                                  final OnClickAlertDialogListener onClickAlertDialogListener) {
        boolean isSuccess = false;

        DIALOG_TITLE = context.getString(R.string.error_title);
        DIALOG_OK = context.getString(R.string.ok_title);
        DIALOG_CANCEL = context.getString(R.string.cancel_title);
        DIALOG_MESSAGE = responseData.getData();

        if (checkStatusResponse(responseData.getStatusCode(), context)) {
            isSuccess = true;
        } else {
            Utilities.hideProgressDialog();
            createDialog(responseData.getStatusCode(), false, context, onClickAlertDialogListener).show();
        }

        return isSuccess;
    }

    /**
     * Handles two timeout codes. WebServiceHelper's constant gets a warning title and
     * warning_time_out, while this class's 101 keeps the error title and gets request_time_out.
     * Java rejects duplicate case labels, so the two constants differ.
     */
    private static boolean checkStatusResponse(int status, final Context context) {
        boolean isSuccess = false;

        switch (status) {
            case WebServiceHelper.STATUS_CODE_REQUEST_TIMEOUT: {
                DIALOG_TITLE = context.getString(R.string.warning_title);
                DIALOG_MESSAGE = context.getString(R.string.warning_time_out);
            }
            break;
            case STATUS_CODE_SUCCESS:
            case WebServiceController.STATUS_CODE_CREATE_SUCCESS: {// success
                isSuccess = true;
            }
            break;

            case STATUS_CODE_UNAUTHORIZED: {
                DIALOG_MESSAGE = checkUnauthorized(context);
            }
            break;
            // On ForgotPasswordActivity a 400 keeps the server's own body as the message.
            case STATUS_BAD_REQUEST: {
                if (!(context instanceof ForgotPasswordActivity))
                    DIALOG_MESSAGE = context.getString(R.string.bad_request);
            }
            break;
            case STATUS_CODE_PERMISSION: {
                DIALOG_TITLE = context.getString(R.string.warning_title);
                DIALOG_MESSAGE = context.getString(R.string.warning_permission);

            }
            break;
            case WebServiceController.STATUS_CODE_REQUEST_TIMEOUT: {
                DIALOG_MESSAGE = context.getString(R.string.request_time_out);
            }
            break;
            // Other codes, such as 500, keep the error title and the response body, and the method
            // returns false.
            default:
                break;
        }

        return isSuccess;
    }

    /**
     * ForgotPasswordActivity is tested first, so it gets unauthorized_forgot even though
     * isLoginScreen also matches it. The other login screens get unauthorized_login, and every
     * other screen gets the general text.
     */
    private static String checkUnauthorized(Context context) {

        return context instanceof ForgotPasswordActivity ? context.getString(R.string.unauthorized_forgot) :
                isLoginScreen(context) ? context.getString(R.string.unauthorized_login) : context.getString(R.string.unauthorized);

    }

    /** The screens where a 401 refuses a login rather than ending a session. */
    private static boolean isLoginScreen(Context context) {
        return context instanceof LoginActivity || context instanceof LoginSelectActivity
                || context instanceof SplashActivity || context instanceof ForgotPasswordActivity;
    }

    /**
     * The dialog reads the DIALOG_* fields when it is created. The cancel label is empty when
     * isCancel is false, the only value checkResponseStatusCode passes.
     */
    private static AlertDialog createDialog(final int code, final boolean isCancel, final Context context,
                                            final OnClickAlertDialogListener onClickAlertDialogListener) {
        return Utilities.onCreateSystemAlertDialog(context, DIALOG_TITLE, DIALOG_MESSAGE, DIALOG_OK,
                isCancel ? DIALOG_CANCEL : "", new OnClickAlertDialogListener() {
                    @Override
                    public void onOKClick() {
                        // The caller's listener runs before the session or screen handling below,
                        // so it still runs while the activity is open.
                        if (onClickAlertDialogListener != null) {
                            onClickAlertDialogListener.onOKClick();
                        }
                        // After a 401, token expiry handling runs everywhere except the login
                        // screens.
                        if (code == WebServiceController.STATUS_CODE_UNAUTHORIZED) {
                            // On the login screens OK does nothing further after a 401. For a 403,
                            // context must be an Activity, because it is cast in order to finish
                            // the screen.
                            if (isLoginScreen(context)) {
                            } else {
                                //handle token
                                Utilities.handleTokenExpired(context);
                            }
                        } else if (code == STATUS_CODE_PERMISSION) {
                            ((Activity) context).finish();
                        }
                    }

                });
    }

    /**
     * Returns true only for 200 and 201, so 204 or 101 gives false. Unlike
     * checkResponseStatusCode, it shows nothing and leaves the DIALOG_* fields untouched.
     */
    public static boolean checkResponse(int statusCode) {
        boolean isValid = true;
        switch (statusCode) {
            case STATUS_CODE_SUCCESS:
            case STATUS_CODE_CREATE_SUCCESS:
                break;

            default:
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * Null or empty text returns null without reaching Gson. Text Gson can't read is logged and
     * also returns null, so every parser built on this can produce null values. A Gson instance
     * with default settings is created on each call.
     */
    public static <T> T parseByModel(String responseData, Class<T> classOfT) {
        T result = null;
        if (!TextUtils.isEmpty(responseData)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            try {
                result = gson.fromJson(responseData, classOfT);
            } catch (JsonSyntaxException e) {
                LogUtil.e("WebServiceController", "parseByModel", e);
            }
        }
        return result;
    }

    /**
     * Uses the same two-level body as login, but the fields are wrapped under "authentication",
     * provider is fixed to "google", and uid and name are added.
     */
    public static void callLoginGoogleApi(int hashCodeOfActivity, String uid, String email, String name, int remember_me,
                                    String googleRegID,
                                    ResponseDataInterface responseInterface) {
        Map<String, String> postData = new HashMap<>();
        postData.put("uid", uid);
        postData.put("provider", "google");
        postData.put("email", email);
        postData.put("name", name);
        postData.put("remember_me", remember_me + "");
        postData.put("gcm", googleRegID);
        String json = WebServiceUtility.getSpecialJson(postData);
        postData.clear();
        postData.put("authentication", json);
        WebServiceHelper.getInstance().executePostMethod(hashCodeOfActivity, URL_LOGIN_GOOGLE, postData, true, sContentType, true, responseInterface);
    }

    /**
     * jobStatusId is appended as a path segment. mark is a boxed Boolean concatenated into
     * completed, so a null would be sent as the text "null".
     */
    public static void callJobStatus(int hashCodeOfActivity, String jobStatusId, String userID, String token, Boolean mark,
                                     ResponseDataInterface responseDataInterface) {
        String url = URL_JOB_STATUS + jobStatusId + "?token=" + token + "&userid=" + userID + "&completed=" + mark;
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, true,
                sContentType, true, responseDataInterface);
    }

    /**
     * Unlike most parsers here, this throws JSON errors to the caller, and only a null
     * responseData returns null. It reads the "jobStatus" object.
     */
    public static JobStatus parseJobStatus(ResponseData responseData) throws JSONException {
        JobStatus jobStatus = null;
        if (responseData != null) {
            JSONObject jsonObject = (JSONObject) new JSONObject(responseData.getData()).get("jobStatus");
            jobStatus = parseByModel(jsonObject.toString(), JobStatus.class);
        }
        return jobStatus;
    }

    /**
     * Same as callJobStatus, but against the job-task path.
     */
    public static void callTaskStatus(int hashCodeOfActivity, String jobStatusId, String userID, String token, Boolean mark,
                                      ResponseDataInterface responseDataInterface) {
        String url = URL_TASK_STATUS + jobStatusId + "?token=" + token + "&userid=" + userID + "&completed=" + mark;
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, true,
                sContentType, true, responseDataInterface);
    }

    /**
     * Reads "jobTask", with the same throwing rules as parseJobStatus.
     */
    public static JobTask parseTaskStatus(ResponseData responseData) throws JSONException {
        JobTask jobTask = null;
        if (responseData != null) {
            JSONObject jsonObject = (JSONObject) new JSONObject(responseData.getData()).get("jobTask");
            jobTask = parseByModel(jsonObject.toString(), JobTask.class);
        }
        return jobTask;
    }

    /**
     * list is sent as a string value inside the entry, and file_format is always "0". The fields
     * are serialised together, logged together with list, and then sent alone under "jobEntry".
     */
    public static void callCreateJobJournalApi(int hashCodeOfActivity, String token, String jobId, String userId,
                                               String text, String sharedOrganizationId, String priority,
                                               String requestKey, String groupKey, String list,
                                               ResponseDataInterface responseInterface) {

        Map<String, String> postData = new HashMap<>();
        postData.put("job_id", jobId);
        postData.put("user_id", userId);
        postData.put("text", text);
        postData.put("shared_jobs", sharedOrganizationId);
        postData.put("priority", priority);
        postData.put("request_key", requestKey);
        postData.put("group_key", groupKey);
        postData.put("list_user", list);
        postData.put("file_format", "0");
        String json = WebServiceUtility.getSpecialJson(postData);
        LogUtil.i("WebServiceController", "Api", list + " / " + json);
        postData.clear();
        postData.put("jobEntry", json);
        String url = String.format(URL_CREATE_JOB_JOURNAL_NEW_API, userId, token);
        WebServiceHelper.getInstance().executePostMethod(hashCodeOfActivity, url, postData, true, sContentType, true, responseInterface);
    }

    /**
     * id is sent both in the body and in the URL path. The body is wrapped under "job" and sent as
     * a PUT.
     */
    public static void callUpdateNoteApi(int hashCodeOfActivity, String id, String jobNotes, String userId, String token, ResponseDataInterface responseInterface) {
        Map<String, String> postData = new HashMap<>();
        postData.put("id", id);
        postData.put("job_notes", jobNotes);
        String json = WebServiceUtility.getSpecialJson(postData);
        postData.clear();
        postData.put("job", json);
        String url = String.format(URL_JOB_DETAIL_ADD_NOTES, id, userId, token);
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, postData, true, sContentType, true, responseInterface);
    }

    /**
     * groupId fills the organization path segment, and userid and token fill the query.
     */
    public static void callToApiGroupMember(int hashCodeOfActivity, String groupId, String userid, String token,
                                            ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_JOB_JOURNAL_GROUP_MEMBER, groupId, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * Throws JSONException to the caller when the body or "listUser" is unreadable. Elements that
     * parse to null are kept in the list.
     */
    public static ArrayList<UserLogin> parseGroupMember(ResponseData responseData) throws JSONException {
        ArrayList<UserLogin> list = new ArrayList<>();
        JSONArray jsonArray = new JSONObject(responseData.getData()).getJSONArray("listUser");
        for (int i = 0; i < jsonArray.length(); i++) {
            UserLogin member = parseByModel(jsonArray.get(i).toString(), UserLogin.class);
            list.add(member);
        }
        return list;
    }

    /**
     * A missing "listJobSharing" key is logged, and the method returns an empty list.
     */
    public static ArrayList<EntryObjectShare> parseOrganizationShareWith(ResponseData responseData)  {
        ArrayList<EntryObjectShare> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(responseData.getData()).getJSONArray("listJobSharing");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    EntryObjectShare share = parseByModel(jsonArray.get(i).toString(), EntryObjectShare.class);
                    list.add(share);
                }
            }
        } catch (JSONException ex) {
            LogUtil.e("WebServiceController", "parseOrganizationShareWith", ex);
        }
        return list;
    }

    /**
     * This and callToApiShareWithNewApi differ only in the template they format.
     */
    public static void callToApiShareWith(int hashCodeOfActivity, String id, String userid, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_SHARE_WITH, id, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    public static void callToApiShareWithNewApi(int hashCodeOfActivity, String id, String userid, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_SHARE_WITH_NEW_API, id, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * A plain GET with no body; the user id and token go only in the query.
     */
    public static void callNotificationOffline(int hashCodeOfActivity, String userid, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_PUSH_NOTIFICATION_OFFLINE, userid, token);
        WebServiceHelper.getInstance().executeGetMethod(hashCodeOfActivity, url, null, sContentType, true, responseDataInterface);
    }

    /**
     * followFlag is written into the query as "true" or "false", and no body is sent.
     */
    public static void callToApiFollowJob(int hashCodeOfActivity, String jobID, String userID, String token, boolean followFlag, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_FOLLOW_THIS_JOB, jobID, userID, token, followFlag);
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, true,
                sContentType, true, responseDataInterface);
    }

    /**
     * Same as callToApiFollowJob, with the flag parameter in place of follow.
     */
    public static void callToApiFlagJob(int hashCodeOfActivity, String jobID, String userID, String token, boolean flag, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_FLAG_THIS_JOB, jobID, userID, token, flag);
        WebServiceHelper.getInstance().executePutMethod(hashCodeOfActivity, url, null, true,
                sContentType, true, responseDataInterface);
    }

    /**
     * Reads the nested job.organization object. Any exception, including a "job" value that isn't
     * an object, is logged and returns null.
     */
    public static OrganizationInfos parseOrganizationInfos(ResponseData responseData) {
        OrganizationInfos organization = null;
        try {
            String organizationData = ((JSONObject) new JSONObject(responseData.getData()).get("job"))
                    .get("organization").toString();
            organization = parseByModel(organizationData, OrganizationInfos.class);
        } catch (Exception e) {
            LogUtil.e("WebServiceController", "parseApiLogin", e);
        }
        return organization;
    }

    /**
     * POST with a null body, so all values travel in the URL.
     */
    public static void callToApiLogout(int hashCodeOfActivity, String userID, String token, ResponseDataInterface responseDataInterface) {
        String url = String.format(URL_LOGOUT, token, userID);
        WebServiceHelper.getInstance().executePostMethod(hashCodeOfActivity, url, null,
                true, sContentType, true, responseDataInterface);
    }

    /**
     * Takes the array directly rather than a response. Any exception stops the loop and returns
     * the items parsed so far.
     */
    public static ArrayList<JobEntry> parseListNotificationOffline(JSONArray jsonArray) {
        ArrayList<JobEntry> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JobEntry item = parseByModel(jsonArray.get(i).toString(), JobEntry.class);
                list.add(item);
            }
        } catch (Exception e) {
            LogUtil.e("WebServiceController", "parseApiLogin", e);
        }
        return list;
    }
}
