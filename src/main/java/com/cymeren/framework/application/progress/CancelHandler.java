package com.cymeren.framework.application.progress;

/**
 * Cancels the operation that is running, e.g. from a progress area's Cancel button.
 */
public interface CancelHandler {

	public void cancelOperation();
}
