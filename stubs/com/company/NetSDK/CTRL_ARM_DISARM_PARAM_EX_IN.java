// Stand-in for the vendor's NetSDK (not served by any registry): CTRL_ARM_DISARM_PARAM_EX_IN, with the fields the app reads and writes.
package com.company.NetSDK;

public class CTRL_ARM_DISARM_PARAM_EX_IN implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emState;
    public int emSceneMode;
    public String szDevPwd;
    public String szDevID;
}
