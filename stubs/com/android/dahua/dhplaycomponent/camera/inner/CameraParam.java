// Stand-in for the vendor's dhplaycomponent player (not served by any registry): what every camera's
// parameters share: whether the stream is encrypted and its key.
package com.android.dahua.dhplaycomponent.camera.inner;

public class CameraParam {
    private boolean encrypt;
    private String psk;

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }
}
