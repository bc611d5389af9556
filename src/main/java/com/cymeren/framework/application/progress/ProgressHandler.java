package com.cymeren.framework.application.progress;

/**
 * Shows the progress of long operations. startProgress and stopProgress bracket work of unknown
 * length; a ProgressObserver reports measured progress through setProgress.
 */
public interface ProgressHandler {

	public void startProgress();

	public void stopProgress();

	/**
	 * @param value The progress, between minimum and maximum.
	 * @param message What is being done, e.g. the stage name; may be empty.
	 */
	public void setProgress(int value, int minimum, int maximum, String message);
}
