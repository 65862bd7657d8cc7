package com.velmetec.jobmanagement.interfaces;

import android.util.DisplayMetrics;
import android.view.View;

import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.models.EntryObjectShare;
import com.velmetec.jobmanagement.utils.EnumSlide;
import com.velmetec.jobmanagement.view.AddMemberView;
import com.velmetec.jobmanagement.view.DocumentView;
import com.velmetec.jobmanagement.view.MemberView;
import com.velmetec.jobmanagement.view.PostCommentView;

import java.util.List;

/**
 * Contract the job journal activity exposes to its views: session values, the urgent flag, and
 * lazily created child views.
 */
public interface IJobJournalActivityListener {
	String getToken();

	String getId();

	String getLoginUserId();

	boolean isUrgent();

	void setUrgent(boolean mUrgent);

	DisplayMetrics getDisplayMetrics();

	/**
	 * Method create AddMemberView
	 * --------------
	 * @param isCreate : true if need to create view object
	 */
	void createAddMemberView(boolean isCreate);

	/**
	 * Method create MemberView
	 * --------------
	 * @param isCreate : true if need to create view object
	 */
	void createMemberView(boolean isCreate);

	/**
	 * Method create DocumentView
	 * --------------
	 * @param isCreate : true if need to create view object
	 */
	void createDocumentVew(boolean isCreate);

	/**
	 * Method create PostCommentView
	 * --------------
	 * @param isCreate : true if need to create view object
	 */
	void createPostCommentView(boolean isCreate);

	void onSlideDownRel();

	DocumentView getDocumentView();

	/**
	 * Paired getter and setter, so callers can read and toggle the member animation state.
	 */
	boolean isFlagAnimationJobMember();

	void setFlagAnimationJobMember(boolean viewAnimation);

	/**
	 * <Post condition>: the group members of the current job, with a fixed "All" entry first
	 */
	List<UserLogin> getGroupMembers();

	/**
	 * <Post condition>: mPostCommentView is instance
	 */
	PostCommentView getPostCommentView();

	/**
	 * <Post condition>: mAddMemberView is instance
	 */
	AddMemberView getAddMemberView();

	MemberView getMemberView();

	/**
	 * Boxed Boolean, so callers unboxing it must handle a possible null.
	 */
	Boolean getIsShow();

	void setIsShow(Boolean mIsShow);

	int getCameraCodeActivity();

	/**
	 * The result is reported only through callback.processResultCallback, with fileUrl as the
	 * source and fileName as the target name.
	 */
	void downloadFileDocs(DownloadFileCallbackInterface callback, String fileName, String fileUrl);

	/** animation slide up and slide down
	 * @param direction: param slide
	 * @param view: current view of slide
	 */
	public void animationView(EnumSlide direction, View view);

	/**
	 * Entries the current item is shared with.
	 */
	List<EntryObjectShare> getShareWiths();
}
