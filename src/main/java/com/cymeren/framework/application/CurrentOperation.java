package com.cymeren.framework.application;

/**
 * The operation an application is running, so that Cancel knows what to stop; -1 marks none.
 */
public class CurrentOperation {
	int theOperation;

	public CurrentOperation() {
		theOperation = -1;
	}

	public synchronized void setCurrentOperation(int theOperation) {
		this.theOperation = theOperation;
	}

	public synchronized int getCurrentOperation() {
		return theOperation;
	}
}
