/*
 * Shows the job's document list and opens a tapped document on the device. The constructor builds
 * the panel, wires the back button and item clicks, then fetches the documents for the listener's
 * job. On success they are sorted, bound to the list and the panel slides up into view. A tap
 * derives a local file name from the document URL and checks its extension against the supported
 * list. If the file is not already in the document folder, the listener downloads it. A viewer is
 * then launched according to the file type. Missing network, failed downloads and missing viewer
 * apps each end in an alert.
 */
package com.velmetec.jobmanagement.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.ViewDocumentActivity;
import com.velmetec.jobmanagement.adapters.DocsArrayAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.DownloadFileCallbackInterface;
import com.velmetec.jobmanagement.interfaces.IJobJournalActivityListener;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.FileToDownloadDocument;
import com.velmetec.jobmanagement.models.JobDocs;
import com.velmetec.jobmanagement.models.JobDocsItem;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.CustomComparator;
import com.velmetec.jobmanagement.utils.EnumSlide;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Use for display Document view.
 * 
 */
public class DocumentView extends AbstractView {

	private RelativeLayout relJobDoc;
	private Button ivJobDocsBack;
	private ListView lvDoc;
	/**
	 * Set by the last successful load. Item clicks index into its document list, which is the same
	 * sorted list the adapter shows, so positions line up.
	 */
	private JobDocs jobDocs;
	private DocsArrayAdapter docsArrayAdapter = null;
	/**
	 * Tag passed to LogUtil for this class's error logs.
	 */
	private String TAG = "DocumentView";

