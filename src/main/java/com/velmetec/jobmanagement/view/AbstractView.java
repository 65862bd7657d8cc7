/*
 * Base LinearLayout for the job journal's sliding panels: it holds the hosting Activity and the
 * listener that subclasses call back into, and routes progress dialog display through Utilities.
 */
package com.velmetec.jobmanagement.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.velmetec.jobmanagement.interfaces.IJobJournalActivityListener;
import com.velmetec.jobmanagement.utils.Utilities;

public class AbstractView extends LinearLayout {

	protected IJobJournalActivityListener listener;
	protected Activity mContext;

	public AbstractView(Activity context, IJobJournalActivityListener listener) {
		super(context);
		this.listener = listener;
		this.mContext = context;
	}

	public void showProgressDiaLog() {
		Utilities.showProgressDialog(mContext);
	}

	public void hideProgressDiaLog() {
		Utilities.hideProgressDialog();
	}

}
