package com.velmetec.jobmanagement.interfaces;

/**
 * Callback pair for the network becoming available or unavailable.
 */
public interface NetworkCheckerInterface {
	/**
	 * Called when mobile network turn on
	 */
	void networkOn();

	/** 
	 * Called when mobile network turn off
	 */
	void networkOff();
}
