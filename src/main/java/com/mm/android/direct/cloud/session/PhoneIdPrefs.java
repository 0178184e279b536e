/*
 * openPrefs must run first: it moves the user's old username-named file to the timestamp name and
 * opens it. Until then isPhoneIdSent returns false and setPhoneIdSent is ignored.
 */
package com.mm.android.direct.cloud.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.app.ProviderFactory;

import java.io.File;

/*
 * 保存phoneID是否已发送，按用户时间戳命名保存
 */
public class PhoneIdPrefs {
	private static String prefsName = "Easy4ip";
	private static SharedPreferences prefs = null;

	/**
	 * Moves <data dir>/shared_prefs/<oldName>.xml to <newName>.xml (e.g. alice.xml to 12345.xml)
	 * and copies the last token to the new name. The token copy runs whether or not the rename
	 * succeeded.
	 */
	private static void migratePrefs(Context context, String oldName, String newName)
	{
		String oldPath = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + oldName + ".xml";
		String newPath = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + newName + ".xml";
		FileMover.renameFile(new File(oldPath), new File(newPath));
		String token = CloudPrefs.getLastToken(oldName);
		CloudPrefs.saveLastToken(newName, token);
	}

    public static void openPrefs(String username, Context context) {
    	
    	long timestamp = ProviderFactory.getUserProvider().getUserTimestamp();
    	String newName = String.valueOf(timestamp);
    	migratePrefs(context, username, newName);
        prefsName = newName;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void setPhoneIdSent(boolean isSend){
    	if(null != prefs){
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putBoolean("isPhoneIDSend", isSend);
			editor.apply();
    	}
    }

    public static boolean isPhoneIdSent(){
    	if(null != prefs){
			return prefs.getBoolean("isPhoneIDSend", false);
		}
    	return false;
    }
}
