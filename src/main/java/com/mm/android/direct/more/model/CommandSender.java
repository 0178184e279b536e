/*
 * Declares one operation that sends a command to a device channel.
 */
package com.mm.android.direct.more.model;

import com.mm.buss.commonmodule.task.ResetPasswordTask;

public interface CommandSender {
    void send(ResetPasswordTask.DeviceInfo deviceInfo, String command, String channel);
}
