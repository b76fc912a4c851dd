/*
 * Static helpers read and write typed values in two separate key-value stores: the app's default
 * shared preferences (the get/set...Preference methods) and a private preferences file named by
 * SH_P_NAME (getSharedInfo, the is... checks and the saveUserData... writers). A value written
 * through one group cannot be seen by the other, so a caller must read with the same group it
 * wrote with. Writers on the default store return the result of a synchronous commit, while
 * writers on the named file discard it. Methods on the named file catch a NullPointerException,
 * such as from a null Context, log it and fall back to a default result.
 */
package com.quavania.shmoop.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

public class SharedPrefUtil extends Activity{
  private static final String TAG = "SharedPrefUtil";
  /**
   * Every method that calls getSharedPreferences uses this file name, so changing it makes values
   * saved earlier unreachable.
   */
  private static final String SH_P_NAME = "gpace";

  public static boolean isPreferenceSet(Context c, String key) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
    // True for a key stored under any value type, so it does not show that getStringPreference
    // will succeed for that key.
    return prefs.contains(key);
  }

  public static String getStringPreference(Context c, String key) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      // Gives null both for a missing key and when prefs is null; a key holding a non-String value
      // makes getString throw ClassCastException.
      return prefs.getString(key, null);
    } else {
      return null;
    }
  }
  public static boolean setStringPreference(Context c, String key, String value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
    // A null or empty key returns false and writes nothing; a null value is accepted, and
    // putString treats it as removing the key.
    if (prefs != null && !TextUtils.isEmpty(key)) {
      SharedPreferences.Editor e = prefs.edit();
      e.putString(key, value);
      // commit writes synchronously and returns true only if the change reached storage, so the
      // caller blocks until the write ends.
      return e.commit();
    }
    return false;
  }

  ///////////////////////////////////////////////////////////////////////////
