// Stand-in for the vendor's login component (not served by any registry): keeps one login per
// device; release(id) ends the login the app opened for that device id.
package com.mm.Component.Login;

import com.company.NetSDK.SimulatedDevices;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager instance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Logs out the session opened under this key (the app's device id for IP devices). */
    public boolean release(String deviceId) {
        return SimulatedDevices.logout(deviceId);
    }
}
