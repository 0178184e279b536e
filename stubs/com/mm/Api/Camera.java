// Stand-in for the vendor's com.mm.Api player cameras (not served by any registry): the base of the sources a
// com.mm.uc.PlayWindow plays; they are played by the same simulated player as the dhplaycomponent
// cameras.
package com.mm.Api;

public abstract class Camera extends com.android.dahua.dhplaycomponent.camera.inner.Camera {
    private final com.android.dahua.dhplaycomponent.camera.inner.CameraParam param =
            new com.android.dahua.dhplaycomponent.camera.inner.CameraParam();

    @Override
    public com.android.dahua.dhplaycomponent.camera.inner.CameraParam getCameraParam() {
        return param;
    }

    public boolean isEncrypt() {
        return param.isEncrypt();
    }

    public void setEncrypt(boolean encrypt) {
        param.setEncrypt(encrypt);
    }

    public String getPsk() {
        return param.getPsk();
    }

    public void setPsk(String psk) {
        param.setPsk(psk);
    }
}
