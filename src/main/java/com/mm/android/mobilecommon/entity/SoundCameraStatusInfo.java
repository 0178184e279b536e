/*
 * Holds a camera's white-light switch, remaining countdown and the client's local time, and writes
 * all three in toString. whiteLightOn has no setter here and starts false.
 */
package com.mm.android.mobilecommon.entity;

public class SoundCameraStatusInfo extends BaseEntity {
    private boolean whiteLightOn;//白光灯开关
    private int countDownTime;//倒数时间剩余
    private long clientLocalTime;//客户端发送的本地时间

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // whiteLightOn is written under the label "isWhiteLightOn", and the order is countdown,
        // light, then time.
        builder.append("SoundCameraStatusInfo{")
                .append("countDownTime=").append(countDownTime).append(", ")
                .append("isWhiteLightOn=").append(whiteLightOn).append(", ")
                .append("clientLocalTime=").append(clientLocalTime)
                .append("}");

        return builder.toString();
    }
}
