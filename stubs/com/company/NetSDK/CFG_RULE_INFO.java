// Stand-in for the vendor's NetSDK (not served by any registry): CFG_RULE_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_RULE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwRuleType;
    public int nRuleSize;
}
