/*
 * Wraps the app's default SharedPreferences behind a lazily created singleton that the whole
 * process shares. init stores the preferences and a single Editor. Every setter, remove and clear
 * writes through that Editor and commits at once, so init must run before any of them. Before
 * init, getters return their defaults instead.
 */
package com.nq.mdm.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nq.mdm.operator.MdmLogger;

/**
 * SharedPreference存储
 * 该文件是PreferenceManager.getDefaultSharedPreferences(context);
 */
final public class SharedPreferenceUtil {
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static SharedPreferenceUtil instance;
	private SharedPreferences preferences;
	/**
	 * One Editor is reused for all writes; each write commits synchronously with commit().
	 */
	private SharedPreferences.Editor editor;
	
	private SharedPreferenceUtil(){
	}
	
	public static SharedPreferenceUtil getInstance(){
		if (instance == null)
			instance = new SharedPreferenceUtil();
		return instance;
	}
	
	/**
	 * 初始化默认的SharedPreferences
	 */
	public final void init(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = this.preferences.edit();
	}

	/**
	 * 根据key删除该项
	 */
	public final void remove(String key) {
		// An absent key causes no write and no commit.
		if (preferences.contains(key)) {
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * 添加int类型的存储
	 */
	public final void setInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 添加boolean类型的存储
	 */
	public final void setBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 添加字符串类型的存储
	 */
	public final void setString(String key, String value) {
		// A null value is ignored rather than removing the key, so the previous value stays.
		if (value != null) {
			editor.putString(key, value);
			editor.commit();
		}	
	}
	
	/** Alias of setString, under the name most callers use. */
	public final void putString(String key, String value) {
		setString(key, value);
	}

	/** Alias of setBoolean. */
	public final void putBoolean(String key, Boolean value) {
		setBoolean(key, value);
	}

	/** Alias of setBoolean. */
	public final void put(String key, Boolean value) {
		setBoolean(key, value);
	}

	/** Alias of setInt. */
	public final void putInt(String key, int value) {
		setInt(key, value);
	}

	/**
	 * 获取boolean类型数据
	 */
	public final Boolean getBoolean(String key, Boolean defaultValue) {
		Boolean result = defaultValue;
		// Before init, the default is returned and the condition is logged along with all thread
		// stack traces.
		if (preferences == null) {
			MdmLogger.debugToFile("SharedPreferenceUtil", "mSharedPreferences is null");
			MdmLogger.debug("SharedPreferenceUtil", "mSharedPreferences is null:" + Thread.getAllStackTraces());
		} else { 
			result = preferences.getBoolean(key, defaultValue);
		}
		return result;
	}
	
	/**
	 * 获取字符串内容，默认值为空字符串
	 */
	public final String getString(String key) {
		String defaultValue = "";
		String result = defaultValue;
		if(preferences==null) {
			return result;
		}
		return preferences.getString(key, defaultValue);
	}


	/**
	 * 清空
	 */
	public final void clear() {
		editor.clear();
		editor.commit();	
	}

	/**
	 * 获取int类型的存储数据
	 */
	public final int getInt(String key){
		// -1 is returned both before init and for a missing key, so callers cannot tell either
		// case from a stored -1.
		if(null == preferences) {
			return -1;
		} else {
			return preferences.getInt(key, -1);
		}
	}
}
