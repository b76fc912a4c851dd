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
            String jsonStr = new PostSyncTask(url, nameValuePairs).execute().get().replace("\"data\":[]","\"data\":\"\"").replace(":null", ":\"\"");
            Log.v("@user/create", jsonStr);
            JSONObject jsonObj = new JSONObject(jsonStr);

            if(jsonObj.getString("errorCode").equals("0")){
                JSONObject data = jsonObj.getJSONObject("data");

                HashMap<String, String> properties = new HashMap<>();
                properties.put("value", data.getString("user_id"));
                dbAdapter.updateSQL("userProperties", properties, "key = 'mysql_user_id'");

                HashMap<String, String> properties1 = new HashMap<>();
                properties1.put("value", "1");
                dbAdapter.updateSQL("userProperties", properties1, "key = 'master_user_id'");

                HashMap<String, String> properties2 = new HashMap<>();
                properties2.put("value", "0");
                dbAdapter.updateSQL("userProperties", properties2, "key = 'joinway'");

                HashMap<String, String> properties3 = new HashMap<>();
                properties3.put("value", "0");
                dbAdapter.updateSQL("userProperties", properties3, "key = 'sync_id'");

                HashMap<String, String> properties4 = new HashMap<>();
                properties4.put("value", data.getString("access_token"));
                dbAdapter.updateSQL("userProperties", properties4, "key = 'accessToken'");

                HashMap<String, String> properties5 = new HashMap<>();
                properties5.put("value", Build.MANUFACTURER.toString().toUpperCase() + " " + Build.DEVICE .toString() + " (Android " + Build.VERSION.RELEASE + ")");
                dbAdapter.updateSQL("userProperties", properties5, "key = 'device_information'");

                return 1;
            } else {
                Log.v("@user/create",jsonObj.getString("errorMessage"));
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
