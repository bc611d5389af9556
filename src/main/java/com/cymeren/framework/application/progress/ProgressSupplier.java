package com.cymeren.framework.application.progress;

/**
 * Something whose progress a ProgressObserver polls. A staged supplier also reports the progress
 * of its current stage; getStageProgress then also refreshes the overall value that getProgress
 * returns.
 */
public interface ProgressSupplier {

	public boolean isStagedProgress();

	public int getStageProgress();

	public String getStageName();

	public int getProgress();

	public int getProgressMinimum();

	public int getProgressMaximum();
}
