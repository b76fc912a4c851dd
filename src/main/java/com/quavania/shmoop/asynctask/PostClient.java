package com.quavania.shmoop.asynctask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavania.shmoop.util.ApiUtil;

/**
 * Asynchronous form POSTs to the web server. Paths start with "/" and are appended to
 * ApiUtil.URL; the handler is called back on the caller's looper.
 */
public class PostClient {
    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        // A client per request, as QWriteActivity does: loopj 1.4.9 shares one HttpContext among
        // a client's requests, so two running at once could take each other's connection.
        new AsyncHttpClient().post(ApiUtil.URL + path, params, handler);
    }
}
