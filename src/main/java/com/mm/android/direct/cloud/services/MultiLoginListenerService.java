/*
 * Background service that reacts to status codes from the Easy4Ip SDK. It registers itself as the
 * SDK listener in onCreate and unregisters in onDestroy, so codes reach it only while it exists.
 * For codes 40004 and 40005 it acts only while a user is logged in. In that case it maps the
 * section saved under "Position" to an index, lets LoginStateHelper handle the login by another
 * party with the token-invalid message, and posts a LoginExpiredEvent on the default EventBus.
 */
package com.mm.android.direct.cloud.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.mm.android.direct.cloud.session.LoginStateHelper;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.eventbus.event.LoginExpiredEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;

import org.greenrobot.eventbus.EventBus;

public class MultiLoginListenerService extends Service implements ISdkListener {

    public MultiLoginListenerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new, empty binder, so bound clients get no methods through it.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Easy4IpComponentApi.instance().SetListener(this);
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before the service is destroyed stops SDK status callbacks into a
        // dead service.
        Easy4IpComponentApi.instance().SetListener(null);
        super.onDestroy();
    }


    @Override
    public void onStatus(int i) {
        if (LoginStateHelper.isLoggedIn(this)) {
            // Both status codes invalidate the login: notify the user and broadcast the expiry
            if (i == 40004) {

                int position = -1;
                // "CCTV" maps to 0, "DOOR" to 1 and "ALARM" to 2. A missing key reads as "", and
                // that or any other value leaves the position at -1.
                SharedPreferences p = getSharedPreferences("in_memory_position", MODE_PRIVATE);
                String savedPosition = p.getString("Position","");

                if (savedPosition.equals("CCTV")) {
                    position = 0;
                }else if(savedPosition.equals("DOOR")){
                    position = 1;
                }else if(savedPosition.equals("ALARM")){
                    position = 2;
                }
                LoginStateHelper.handleLoginByOther(this, getResources().getString(R.string.user_login_token_invalid), position);
                LoginExpiredEvent loginExpiredEvent = new LoginExpiredEvent(null);
                EventBus.getDefault().post(loginExpiredEvent);
            } else if (i == 40005) {

                // Same mapping and handling as for 40004.
                int position = -1;
                SharedPreferences p = getSharedPreferences("in_memory_position", MODE_PRIVATE);
                String savedPosition = p.getString("Position","");

                if (savedPosition.equals("CCTV")) {
                    position = 0;
                }else if(savedPosition.equals("DOOR")){
                    position = 1;
                }else if(savedPosition.equals("ALARM")){
                    position = 2;
                }
                LoginStateHelper.handleLoginByOther(this, getResources().getString(R.string.user_login_token_invalid), position);
                LoginExpiredEvent loginExpiredEvent = new LoginExpiredEvent(null);
                EventBus.getDefault().post(loginExpiredEvent);
            }
        }

    }

    static class LocalBinder extends Binder {
    }

}
