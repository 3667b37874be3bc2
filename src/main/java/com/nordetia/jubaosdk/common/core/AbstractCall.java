/*
 * Base of the SDK's calls: holds the callback that describes or receives the call's result, and
 * runs the call through execute.
 */
package com.nordetia.jubaosdk.common.core;

public abstract class AbstractCall<T> {

	/**
	 * The callback given to the constructor or setCallback; subclasses cast it to the callback
	 * type they expect.
	 */
	protected Object callback;

	public AbstractCall(Object callback) {
		this.callback = callback;
	}

	public void setCallback(Object callback) {
		this.callback = callback;
	}

	/**
	 * Runs the call synchronously and returns its result.
	 */
	public abstract T execute();
}
