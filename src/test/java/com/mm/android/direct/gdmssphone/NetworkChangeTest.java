/*
 * Checks that the network receiver MyApplication registers turns connectivity broadcasts into
 * DeviceItem events. The test registers itself on the default EventBus and sends a Wi-Fi connected
 * broadcast, then a disconnected one. It expects the messages "Connect" and "DisConnect" in that
 * order.
 */
package com.mm.android.direct.gdmssphone;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The receiver that MyApplication registers tells the app when the network comes and goes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    /**
     * Messages are collected in the order the bus delivers them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * EventBus's default thread mode calls this on the posting thread, so events need only the
     * main looper to run.
     */
    @Subscribe
    public void onEvent(DeviceItem item) {
        events.add(item.getMessage());
    }

    @Test
    public void connectAndDisconnectArePosted() {
        // The default bus is static and outlives this test, so the finally block always
        // unregisters this instance.
        EventBus.getDefault().register(this);
        try {
            send(NetworkInfo.DetailedState.CONNECTED, true);
            send(NetworkInfo.DetailedState.DISCONNECTED, false);
            // Running pending main-looper work delivers both broadcasts before the count is
            // checked.
            AppHost.settle(0);
            assertEquals(2, events.size());
            assertEquals("Connect", events.get(0));
            assertEquals("DisConnect", events.get(1));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private void send(NetworkInfo.DetailedState state, boolean connected) {
        // Arguments: detailed state, Wi-Fi type, subtype 0, available, and whether it is
        // connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
