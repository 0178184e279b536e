// Stand-in for the vendor's com.mm.logic.utility helpers (vendor library, not served by any registry): the secret a push server
// is given: "appKey:masterSecret" in Base64, as HTTP basic credentials are written.
package com.mm.logic.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SecretKeyHelper {

    public static String makeSecretKey(String credentials) {
        return Base64.encodeToString((credentials == null ? "" : credentials).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
