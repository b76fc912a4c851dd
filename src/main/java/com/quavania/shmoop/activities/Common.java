/*
 * Application object that sets up shared services at start-up and holds app-wide state that
 * activities read and write through its public fields. onCreate records the SDK version,
 * initialises the image loader with its default configuration, creates the database once through
 * DBAdapter, and builds a production Evernote session that it registers as the singleton. The
 * background music player is static and shared. stopBGM pauses it, while playBGM and resumeBGM
 * start it only when the "Bgm" preference is true, which defaults to false. getDBInstatnce opens
 * the adapter on each call, and closeDataBase closes it.
 */
package com.quavania.shmoop.activities;

import android.app.Application;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.evernote.client.android.EvernoteSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavania.shmoop.BuildConfig;
import com.quavania.shmoop.R;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.user.UserProperties;
import com.quavania.shmoop.util.SharedPrefUtil;

import java.sql.SQLException;

public class Common extends Application {

	/**
	 * The production service is used by the session built in onCreate.
	 */
	private static final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;
	public static final boolean DEBUG = true;
	public static final String TAG = Common.class.getSimpleName();
	
	/**
	 * Static, so every activity calling stopBGM, playBGM or resumeBGM works on the same bgm_sound
	 * player.
	 */
	public static MediaPlayer bgm_sound, effect_sound;

	/**
	 * These start at 0. BookDownloadDialog sizes itself from deviceWidth, so it must be filled in
	 * first.
	 */
	public int deviceWidth, deviceHeight;

	public UserProperties userInfo = new UserProperties();

	public boolean bTablet = true;
	public int tableScreenType = 1;
    public boolean isDrawingMindMap = true;
    public boolean bEnd = false;
    public int unreadQuestionCnt = 0;
    public AudioManager am;
    public String book_id;
    public String book_product_id;
    public String bookName;
	public boolean bMiniMap = true;
	public boolean bExplanation = true;
	
	public String paidMindMaps = "";
	public long recentPaidDate = 0;
	
	public boolean btnXInited = false;
	public int statusBarHeight = 0;
	public boolean IS_POSSIBLE_TO_USE_GOOGLE_PAY = false;
	
	public String descriptionTemplate = null;	
	
	public int expand_count = 1, shrink_count = 1, click_count = 1, class_count = 1;
	public int iImgId;
	public String user_id = null;
	public String username = null;

	public String point_id = "";
	public String userPhone = "";
	public String userPassword = "";
	public String child_name = "";
	public boolean bReStart = false;
	/**
	 * Overwritten in onCreate with Build.VERSION.SDK_INT.
	 */
	private int androidVersion = 4;
	
    /**
     * Created in onCreate. getDBInstatnce and closeDataBase rely on onCreate having run.
     */
    private DBAdapter dbAdapter = null;

	public static EvernoteSession mEvernoteSession;
	private static final boolean SUPPORT_APP_LINKED_NOTEBOOKS = false;

	private static final String EVERNOTE_CONSUMER_KEY =
			BuildConfig.EVERNOTE_CONSUMER_KEY;

	private static final String EVERNOTE_CONSUMER_SECRET =
			BuildConfig.EVERNOTE_CONSUMER_SECRET;

	@Override
	public void onCreate() {
		super.onCreate();
		setAndroidVersion(Build.VERSION.SDK_INT);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(getBaseContext());
			try {
				// A SQLException here is only logged, and start-up continues.
				dbAdapter.createDatabase();
			} catch(SQLException se) {
				Log.e(TAG, se.toString());
			}
		}

		// The fixed strings are used only when the BuildConfig values are null.
		String consumerKey = (EVERNOTE_CONSUMER_KEY == null) ? "YOUR_EVERNOTE_CONSUMER_KEY" : EVERNOTE_CONSUMER_KEY;
		String consumerSecret = (EVERNOTE_CONSUMER_SECRET == null) ? "YOUR_EVERNOTE_CONSUMER_SECRET" : EVERNOTE_CONSUMER_SECRET;

		// asSingleton makes this session the one returned by EvernoteSession.getInstance(), which
		// EvernoteRequestActivity checks alongside this field.
		mEvernoteSession = new EvernoteSession.Builder(this)
				.setEvernoteService(EVERNOTE_SERVICE)
				.setSupportAppLinkedNotebooks(SUPPORT_APP_LINKED_NOTEBOOKS)
				.build(consumerKey, consumerSecret)
				.asSingleton();
	}

	public int getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(int androidVersion) {
		this.androidVersion = androidVersion;
	}

	/**
	 * Get DBAdapter instance - open it first
	 */
	public DBAdapter getDBInstatnce() {
		// Opens on every call. A SQLException is logged and the adapter is still returned.
		try {
			dbAdapter.open();
		} catch(SQLException se) {
			Log.e(TAG, se.toString());
		}
		return dbAdapter;
	}

	/**
	 * Pauses rather than releases, so resumeBGM can continue the track from the same position.
	 */
	public void stopBGM()
	{
		if(bgm_sound!=null)
			bgm_sound.pause();
	}

	/**
	 * Does nothing unless the "Bgm" preference is true.
	 */
	public void playBGM()
	{
		// recreate the BGM player if it is no longer playing
		if(SharedPrefUtil.getBooleanPreference(this, "Bgm", false))
		{
			if(bgm_sound!=null)
			{
				// A player that is already playing is left alone, so repeated calls do not restart
				// the track.
				if(!bgm_sound.isPlaying())
				{
					bgm_sound.release();
					bgm_sound = null;
					bgm_sound = MediaPlayer.create(this,  R.raw.bgm);
					bgm_sound.setLooping(true);
					bgm_sound.start();
				}
			}
			else
			{
				bgm_sound = MediaPlayer.create(this,  R.raw.bgm);
				bgm_sound.setLooping(true);
				bgm_sound.start();
			}
		}
	}

	/**
	 * Unlike playBGM, this calls start() on an existing player without checking isPlaying, so a
	 * paused track continues where it stopped.
	 */
	public void resumeBGM()
	{
		if(SharedPrefUtil.getBooleanPreference(this, "Bgm", false))
		{
			if(bgm_sound!=null)
			{
				bgm_sound.start();
			}
			else
			{
				bgm_sound = MediaPlayer.create(this,  R.raw.bgm);
				bgm_sound.setLooping(true);
				bgm_sound.start();
			}
		}
	}

	/**
	 * Closes the shared adapter. A later getDBInstatnce call reopens it.
	 */
	public void closeDataBase() {
		// Database close
				dbAdapter.close();
				Log.d(TAG, "DataBase closed.");
	}
}
