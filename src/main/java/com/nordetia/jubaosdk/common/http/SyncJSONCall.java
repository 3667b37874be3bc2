/*
 * Wraps one HTTP GET as a call that, when executed, fetches a JSON object and maps it onto the
 * response class supplied by the attached JSON callback.
 */
package com.nordetia.jubaosdk.common.http;

import com.nordetia.bluearty.simplejson.SimpleJson;
import com.goebl.david.Request;
import com.goebl.david.Response;
import com.goebl.david.Webb;
import com.nordetia.jubaosdk.common.core.AbstractCall;

import org.json.JSONObject;

public class SyncJSONCall<T> extends AbstractCall<T> {

	/**
	 * Shared by every instance, so the JSON Content-Type default header set below applies to every
	 * request built here.
	 */
	private static Webb apiClient = Webb.create();

	static {
		apiClient.setDefaultHeader("Content-Type", "application/json");
	}

	private final Request request;

	public SyncJSONCall(String url) {
		super(null);
		this.request = apiClient.get(url);
	}

	@Override
	public T execute() {
		Response<JSONObject> response = this.request.asJsonObject();
		// The inherited callback must hold a JSONCall.JSONCallback: another type fails this cast,
		// and null fails on responseClassType().
		@SuppressWarnings({ "unchecked", "rawtypes" })
		JSONCall.JSONCallback jsonCallback = (JSONCall.JSONCallback) callback;
		@SuppressWarnings("unchecked")
		final Class<T> responseClassType = jsonCallback.responseClassType();
		return SimpleJson.fromJson(response.getBody(), responseClassType);
	}

	public Request getRequest() {
		return request;
	}

}
