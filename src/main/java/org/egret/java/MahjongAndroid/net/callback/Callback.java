package org.egret.java.MahjongAndroid.net.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base for typed HTTP callbacks: the response is parsed to T by parseNetworkResponse, and the
 * result goes to onResponse or the failure to onError.
 */
public abstract class Callback<T> {
    /**
     * returns true when the response is not null and its HTTP status is 2xx
     */
    public boolean validateReponse(Response response){
        return  response != null && response.isSuccessful();
    }

    /**
     * called to report the progress of the request
     */
    public void inProgress(float progress, long total){

    }

    public abstract T parseNetworkResponse(Response response)throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
