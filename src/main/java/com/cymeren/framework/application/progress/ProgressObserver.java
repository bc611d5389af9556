package com.cymeren.framework.application.progress;

/**
 * Thread that polls a ProgressSupplier about twice a second and passes what it reads to a
 * ProgressHandler, until the overall progress reaches its maximum.
 */
public class ProgressObserver extends Thread {

	public static final long POLL_INTERVAL = 500;

	ProgressHandler handler;
	ProgressSupplier supplier;
	boolean stopWhenDone;
	String title;
	CancelHandler cancelHandler;

	/**
	 * @param stopWhenDone Calls the handler's stopProgress when the supplier is done.
	 * @param title Put before the stage name in the progress message.
	 * @param cancelHandler The handler that can cancel the observed operation; may be null.
	 */
	public ProgressObserver(ProgressHandler handler, ProgressSupplier supplier, boolean stopWhenDone, String title, CancelHandler cancelHandler) {
		this.handler = handler;
		this.supplier = supplier;
		this.stopWhenDone = stopWhenDone;
		this.title = title;
		this.cancelHandler = cancelHandler;
	}

	public ProgressObserver(ProgressHandler handler, ProgressSupplier supplier, boolean stopWhenDone) {
		this(handler, supplier, stopWhenDone, "", null);
	}

	public void run() {
		int max = supplier.getProgressMaximum();
		int progress = supplier.getProgressMinimum();
		while (progress < max) {
			String message = title;
			// A staged supplier's getStageProgress reads the overall value that getProgress returns.
			if (supplier.isStagedProgress()) {
				supplier.getStageProgress();
				message = title + supplier.getStageName();
			}
			progress = supplier.getProgress();
			if (handler != null)
				handler.setProgress(progress, supplier.getProgressMinimum(), max, message);
			if (progress < max) {
				try {
					Thread.sleep(POLL_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		if (stopWhenDone && handler != null)
			handler.stopProgress();
	}
}
