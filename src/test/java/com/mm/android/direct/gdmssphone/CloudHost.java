package com.mm.android.direct.gdmssphone;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.cloud.CloudManager;
import com.telberen.server.CloudServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Starts the cloud stand-in and points the app's cloud client at it, as the start does. */
public final class CloudHost {
    private CloudHost() {
    }

    public static CloudServer start() throws IOException {
        CloudServer server = new CloudServer();
        int port = server.start();
        OEMMoudle.instance().setValue("TokenSvrAddr", "127.0.0.1");
        OEMMoudle.instance().setValue("TokenSvrAddrPortHttp", String.valueOf(port));
        CloudManager.getInstance().init(RuntimeEnvironment.getApplication());
        return server;
    }
}
