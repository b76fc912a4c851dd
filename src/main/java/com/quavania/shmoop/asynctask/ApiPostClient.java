package com.quavania.shmoop.asynctask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavania.shmoop.util.ApiUtil;

/**
 * Asynchronous form POSTs to the API server. Paths start with "/" and are appended to
 * ApiUtil.API_URL; the handler is called back on the caller's looper.
 */
public class ApiPostClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(ApiUtil.API_URL + path, params, handler);
    }
}
