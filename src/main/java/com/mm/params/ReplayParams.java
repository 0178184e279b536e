package com.mm.params;

/**
 * A user-right check: the user whose rights are checked (userName) and the right asked for
 * (rightName, also given as replayName) or any of several rights (rightNames, also given as
 * actions).
 */
public class ReplayParams {
    public String userName;
    public String rightName;
    public String replayName;
    public String[] rightNames;
    public String[] actions;

    public String getRightName() {
        return rightName != null ? rightName : replayName;
    }

    public String[] getRightNames() {
        return rightNames != null ? rightNames : actions;
    }
}
