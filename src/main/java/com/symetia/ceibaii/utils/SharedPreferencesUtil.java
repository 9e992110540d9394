/*
 * Keeps the app's settings in one private SharedPreferences file and exposes a synchronized getter
 * and setter for each setting. Plain values are stored directly, while the login list, message
 * list, GPS subscription set, balance server and last GPS fix are turned into strings by
 * SerializableUtil before storage. initSharedPreference must run before getInstance, which returns
 * null until then. Most setters write through commit() and log whether it succeeded. The login
 * list is also held in a static cache.
 */
package com.symetia.ceibaii.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.ServerEntity;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;
import com.symetia.rmmapdemo.utils.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings("all")
public class SharedPreferencesUtil {
	private  final static String KEY_LOGINAUTO        = "KEY_LOGINAUTO";
	private  final static String KEY_LOGINLRECORDIST  = "KEY_LOGINLRECORDIST";
	private  final static String KEY_ALARM_CENTER     = "KEY_ALARM_CENTER";
	private  final static String KEY_ALARM_ISHAS      = "KEY_ALARM_ISHAS";
	private  final static String KEY_AUTO_LOGOUT      = "KEY_AUTO_LOGOUT";

	private  final static String KEY_PUSH             = "KEY_PUSH";
	private  final static String KEY_PUSH_TOKEN       = "KEY_PUSH_TOKEN";
	private  final static String KEY_PREVIEWCLOSEVIDEOTIME = "KEY_PREVIEWCLOSEVIDEOTIME";
	private final static String KEY_CLOSEVIDEOTIME     = "KEY_CLOSEVIDEOTIME";
	private final static String KEY_SPEEDUNIT          = "KEY_SPEEDUNIT";
	private final static String KEY_GPSSUBSCRIBE       = "KEY_GPSSUBSCRIBE";
	private final static String KEY_SAVE_MESSAAGE   = "KEY_SAVE_MESSAAGE";
	private final static String KEY_SAVE_LEVEL      = "KEY_SAVE_LEVEL";
	private final static String KEY_SAVE_LATITUDE   = "KEY_SAVE_LATITUDE";
	private final static String KEY_SAVE_LOGITUDE   = "KEY_SAVE_LOGITUDE";
	private final static String KEY_SOUND_ALERTS    = "KEY_SOUND_ALERTS";
	private final static String KEY_BALANCE_SERVER  = "KEY_BALANCE_SERVER";
	private final static String KEY_SAVE_KEYBOARD  = "KEY_SAVE_KEYBOARD";
	private final static String KEY_VIDEO_SCALE  = "KEY_VIDEO_SCALE";
	private final static String KEY_LAST_GPS  = "KEY_LAST_GPS";
	private final static String KEY_VIDEO_MAPLEVEL  = "KEY_VIDEO_MAPLEVEL";

	/**
	 * Process-wide instance, created only by initSharedPreference and null until that call.
	 */
	private static SharedPreferencesUtil mSharedPreferencesUtil;
	/**
	 * Cached login list: putLoginList sets it, and getLoginList rebuilds it while mServerEntity is
	 * null.
	 */
	private static List<ServerEntity>  mList;
	private static ServerEntity mServerEntity;

	private static final String  TAG  = "SharedPreferencesUtil";

	/**
	 * Backing store opened in the constructor; every read and write in this class goes through it.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * Only the first call creates the instance, and later calls with another Context are ignored;
	 * it locks on the class, as getInstance does.
	 */
	public static synchronized void initSharedPreference(Context context) {
		if (mSharedPreferencesUtil == null) {
			mSharedPreferencesUtil = new  SharedPreferencesUtil(context);
		}
	}

	/**
	 * Returns null before initSharedPreference has run, so callers such as
	 * TextUtils.createdCarInfoEntityById rely on that call order.
	 */
	public static synchronized SharedPreferencesUtil getInstance() {
		return mSharedPreferencesUtil;
	}

	public SharedPreferencesUtil(Context context)  {
		// Mode 0 is Context.MODE_PRIVATE; the file is named after TAG, so every instance opens the
		// same file.
		mSharedPreferences=context.getSharedPreferences(TAG, 0);
	}

