/*
 * Tears down or checks the logged-in session. Both teardown paths cancel all notifications. When a
 * session token exists, they save it as the last token for username type 3 before clearing the
 * session, so CloudPrefs must already be open for the token to be kept. handleLoginByOther then
 * either re-registers the phone or opens the login screen, and afterwards purges group channels
 * and device push data for the account. isLoggedIn only tests that the session token is non-empty.
 */
package com.mm.android.direct.cloud.session;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.app.ProviderFactory;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.PushDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginStateHelper {
    public static void clearLoginState(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        String sessionId = ProviderFactory.getAccountProvider().getSessionToken();
        // An empty token means there is no session, so nothing is saved or cleared.
        if(sessionId.length() > 0)
        {
            CloudPrefs.saveLastToken(ProviderFactory.getApiAccountCustomProvider().getUsername(3), sessionId);
            ProviderFactory.getAccountProvider().clearSession();
        }

    }

    public static void handleLoginByOther(Context context, String logoutMsg, int from){
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        String sessionId = ProviderFactory.getAccountProvider().getSessionToken();
        if(sessionId.length() > 0)
        {
            CloudPrefs.saveLastToken(ProviderFactory.getApiAccountCustomProvider().getUsername(3), sessionId);
            ProviderFactory.getAccountProvider().clearSession();
        }

        // In compatible mode the phone is re-registered with the app token and a preference value
        // is written, and no login screen is shown. Otherwise the login activity opens with
        // logoutMsg, from and logout=true.
        if (ProviderFactory.getDMSSCompatibleProvider().isCompatible()) {
            String tempToken = ProviderFactory.getAppProvider().getToken();
            String phoneId = AppUtils.getPhoneId(context);
            ProviderFactory.getSaasProvider().registerPhone(tempToken, "phone", "", "", "", phoneId, 1);
            ProviderFactory.getAppProvider().putString("default\\eed3c2ab2e7211e8ac11bc305bc8d849", "f248cba82e7211e8ac11bc305bc8d849");
        } else {
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().withString("logoutMsg", logoutMsg)
                    .withInt("from", from).withBoolean("logout", true).navigation(context);
        }

        // 1。 删除分组中编号大于1000000的通道
        LogHelper.d("blue", "login by other begin delete", null);
        ChannelGroupDao groupDao = ChannelGroupDao.getInstance();
        List<ChannelGroup> allGroups = groupDao.getAllGroups(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        for (ChannelGroup item : allGroups) {
            Map<Integer, String> channels = item.getChannelMap();
            // Ids are collected first and removed afterwards, because removing map entries while
            // iterating its keySet can throw ConcurrentModificationException; for example, keys 5
            // and 1000001 leave only 5.
            List<Integer> newData = new ArrayList<>();
            for (int i : channels.keySet()) {
                if (i > 1000000) {
                    newData.add(i);
                }
            }
            for (int i : newData) {
                channels.remove(i);
            }
            item.setChannelMap(channels);
            ChannelGroupDao.getInstance().updateGroupRow(item);
        }

        //2.删除设备消息
        LogHelper.i("blue", "login by other delete message", null);
        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        List<DeviceEntity> deviceList = deviceDao.getDeviceList();
        for (DeviceEntity n : deviceList) {
            PushMessageManager.getInstance(context).clearDeviceMessages(n.toDevice().getDeviceId());
            // deleteByDevice receives the device id plus 1000000, the same boundary used for the
            // group channels above.
            PushDao.getInstance().deleteByDevice(n.getId() + 1000000);
        }

    }

    /**
     * Opens CloudPrefs if needed, so that later token saves are not dropped, then treats any
     * non-empty session token as logged in.
     */
    public static boolean isLoggedIn(Context context) {
        if (CloudPrefs.getPrefs() == null) {
            CloudPrefs.openPrefs(context);
        }
        String sessionToken = ProviderFactory.getAccountProvider().getSessionToken();
        boolean isLoggedIn = sessionToken.length() > 0;
        return isLoggedIn;
    }
}
