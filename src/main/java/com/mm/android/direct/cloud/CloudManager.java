package com.mm.android.direct.cloud;

import android.content.Context;

import com.telberen.client.TelberenClientEnvironment;

/**
 * The app's cloud set-up: keeps the application context and hands the cloud client the CA
 * certificate that the HTTPS connections trust.
 */
public class CloudManager {
    private static CloudManager instance;

    private Context context;

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A path turns the certificate check on with that file; an empty path turns it off.
     */
    public void setCertificatePath(String path) {
        TelberenClientEnvironment.setCa(path == null || path.isEmpty() ? 0 : 1, path == null ? "" : path);
    }
}
