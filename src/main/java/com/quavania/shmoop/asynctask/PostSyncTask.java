/*
 * Sends a form-encoded POST on a background thread and returns the reply body as a decoded string.
 * Optional runnables run on the UI thread before the request and after it ends. The reply string
 * is not handed to them, so callers read it through get() or by calling executeClient directly.
 * With the second constructor one client is reused across calls; otherwise each call creates a new
 * DefaultHttpClient.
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

public class PostSyncTask extends AsyncTask<String, String, String> {
    boolean isPre = false;
    boolean isPost = false;
    boolean isSession = false;
    Runnable onPre;
    Runnable onPost;
    String url;
    ArrayList<NameValuePair> param;
    HttpClient session;

    public PostSyncTask(String url, ArrayList<NameValuePair> param){
        this.url = url;
        this.param = param;
    }
    public PostSyncTask(String url, ArrayList<NameValuePair> param, HttpClient session){
        this.url = url;
        this.param = param;
        this.session= session;
        this.isSession = true;
    }
    /**
     * Either runnable may be null, and only non-null ones are stored and flagged. Returning the
     * task lets execute be chained onto this call.
     */
    public PostSyncTask setAction(Runnable prerun, Runnable postrun){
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
     * The arguments passed to execute are ignored; the url and parameters come from the
     * constructor.
     */
    @Override
    protected String doInBackground(String... params) {
        return executeClient(url, param);
    }

    /**
     * Returns the reply body, URL-decoded as EUC-KR. On a protocol or I/O failure it returns the
     * empty string.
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
            // Parameters go out encoded as UTF-8, while the reply is decoded as percent-encoded
            // EUC-KR.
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
                // readLine drops line endings, so a reply of several lines comes back as one
                // joined line.
                while ((sResponse = reader.readLine()) != null)
                    sb.append(sResponse);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                instream.close();

            }
            // A malformed percent sequence makes decode throw IllegalArgumentException, which is
            // not caught here.
            result = URLDecoder.decode(sb.toString(), "EUC-KR");
            return result;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, while result is still empty.
        result = URLDecoder.decode(result);
        return result;
    }
}
