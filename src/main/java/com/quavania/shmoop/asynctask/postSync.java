/*
 * Sends a form-encoded POST on a background thread and returns the reply body as a decoded string.
 * Optional runnables run on the UI thread before the request and after it ends, but they do not
 * receive the reply. With the second constructor the given client is reused and left open.
 * Otherwise a DefaultHttpClient is built for each call and its connection manager is shut down in
 * a finally block.
 */
package com.quavania.shmoop.asynctask;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class postSync extends AsyncTask<String, String, String> {
    boolean isPre = false;
    boolean isPost = false;
    boolean isSession = false;
    Runnable onPre;
    Runnable onPost;
    String url;
    ArrayList<NameValuePair> param;
    HttpClient session;

    public postSync(String url, ArrayList<NameValuePair> param){
        this.url = url;
        this.param = param;
    }
    public postSync(String url, ArrayList<NameValuePair> param, HttpClient session){
        this.url = url;
        this.param = param;
        this.session= session;
        this.isSession = true;
    }
    /**
     * Null runnables are skipped, so the other one can be set alone. The task is returned for
     * chaining into execute.
     */
    public postSync setAction(Runnable prerun, Runnable postrun){
        if(prerun != null){
            isPre = true;
            onPre = prerun;
        }
        if(postrun != null) {
            isPost = true;
            onPost = postrun;
        }
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isPre){
            onPre.run();
        }
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(isPost){
            onPost.run();
        }
    }

    /**
     * The arguments passed to execute are ignored; the request uses the url and parameters given
     * at construction.
     */
    @Override
    protected String doInBackground(String... params) {
        return executeClient(url, param);
    }

    /**
     * On success the return inside try still runs the finally block first, so a client built here
     * is shut down before the body is returned. A failure yields the empty string.
     */
    public String executeClient(String url, ArrayList<NameValuePair> param)
    {
        String result = "";
        HttpPost post = new HttpPost(url);
        HttpClient client = null;
        if(!isSession)
            client = new DefaultHttpClient();
        else
            client = session;
        try {
            // The form body is encoded as UTF-8, while the reply below is decoded as EUC-KR.
            post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));

            HttpResponse response=client.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream instream = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
            StringBuilder sb = new StringBuilder();

            /* Read Server Response */
            try {
                // Read line by line
                String sResponse;
                // Line endings are dropped, so a reply of several lines is joined into one string.
                while ((sResponse = reader.readLine()) != null)
                    sb.append(sResponse);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                instream.close();

            }
            // Percent sequences in the body are read as EUC-KR bytes. A malformed sequence throws
            // IllegalArgumentException, which is not caught.
            result = URLDecoder.decode(sb.toString(), "EUC-KR");
            return result;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A client made for this call is shut down whether or not a reply was read.
            if(!isSession) client.getConnectionManager().shutdown();
        }
        // Runs only after a caught exception, when result is still the empty string.
        result = URLDecoder.decode(result);
        return result;
    }
}
