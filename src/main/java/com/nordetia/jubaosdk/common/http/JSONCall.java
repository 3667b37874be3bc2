/*
 * Holds the callback type for calls whose response is JSON mapped onto a class.
 */
package com.nordetia.jubaosdk.common.http;

public interface JSONCall {

	/**
	 * Names the class the JSON response is mapped onto.
	 */
	public static interface JSONCallback<T> {
		Class<T> responseClassType();
	}
}
