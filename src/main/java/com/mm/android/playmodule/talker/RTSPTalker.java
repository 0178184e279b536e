package com.mm.android.playmodule.talker;

/**
 * Talk to a cloud (platform 2) device over RTSP through the relay, by serial number.
 */
public class RTSPTalker extends BaseTalker {

    private RTSPTalkerParam talkerParam;

    public RTSPTalker(RTSPTalkerParam param) {
        super("RTSPTalker");
        this.talkerParam = param;
    }

    @Override
    public RTSPTalkerParam getTalkerParam() {
        return talkerParam;
    }
}
