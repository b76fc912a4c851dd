/*
 * Sends synchronous form POSTs or query GETs through Apache HttpClient to one fixed host, choosing
 * the https or http base from isSecured. Each call creates its own client and shuts down its
 * connection manager in finally. The response body comes back as a string, or as an empty string
 * after a protocol or I/O error.
 */
package com.quavania.shmoop.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequestUtil {
    private static final String httpServer = "http://gpace-api.example";
    private static final String httpsServer = "https://gpace-api.example";

    public static String sendPost(String postMethodName, List<NameValuePair> nameValuePairs, boolean isSecured) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost;
        if (isSecured) {
            httpPost = new HttpPost(httpsServer + postMethodName);
        } else {
        	httpPost = new HttpPost(httpServer + postMethodName);
        }
        try {
			// The parameters are sent as a UTF-8 form-encoded body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// The body is read while evaluating the return, before finally shuts down the
			// connection manager.
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (ClientProtocolException e) {
        	e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
        // An error and an empty response both come back as "", so callers cannot tell them apart.
        return "";
    }

    public static String sendGet(String getMethodName, List<NameValuePair> nameValuePairs, boolean isSecured) {
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpGet httpGet;
    	if (isSecured) {
    		// The parameters become the query string; an empty list leaves the URL ending in "?".
    		httpGet = new HttpGet(httpsServer + getMethodName + "?" + URLEncodedUtils.format(nameValuePairs, "utf-8"));
    	} else {
    		httpGet = new HttpGet(httpServer + getMethodName + "?" + URLEncodedUtils.format(nameValuePairs, "utf-8"));
    	}
    	try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
        return "";
    }
}
