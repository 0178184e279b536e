// Stand-in for the vendor's NetSDK (not served by any registry): OPR_RIGHT_NEW, with the fields the app reads and writes.
package com.company.NetSDK;

public class OPR_RIGHT_NEW implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwID;
    public char[] name = new char[32];
    public char[] memo = new char[32];
}
