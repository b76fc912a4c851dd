/*
 * Registers a guest account on the server and saves the returned identity in the local
 * userProperties table. generateInitTempUser posts name "guest" with master_user_id 1, waits for
 * the response, rewrites empty and null JSON values, and on errorCode "0" overwrites six property
 * rows. It returns 1 on success and 0 on a server error or any exception.
 */
package com.quavania.shmoop.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.database.DBAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InitUserGenerator {
    /**
     * Kept for the instance's lifetime and used only by generateInitTempUser.
     */
    private DBAdapter dbAdapter;
    private Context context;
    private final String TAG = "InitUserGenerator";
    public InitUserGenerator(Context context, DBAdapter dbAdapter) {
        this.context = context;
        this.dbAdapter = dbAdapter;
    }
    public int generateInitTempUser() {
        String url = ApiUtil.URL + "/user/create";
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("name", "guest"));
        nameValuePairs.add(new BasicNameValuePair("master_user_id", "1"));


        try {
            // Before parsing, "data":[] becomes "data":"" and each :null value becomes an empty
            // string.
            String jsonStr = new PostSyncTask(url, nameValuePairs).execute().get().replace("\"data\":[]","\"data\":\"\"").replace(":null", ":\"\"");
            Log.v("@user/create", jsonStr);
            JSONObject jsonObj = new JSONObject(jsonStr);

            if(jsonObj.getString("errorCode").equals("0")){
                JSONObject data = jsonObj.getJSONObject("data");

                HashMap<String, String> userIdValue = new HashMap<>();
                userIdValue.put("value", data.getString("user_id"));
                // Each property is its own row matched by key, and its value column is
                // overwritten.
                dbAdapter.updateSQL("userProperties", userIdValue, "key = 'mysql_user_id'");

                HashMap<String, String> masterUserIdValue = new HashMap<>();
                // Saves the same master id that was sent in the request.
                masterUserIdValue.put("value", "1");
                dbAdapter.updateSQL("userProperties", masterUserIdValue, "key = 'master_user_id'");

                HashMap<String, String> joinWayValue = new HashMap<>();
                joinWayValue.put("value", "0");
                dbAdapter.updateSQL("userProperties", joinWayValue, "key = 'joinway'");

                HashMap<String, String> syncIdValue = new HashMap<>();
                syncIdValue.put("value", "0");
                dbAdapter.updateSQL("userProperties", syncIdValue, "key = 'sync_id'");

                HashMap<String, String> accessTokenValue = new HashMap<>();
                accessTokenValue.put("value", data.getString("access_token"));
                dbAdapter.updateSQL("userProperties", accessTokenValue, "key = 'accessToken'");

                HashMap<String, String> deviceInformationValue = new HashMap<>();
                // For example, maker "maker", device "dev1" and release "9" give "MAKER dev1
                // (Android 9)".
                deviceInformationValue.put("value", Build.MANUFACTURER.toString().toUpperCase() + " " + Build.DEVICE .toString() + " (Android " + Build.VERSION.RELEASE + ")");
                dbAdapter.updateSQL("userProperties", deviceInformationValue, "key = 'device_information'");

                return 1;
            } else {
                // The server's errorMessage is only logged.
                Log.v("@user/create",jsonObj.getString("errorMessage"));
                return 0;
            }

        } catch (Exception e) {
            // Any failure, including parsing, missing keys or database errors, gives 0.
            e.printStackTrace();
            return 0;
        }
    }
}
