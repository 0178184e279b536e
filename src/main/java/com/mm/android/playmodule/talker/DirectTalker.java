package com.mm.android.playmodule.talker;

/**
 * Talk to a device logged in directly (IP or P2P), by login handle or by its login info.
 */
public class DirectTalker extends BaseTalker {

    private DirectTalkerParam talkerParam;

    public DirectTalker(DirectTalkerParam param) {
        super("DirectTalker");
        this.talkerParam = param;
    }

    @Override
    public DirectTalkerParam getTalkerParam() {
        return talkerParam;
    }
}
