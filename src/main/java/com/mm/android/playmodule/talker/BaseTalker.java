package com.mm.android.playmodule.talker;

/**
 * A talk request handed to the talk SDK as JSON (see PlayCameraHelper.createTalker and
 * TalkPresenter): the concrete talker names its kind in className and carries its parameters.
 */
public abstract class BaseTalker {

    /** Kind of talker ("DirectTalker" or "RTSPTalker"), read by the talk SDK from the JSON. */
    protected String className;

    protected BaseTalker(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** The parameters of this talk request. */
    public abstract Object getTalkerParam();
}