	public synchronized List<ServerEntity> getLoginList() {

		// While mServerEntity is null, each call starts from an empty list and rereads storage, so
		// a failed read yields an empty list rather than an older cached one.
		if (mServerEntity == null) {
			mList = new ArrayList<>();
			String  string = mSharedPreferences.getString(KEY_LOGINLRECORDIST, "");
			try {
				List<ServerEntity> list = SerializableUtil.string2List(string);
				// A null result leaves the empty list in place, so this path never returns null.
				if (list != null) {
					mList = list;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	public synchronized void putLoginList(List<ServerEntity> list) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		// If serialization throws, this empty string is written and replaces the stored list.
		String object = "";
		try {
			object = SerializableUtil.list2String(list);
		} catch (IOException e) {
			e.printStackTrace();
		}
		edit.putString(KEY_LOGINLRECORDIST, object);
		// commit() writes synchronously and returns false on failure; the result is only logged,
		// never returned to the caller.
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
		// The cache takes the caller's list even when the commit failed, so memory and storage can
		// differ until the next reload.
		mList = list;
	}

	public synchronized boolean isAutoLogin() {
		return mSharedPreferences.getBoolean(KEY_LOGINAUTO, false);
	}

	public synchronized void loginAuto(boolean auto) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_LOGINAUTO, auto);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized boolean isAlarmCenter() {
		// Defaults to true when the setting has never been written, as isPush and isAutoLogout
		// also do.
		return mSharedPreferences.getBoolean(KEY_ALARM_CENTER, true);
	}

	public synchronized void setAlarmCenter(boolean value) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_ALARM_CENTER, value);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized boolean isPush() {
		return mSharedPreferences.getBoolean(KEY_PUSH, true);
	}

	public synchronized void setPush(boolean isPush) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_PUSH, isPush);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized String getPushToken() {
		return mSharedPreferences.getString(KEY_PUSH_TOKEN, "");
	}

	public synchronized void setPushToken(String push_token) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putString(KEY_PUSH_TOKEN, push_token);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized int getPreviewCloseVideoTime() {
		return mSharedPreferences.getInt(KEY_PREVIEWCLOSEVIDEOTIME, 0);
	}

	public synchronized void setPreviewCloseVideoTime(int value) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt(KEY_PREVIEWCLOSEVIDEOTIME, value);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized int getBackAutoPlayTime() {
		// Stored under KEY_CLOSEVIDEOTIME and defaults to 1 when unset, while
		// getPreviewCloseVideoTime defaults to 0.
		return mSharedPreferences.getInt(KEY_CLOSEVIDEOTIME, 1);
	}

	public synchronized void setBackAutoPlayTime(int value) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt(KEY_CLOSEVIDEOTIME, value);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized String getSpeedUnit() {
		return mSharedPreferences.getString(KEY_SPEEDUNIT, "KM/H");
	}