// Shared Preference 조작을 위한 utility method ..
///////////////////////////////////////////////////////////////////////////

   /*
   * Shared Preference 에서 Float값 가져오기
   */
  public static float getFloatPreference(Context c, String key, float defaultValue) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      // Values are not converted between types: a key saved with setIntegerPreference makes
      // getFloat throw ClassCastException instead of returning defaultValue.
      return prefs.getFloat(key, defaultValue);
    }
    return defaultValue ;
  }


  /*
  * Shared Preference 에 Float값 저장
  */
  public static boolean setFloatPreference(Context c, String key, float value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      SharedPreferences.Editor ed = prefs.edit();
      ed.putFloat(key, value);
      return ed.commit();
    }
    return false ;
  }


  /*
   * Shared Preference 에서 long형 값 가져오기 : 판변값이 없는경우에는 default값 return
   */
  public static long getLongPreference(Context c, String key, long defaultValue) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      // getLong does not widen an int, so a key must be read with the getter matching the setter
      // that wrote it.
      return prefs.getLong(key, defaultValue);
    }
    return defaultValue ;
  }


  /*
  * Shared Preference 에 long형 값 저장
  */
  public static boolean setLongPreference(Context c, String key, long value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      SharedPreferences.Editor ed = prefs.edit();
      ed.putLong(key, value);
      return ed.commit();
    }
    return false ;
  }

  /*
   * Shared Preference 에서 int형 값 가져오기 : 판변값이 없는경우에는 default값 return
   */
  public static int getIntegerPreference(Context c, String key, int defaultValue) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      return prefs.getInt(key, defaultValue);
    }
    return defaultValue ;
  }

  /*
  * Shared Preference 에 int형 값 저장
  */
  public static boolean setIntegerPreference(Context c, String key, int value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      SharedPreferences.Editor ed = prefs.edit();
      ed.putInt(key, value);
      return ed.commit();
    }
    return false ;
  }
  /*
  * Shared Preference 에서 boolean형 값 가져오기 : 판변값이 없는경우에는 default값 return
  */
  public static boolean getBooleanPreference(Context c, String key, boolean defaultValue) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      return prefs.getBoolean(key, defaultValue);
    }
    return defaultValue ;
  }

  /*
  * Shared Preference 에 boolean형 값 저장
  */
  public static boolean setBooleanPreference(Context c, String key, boolean value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

    if (prefs != null) {
      SharedPreferences.Editor ed = prefs.edit();
      ed.putBoolean(key, value);
      return ed.commit();
    }
    return false ;
  }

  /*
  * Shared Preference 에 join 한 경로 facebook 이면 true 아니면 false
  */
  public static boolean isInfoSavedWithFacebook(Context c) {


    // SharedPreferences 로부터 사용자 정보 가져오기
    boolean result = false;
    try {
      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);

      // Both conditions must hold: isLogin true with joinWay never saved reads the default "0" and
      // yields false, as does joinWay "2" with isLogin false.
      boolean isLogin = prefs.getBoolean("isLogin", false);
      String joinWay = prefs.getString("joinWay", "0");
      // Logs at warning level on every call, so the login flag and join route appear in the device
      // log.
      Log.w(TAG,  "isLogin : " + isLogin + ", joinWay : " + joinWay );

      if ( isLogin && joinWay.equals("2")) {
        result = true;

      }

    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }

    return result;
  }


  /*
  * Shared Preference 에서 문자열 정보 가져오기 : 오류 시 null return
  */
  public static String getSharedInfo(Context c, String key, String defaultVal) {

    // Stays null only if the lookup throws; otherwise a missing key gives defaultVal, which may
    // itself be null.
    String result = null;
    try {
      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);
      result =  prefs.getString(key, defaultVal);
      Log.w(TAG,  key + " : " + result );


    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }

    return result;
  }

  public static boolean getSharedInfo(Context c, String key, boolean defaultVal) {

    // A caught exception gives false whatever defaultVal is, so a null Context with defaultVal
    // true still returns false.
    boolean result = false;
    try {
      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);
      result =  prefs.getBoolean(key, defaultVal);
      Log.w(TAG,  key + " : " + result );


    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }

    return result;
  }

  public static boolean isLogonAlready(Context c) {
    // SharedPreferences 로부터 사용자 정보 가져오기
    boolean isLogin = false ;
    try {
      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);

      // Only the isLogin flag decides the result, and a missing key counts as not logged in.
      isLogin= prefs.getBoolean("isLogin", false);
      String email = prefs.getString("email", "");

      if ( isLogin) {
        return true;
      }

    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }

    return false;
  }

  public static boolean isMyUserNameSetAlready(Context c) {
    // SharedPreferences 로부터 사용자 정보 가져오기
    boolean isMyUserNameSetAlready = false ;
    try {
      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);

      // Reads the named file, not the default store, so setBooleanPreference on this key does not
      // change the result.
      isMyUserNameSetAlready= prefs.getBoolean("isMyUserNameSetAlready", false);

      if ( isMyUserNameSetAlready) {
       return true;
      }

    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }

    return false;
  }


  /**
   * Writes to the named file that getSharedInfo and the is... checks read; the commit result is
   * dropped, so a failed write goes unnoticed.
   */
  public static void saveUserData(Context c, String strKey, boolean value) {

    // SharedPreferences 에 사용자 상태 정보 update
    try {
      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);
      SharedPreferences.Editor ed = prefs.edit();

      ed.putBoolean(strKey, value);
      ed.commit();
    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }
  }
  /**
   * Stored as an int; none of the getters here read ints from the named file, so it must be read
   * with getInt on the same file.
   */
  public static void saveUserDataByInteger(Context c, String strKey, int value) {

    // SharedPreferences 에 사용자 상태 정보 update
    try {
      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);
      SharedPreferences.Editor ed = prefs.edit();

      ed.putInt(strKey, value);
      ed.commit();
    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }
  }
  public static void saveUserDataByString(Context c, String strKey, String value) {

    // SharedPreferences 에 사용자 상태 정보 update
    try {

      SharedPreferences prefs = c.getSharedPreferences(SH_P_NAME, Activity.MODE_PRIVATE);
      SharedPreferences.Editor ed = prefs.edit();
      // A null value removes the key, after which getSharedInfo returns its defaultVal for it.
      ed.putString(strKey, value);
      ed.commit();
    } catch (NullPointerException ne) {
      Log.e(TAG, ne.toString(), ne);
    }
  }

}
