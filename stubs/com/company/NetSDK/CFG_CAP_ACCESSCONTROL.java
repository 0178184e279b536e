// Stand-in for the vendor's NetSDK (not served by any registry): CFG_CAP_ACCESSCONTROL, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_CAP_ACCESSCONTROL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nAccessControlGroups;
}
