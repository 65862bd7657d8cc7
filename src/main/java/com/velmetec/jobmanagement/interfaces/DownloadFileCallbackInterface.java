package com.velmetec.jobmanagement.interfaces;

/**
 * Result callback passed to IJobJournalActivityListener.downloadFileDocs.
 */
public interface DownloadFileCallbackInterface {
	/**
	 * Result callback for file downloaded
	 * @param isSuccess : true if file is downloaded with no error
	 */
	void processResultCallback(boolean isSuccess);
}
