/*
 * Turns system connectivity broadcasts into app-wide EventBus posts. A connected, available Wi-Fi
 * or mobile network posts a DeviceItem carrying "Connect"; any other state of the reported network
 * posts "DisConnect". Only CONNECTIVITY_ACTION is handled, so the Wi-Fi actions MyApplication also
 * registers for fall through.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.dahua.utility.LogHelper;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeForAppReceiver extends BroadcastReceiver {

    /**
     * Label for logging only; network types other than mobile and Wi-Fi map to an empty string.
     */
    private String getNetworkTypeName(int networkType) {
        String connectName = "";
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                connectName = "移动手机数据";
                break;
            case ConnectivityManager.TYPE_WIFI:
                connectName = "WIFI网络";
                break;
            default:
                connectName = "";
                break;
        }

        return connectName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo network = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Without the network-info extra nothing is posted.
            if (network != null) {
                if (NetworkInfo.State.CONNECTED == network.getState() && network.isAvailable()) {
                    if ((network.getType() == ConnectivityManager.TYPE_WIFI) || (network.getType() == ConnectivityManager.TYPE_MOBILE)) {
                        LogHelper.d("blue", getNetworkTypeName(network.getType()) + " 连上", null);

                        //通知app网络状态变化了
                        EventBus.getDefault().post(new DeviceItem("Connect"));
                    }
                } else {
                    // Reached for every state that is not both connected and available, such as
                    // connecting, whatever the network type.
                    LogHelper.d("blue", getNetworkTypeName(network.getType()) + " 断开", null);

                    //通知app网络状态变化了
                    EventBus.getDefault().post(new DeviceItem("DisConnect"));
                }
            }
        }
    }
}
