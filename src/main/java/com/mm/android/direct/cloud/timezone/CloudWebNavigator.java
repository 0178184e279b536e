/*
 * Opens cloud-storage web pages in CommonWebViewActivity. Each method builds an HTTPS URL on the
 * view-web host loaded from CloudPrefs. The order and channel pages add the OEM client id, the
 * user parameter with the username, the language, the auth query from AuthUtils and fixed appId
 * and projectId values, while the help page adds only the language. The URL and a title string
 * resource reach the web screen as the "URL" and "title_center" extras.
 */
package com.mm.android.direct.cloud.timezone;

import android.app.Activity;
import android.content.Intent;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.session.CloudPrefs;
import com.mm.android.direct.cloud.storage.file.AuthUtils;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.CommonWebViewActivity;

public class CloudWebNavigator {
    public static void openOrderPage(Activity activity) {
        String language = AuthUtils.getLanguageCode(activity);
        // The URL ends with "&" so the user parameter can be appended directly; the auth query is
        // inserted exactly as returned, between the language and "&appId".
        String url = "https://" + CloudPrefs.loadServiceAddresses().getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/orderPage.html?client-id=" + OEMMoudle.instance().getClientId() + "&";
        url += AppUtils.getUserParamPrefix() + ProviderFactory.getApiAccountCustomProvider().getUsername(3)
                + "&lan=" + language
                + com.mm.android.direct.cloud.storage.file.AuthUtils.buildAuthQuery() + "&appId=dmssbaseapp&projectId=Base";
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("HELP", true);
        intent.putExtra("title_center", R.string.cloud_storage_my_order);
        intent.putExtra("needClose", true);
        activity.startActivity(intent);
    }

    public static void openChannelCloudPage(Activity activity, int channelNumber, String deviceSN) {
        // The channel is looked up by serial and number in the current user's channel table; when
        // none matches, the method returns without opening anything.
        ChannelEntity channelEntity = ChannelDao.getInstance(activity, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceSN, channelNumber);
        if (channelEntity != null) {
            int cloudState = channelEntity.getCloudState();
            String language = AuthUtils.getLanguageCode(activity);
            String url = "https://" + CloudPrefs.loadServiceAddresses().getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/cloudPage.html?client-id=" + OEMMoudle.instance().getClientId() + "&";
            url += AppUtils.getUserParamPrefix() + ProviderFactory.getApiAccountCustomProvider().getUsername(3)
                    + "&device=" + channelEntity.getDeviceSN()
                    + "&channel=" + channelEntity.getNum()
                    + "&state=0" + cloudState
                    + "&lan=" + language
                    + com.mm.android.direct.cloud.storage.file.AuthUtils.buildAuthQuery() + "&appId=dmssbaseapp&projectId=Base";
            Intent intent = new Intent(activity, CommonWebViewActivity.class);
            intent.putExtra("WEBTITLE", channelEntity.getName());
            intent.putExtra("URL", url);
            intent.putExtra("HELP", true);
            intent.putExtra("title_center", R.string.cloud_storage_order_details);
            intent.putExtra("needClose", true);
            activity.startActivity(intent);
        }
    }

    public static void openHelpPage(Activity activity) {
        String language = AuthUtils.getLanguageCode(activity);
        // The help file name carries the language, so "en" gives ".../help_en.html?lan=en"; this
        // page gets HELP false and no needClose extra.
        String url = "https://" + CloudPrefs.loadServiceAddresses().getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/help_" + language + ".html?lan=" + language;

        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("HELP", false);
        intent.putExtra("title_center", R.string.fun_help);
        activity.startActivity(intent);
    }
}
