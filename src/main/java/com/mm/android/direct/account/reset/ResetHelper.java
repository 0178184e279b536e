package com.mm.android.direct.account.reset;

import com.mm.android.direct.more.model.CommandSender;
import com.mm.android.direct.more.model.CommandSenderImpl;
import com.mm.buss.commonmodule.callback.Callbacks;
import com.mm.buss.commonmodule.task.ResetPasswordTask;

/**
 * Sends a device password reset request read from a device's reset QR code, the same request
 * the More screen sends, and reports its outcome to a listener instead of a screen.
 */
public class ResetHelper {

    /**
     * scanResult is the QR code's text, productType the app edition the request names (e.g.
     * "Plus"). The listener gets the request's result code (1 success) and message.
     */
    public static void requestReset(final Callbacks.ResultListener listener, String scanResult, String productType) {
        CommandSender sender = new CommandSenderImpl();
        sender.send(new ResetPasswordTask.DeviceInfo() {
            @Override
            public void onResetPasswordResult(int retCode, String msg) {
                if (listener != null) {
                    listener.onResult(retCode, msg);
                }
            }
        }, scanResult, productType);
    }
}