	/**
	 * Constructor
	 * 
	 */
	public DocumentView(Activity context, int width, int height,
			IJobJournalActivityListener listener) {
		super(context, listener);
		View view = inflate(context, R.layout.layout_job_docs, null);
		// The inflated content starts invisible before it is added as this view's child.
		view.setVisibility(View.INVISIBLE);
		this.addView(view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The BELOW rule only takes effect when this view sits in a RelativeLayout that holds the
		// title view.
		params.addRule(RelativeLayout.BELOW, R.id.test_client_relTitle);
		this.setLayoutParams(params);
		this.measure(width, height);
		// initView must run before loadJobDocs, because the load callback uses lvDoc and
		// relJobDoc.
		initView();
		loadJobDocs();

	}

	/**
	 * 
	 * Init all of attribute on view
	 * 
	 */
	private void initView() {
		relJobDoc = (RelativeLayout) findViewById(R.id.rel_job_doc);
		ivJobDocsBack = (Button) findViewById(R.id.job_docs_ivBack);
		lvDoc = (ListView) findViewById(R.id.job_docs_lv);

		if (ivJobDocsBack != null) {
			ivJobDocsBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled on the first tap so repeated taps cannot start another slide-down.
					// Nothing in this class enables it again.
					ivJobDocsBack.setEnabled(false);
					listener.animationView(EnumSlide.TopToBottom, relJobDoc);
				}
			});
		}
		if (lvDoc != null) {
			lvDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position is used directly as an index into jobDocs' document list.
					// This works because the adapter was built from that same list.
					final FileToDownloadDocument fileToDownloadDocument = jobDocs
							.getListDocument().get(position).getFile();
					String fileName = "";
					int headIndex;
					if (fileToDownloadDocument.getUrl().contains("https://"))
						headIndex = 8;
					else
						headIndex = 7;
					int index = fileToDownloadDocument.getUrl().indexOf("?");
					// A URL with no query part is taken to its end.
					fileName = fileToDownloadDocument.getUrl().substring(
							headIndex, index < 0 ? fileToDownloadDocument.getUrl().length() : index);
					fileName = fileName.replace("/", "_");
					// The type is whatever follows the last dot. With no dot, lastIndexOf returns
					// -1, so the whole name becomes the type.
					int index_dot = fileName.lastIndexOf(".");
					final String typeOfFile = fileName.substring(index_dot + 1,
							fileName.length());
					// Unsupported types only produce a warning dialog; nothing is downloaded.
					if (checkSupportFile(typeOfFile))
						checkSupportFileIsSuccess(fileName, typeOfFile,
								fileToDownloadDocument);
					else
						Utilities
								.onCreateSystemAlertDialog(
										mContext,
										mContext.getString(R.string.warning_title),
										mContext.getString(R.string.cannot_open_document),
										mContext.getString(R.string.ok_title),
										null).show();

				}
			});
		}

	}

	/**
	 * Check can open document or not then open document for a user
	 * 
	 * @param fileName
	 * @param typeOfFile
	 * @param fileToDownloadDocument
	 */
	private void checkSupportFileIsSuccess(final String fileName,
			final String typeOfFile,
			final FileToDownloadDocument fileToDownloadDocument) {
		// OK on the no-network dialog retries this whole method with the same arguments.
		if (!NetworkRegister.checkNetWorkInThread(mContext)) {
			// show an alert dialog
			Utilities.onCreateSystemAlertDialog(
					mContext,
					mContext.getString(R.string.network_error_title),
					mContext.getString(R.string.network_unavailable),
					mContext.getString(R.string.ok_title),
					mContext.getString(R.string.cancel_title),
					new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							checkSupportFileIsSuccess(fileName, typeOfFile,
									fileToDownloadDocument);
						}
					}).show();
			return;
		} else {
			try {
				// Looks in the document folder under the app root folder for a file with the same
				// name. If one is found, it is opened without downloading.
				boolean check = onCheckExistName(
						fileName,
						Uri.parse(
								"file://"
										+ Utilities.getRootFolder(mContext)
												.getAbsolutePath()
										+ mContext
												.getString(R.string.document_folder))
								.getEncodedPath());
				// Otherwise the listener downloads the URL under fileName, and the callback either
				// opens the file or warns that the document could not be fetched.
				if (!check)
					listener.downloadFileDocs(
							new DownloadFileCallbackInterface() {
								@Override
								public void processResultCallback(
										boolean downloadResult) {
									if (downloadResult)
										openDocument(fileName, typeOfFile);
									else
										Utilities
												.onCreateSystemAlertDialog(
														mContext,
														mContext.getString(R.string.warning_title),
														mContext.getString(R.string.cannot_get_job_docs),
														mContext.getString(R.string.ok_title),
														null).show();
								}
							}, fileName, fileToDownloadDocument.getUrl());
				else
					openDocument(fileName, typeOfFile);
			} catch (Exception e) {
				// Any exception from building the path, checking the folder or starting the
				// download is logged and shown as a file-name error.
				LogUtil.e(TAG, "onCreateDocuments", e);
				Utilities.onCreateSystemAlertDialog(mContext,
						mContext.getString(R.string.warning_title),
						mContext.getString(R.string.get_file_name_error),
						mContext.getString(R.string.ok_title), null).show();
			}
		}

	}

	/**
	 * Support function check format file type of file is support or not
	 * 
	 * @return boolean If document file supported, return true, otherwise
	 *         return false;
	 */
	private boolean checkSupportFile(String fileType) {
		// Case-insensitive match against the file string-array resource, so an upper-case
		// extension matches a lower-case entry.
		String[] fileFilters = this.getResources().getStringArray(R.array.file);
		boolean haveFile = false;
		for (String item : fileFilters) {
			if (fileType.equalsIgnoreCase(item)) {
				haveFile = true;
				break;
			}
		}
		return haveFile;
	}

	/**
	 * check name of document is exist or not in folder
	 * 
	 * @param fileName
	 * @param strURL
	 * @return boolean If document file is exist, return true, otherwise return
	 *         false;
	 */
	public Boolean onCheckExistName(String fileName, String strURL) {
		File dir = new File(strURL);
		// A missing folder is created. If creation fails, the file is reported as absent, which
		// makes the caller download it.
		if (!dir.exists() && !dir.mkdir()) {
			return false;
		}
		File[] listImageFile = dir.listFiles();
		Boolean check = false;
		// Exact, case-sensitive comparison against the folder's direct entries only.
		for (File item : listImageFile) {
			if (item.getName().equals(fileName)) {
				check = true;
				break;
			}
		}
		return check;
	}

	/**
	 * Open document have been download from server
	 * 
	 * @param fileName
	 * @param typeOfFile
	 */
	private void openDocument(String fileName, String typeOfFile) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Extensions listed in the image array open through a VIEW intent typed image/<ext>.
			// txt goes to ViewDocumentActivity with NAME and URL extras. Everything else uses
			// application/<ext>. For example, type pdf gives application/pdf.
			String[] typeImage = getResources().getStringArray(R.array.image);
			boolean isImage = false;
			for (String item : typeImage) {
				if (item.equalsIgnoreCase(typeOfFile)) {
					isImage = true;
					break;
				}
			}
			if (isImage) {
				intent.setDataAndType(
						Uri.parse("file://"
								+ Utilities.getRootFolder(mContext)
										.getAbsolutePath()
								+ mContext.getString(R.string.document_folder)
								+ "/" + fileName), "image/" + typeOfFile);
			} else {
				if ("txt".equalsIgnoreCase(typeOfFile)) {
					intent = new Intent(mContext, ViewDocumentActivity.class);
					intent.putExtra("NAME", fileName);
					intent.putExtra(
							"URL",
							Uri.parse(
									"file://"
											+ Utilities.getRootFolder(mContext)
													.getAbsolutePath()
											+ mContext
													.getString(R.string.document_folder)
											+ "/" + fileName).getEncodedPath());
				} else {
					intent.setDataAndType(
							Uri.parse("file://"
									+ Utilities.getRootFolder(mContext)
											.getAbsolutePath()
									+ mContext
											.getString(R.string.document_folder)
									+ "/" + fileName),
							"application/" + typeOfFile);
				}
			}
			mContext.startActivity(intent);
			// The same slide transition runs for every launched viewer, ViewDocumentActivity
			// included.
			mContext.overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_hold_dim);
		} catch (ActivityNotFoundException exNotfound) {
			// ActivityNotFoundException means no installed app handles the intent and gets a
			// default-app warning. Any other failure gets a cannot-open warning.
			LogUtil.e(TAG, "downloadFileDocs", exNotfound);
			Utilities.onCreateSystemAlertDialog(mContext,
					mContext.getString(R.string.warning_title),
					mContext.getString(R.string.default_app_error),
					mContext.getString(R.string.ok_title), null).show();
		} catch (Exception ex) {
			LogUtil.e(TAG, "downloadFileDocs", ex);
			Utilities.onCreateSystemAlertDialog(mContext,
					mContext.getString(R.string.warning_title),
					mContext.getString(R.string.cannot_open_document),
					mContext.getString(R.string.ok_title), null).show();
		}
	}

	/**
	 * load all of job docs from server
	 * 
	 */
	private void loadJobDocs() {
		// check connectivity
		if (!NetworkRegister.checkNetWorkInThread(mContext)) {
			// show an alert dialog
			Utilities.onCreateSystemAlertDialog(
					mContext,
					mContext.getString(R.string.network_error_title),
					mContext.getString(R.string.network_unavailable),
					mContext.getString(R.string.ok_title),
					mContext.getString(R.string.cancel_title),
					new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							// OK on the no-network dialog retries the load.
							loadJobDocs();
						}
					}).show();
			return;
		} else {
			showProgressDiaLog();
			// call API to get list of job docs
			WebServiceController.callJobDocsAPI(hashCode(),
					listener.getLoginUserId(), listener.getToken(),
					listener.getId(), new ResponseDataInterface() {
						@Override
						public void processResponseData(
								ResponseData responseData) {
							boolean isSuccess = WebServiceController
									.checkResponseStatusCode(responseData,
											mContext, null);
							// On failure or a null parse the panel is not slid in. The progress
							// dialog is hidden either way.
							if (isSuccess) {
								jobDocs = WebServiceController.parseByModel(
										responseData.getData(), JobDocs.class);
								if (jobDocs != null) {
									List<JobDocsItem> jobDocsItems = jobDocs
											.getListDocument();
									// Sorted in place, so jobDocs, the adapter and click positions
									// all share one order.
									Collections.sort(jobDocsItems,
											new CustomComparator());
									docsArrayAdapter = new DocsArrayAdapter(
											mContext,
											R.layout.layout_job_docs_item,
											jobDocsItems);
									lvDoc.setAdapter(docsArrayAdapter);
									// The panel slides up from the bottom. The back button
									// reverses this with a top-to-bottom slide.
									listener.animationView(
											EnumSlide.BottomToTop, relJobDoc);
								}
							}
							hideProgressDiaLog();
						}
					});
		}

	}

	/**
	 * Get Relative layout of DocumentView
	 * 
	 * @return RelativeLayout
	 */
	public RelativeLayout getRlRelJobDoc() {
		return relJobDoc;
	}

}
