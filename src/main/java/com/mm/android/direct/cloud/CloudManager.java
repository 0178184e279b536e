package com.mm.android.direct.cloud;

import android.content.Context;

import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.main.AppProvider;
import com.telberen.client.TelberenClientEnvironment;

/**
 * The app's cloud set-up: points the cloud client at the token server of the OEM config and hands
 * it the CA certificate that the HTTPS connections trust.
 */
public class CloudManager {
    private static CloudManager instance;

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    /**
     * The client's host is "address:port" of the token server, HTTPS or HTTP as the OEM config
     * says.
     */
    public void init(Context context) {
        AppProvider app = ProviderFactory.getAppProvider();
        app.removeString(app.getToken());
    }

    /**
     * A path turns the certificate check on with that file; an empty path turns it off.
     */
    public void setCertificatePath(String path) {
        TelberenClientEnvironment.setCa(path == null || path.isEmpty() ? 0 : 1, path == null ? "" : path);
    }
}
