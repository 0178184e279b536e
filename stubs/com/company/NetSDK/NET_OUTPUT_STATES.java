// Stand-in for the vendor's NetSDK (not served by any registry): NET_OUTPUT_STATES, the wired alarm panel's state of its sirens and plain outputs (PGM).
package com.company.NetSDK;

public class NET_OUTPUT_STATES implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nSirenRet;
    public boolean[] bSirenState = new boolean[16];
    public int nOutputRet;
    public boolean[] bOutputState = new boolean[64];
}
