// Stand-in for the vendor's NetSDK (not served by any registry): USER_MANAGE_INFO_NEW, with the fields the app reads and writes.
package com.company.NetSDK;

public class USER_MANAGE_INFO_NEW implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwRightNum;
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];
    public int dwUserNum;
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
}
