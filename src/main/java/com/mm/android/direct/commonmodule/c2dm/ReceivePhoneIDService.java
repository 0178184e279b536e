/*
 * Sends the device's Firebase registration token to the server whenever it refreshes, and records
 * in PhoneIdPrefs whether that send reported success.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cloud.buss.task.SendPushIdTask;
import com.cloud.nosaas.oem.OEMMoudle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.session.PhoneIdPrefs;
import com.mm.android.mobilecommon.utils.DateUtil;

public class ReceivePhoneIDService extends FirebaseInstanceIdService implements SendPushIdTask.SendPushIdListener{

    @SuppressLint("WrongThread")
    @Override
    public void onTokenRefresh() {
        String registrationid = FirebaseInstanceId.getInstance().getToken();
        LogHelper.i("info", "registrationId="+registrationid, null);
        String token  = ProviderFactory.getAccountProvider().getToken();
        // Uploads only with a non-empty registration token and a logged-in account token;
        // otherwise the refresh is dropped and the sent flag is left as it was.
        if(registrationid != null && !"".equals(registrationid) && !TextUtils.isEmpty(token)){
            SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), registrationid, ProviderFactory.getAppProvider().getClientType(),DateUtil.getTimeZone(), this);
            task.execute("");
        }
    }

    @Override
    public void onSendPushIdResult(int r) {
        // Only a result of 1 counts as sent; any other code clears the flag.
        if (r == 1) {
            PhoneIdPrefs.setPhoneIdSent(true);
        } else {
            PhoneIdPrefs.setPhoneIdSent(false);
        }
    }
}