	public synchronized void setSpeedUnit(String unit) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putString(KEY_SPEEDUNIT, unit);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized Set<String> getGPSSubscribe() {
		// When nothing is stored, a new empty set is returned that callers can add to; a stored
		// set comes back as whatever Set type was saved.
		Set<String> set = new CopyOnWriteArraySet<>();
		String string = mSharedPreferences.getString(KEY_GPSSUBSCRIBE, "");
		if (StringUtil.INSTANCE.isEmpty(string)) {
			return set;
		}
		try {
			// Unchecked cast; the stored value is written by putGPSSubscribe.
			Set<String> tempSet = (Set<String>) SerializableUtil.str2Obj(string);
			if (tempSet != null) {
				set = tempSet;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return set;
	}

	public synchronized void putGPSSubscribe(Set<String> subscribe) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		// If serialization throws, this empty string overwrites the stored subscriptions.
		String object = "";
		try {
			object = SerializableUtil.obj2Str(subscribe);
		} catch (IOException e) {
			e.printStackTrace();
		}
		edit.putString(KEY_GPSSUBSCRIBE, object);
		boolean isCommit=edit.commit();

        LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized List<String> getMessageList() {
		String string = mSharedPreferences.getString(KEY_SAVE_MESSAAGE, "");
		try {
			// The result of string2List is returned as it is; only an IOException falls back to a
			// new empty list.
			return SerializableUtil.string2List(string);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<String>();
	}

	public synchronized void putMessageList(List<String> list) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		// Unlike the other writers, a serialization failure here skips both the write and the
		// commit, so the previously stored messages remain.
		try {
			edit.putString(KEY_SAVE_MESSAAGE, SerializableUtil.list2String(list));
			boolean isCommit=edit.commit();
			LogManager.d(TAG, "isCommit is "+isCommit);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized float getZoomLevel() {
		// Defaults to 6 when unset; the latitude and longitude below share the same default of 6.
		return mSharedPreferences.getFloat(KEY_SAVE_LEVEL, 6f);
	}

	public synchronized void setZoomLevel(float level) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putFloat(KEY_SAVE_LEVEL, level);
		boolean isCommit=edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized float getLatitude() {
		return mSharedPreferences.getFloat(KEY_SAVE_LATITUDE, 6f);
	}

	public synchronized void setLatitude(float latitude) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putFloat(KEY_SAVE_LATITUDE, latitude);
		boolean isCommit=edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}

	/**
	 * Key and accessors are spelled Logitude; changing the key string would leave values already
	 * stored under the old key unread.
	 */
	public synchronized float getLogitude() {
		return mSharedPreferences.getFloat(KEY_SAVE_LOGITUDE, 6f);
	}

	public synchronized void setLogitude(float logitude) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putFloat(KEY_SAVE_LOGITUDE, logitude);
		boolean isCommit=edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized boolean isSoundAlerts() {
		return mSharedPreferences.getBoolean(KEY_SOUND_ALERTS, false);
	}

	public synchronized void setSoundAlerts(boolean isSound) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_SOUND_ALERTS, isSound);
		boolean isCommit=edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized BalanceServer getBalanceServer() {
		String string = mSharedPreferences.getString(KEY_BALANCE_SERVER, "");
		try {
			// Returns null when nothing deserializes or an IOException occurs;
			// TextUtils.createdCarInfoEntityById then returns an empty entity.
			Object obj = SerializableUtil.str2Obj(string);
			if (obj != null) {
				return (BalanceServer) obj;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized void putBalanceServer(BalanceServer server) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		// If serialization throws, this empty string replaces the stored server.
		String object="";
		try {
			object = SerializableUtil.obj2Str(server);
		} catch (IOException e) {
			e.printStackTrace();
		}
		edit.putString(KEY_BALANCE_SERVER, object);
		boolean isCommit = edit.commit();
		LogManager. d(TAG, "isCommit is "+isCommit);
	}

	public synchronized int getKeyBoardHeight() {
		// Defaults to 704 when no height has been saved.
		return mSharedPreferences.getInt(KEY_SAVE_KEYBOARD,704);
	}

	public synchronized void setKeyBoardHeight(int keyboard) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt(KEY_SAVE_KEYBOARD, keyboard);
		boolean isCommit = edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}
	public synchronized int getVideoScale() {
		return mSharedPreferences.getInt(KEY_VIDEO_SCALE,3);
	}

	public synchronized void setVideoScale(int mode)  {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt(KEY_VIDEO_SCALE, mode);
        boolean isCommit = edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized boolean isHasAlarm(){
		return  mSharedPreferences.getBoolean(KEY_ALARM_ISHAS, false);
	}

	public synchronized void setHasAlarm(boolean hasAlarm){
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_ALARM_ISHAS, hasAlarm);
        boolean isCommit = edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized OSIGPSInfo getLastGpsInfo() {
		String string = mSharedPreferences.getString(KEY_LAST_GPS, "");
		try {
			// Decoded the same way as getBalanceServer: null when nothing deserializes or on an
			// IOException.
			Object obj = SerializableUtil.str2Obj(string);
			if (obj != null) {
				return (OSIGPSInfo) obj;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized void putLastGpsInfo(OSIGPSInfo info) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		String object="";
		try {
			object = SerializableUtil.obj2Str(info);
		} catch (IOException e) {
			e.printStackTrace();
		}
		edit.putString(KEY_LAST_GPS, object);
		boolean isCommit = edit.commit();
		LogManager. d(TAG, "isCommit is "+isCommit);
	}
	
	public synchronized float getVideoZoomLevel() {
		// Defaults to 15 when unset, kept apart from the main map zoom stored under
		// KEY_SAVE_LEVEL.
		return mSharedPreferences.getFloat(KEY_VIDEO_MAPLEVEL, 15f);
	}

	public synchronized void setVideoZoomLevel(float videoZoomLevel) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putFloat(KEY_VIDEO_MAPLEVEL, videoZoomLevel);
		boolean isCommit=edit.commit();
		LogManager.d(TAG, "isCommit is "+isCommit);
	}

	public synchronized boolean isAutoLogout() {
		return mSharedPreferences.getBoolean(KEY_AUTO_LOGOUT, true);
	}

	public synchronized void setAutoLogout(boolean autoLogout) {
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean(KEY_AUTO_LOGOUT, autoLogout);
		// Here the commit result is neither logged nor returned.
		edit.commit();
	}
	
}
