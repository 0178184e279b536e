// Stand-in for the vendor's NetSDK (not served by any registry): CFG_ANALYSERULES_INFO, with the fields the app reads and writes.
package com.company.NetSDK;

public class CFG_ANALYSERULES_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRuleCount;
    public CFG_RULE_INFO[] pRuleBuf;
    public CFG_IVS_LETRACK_INFO[] pIvsRuleBuf;

    public CFG_ANALYSERULES_INFO(int maxRules) {
        pRuleBuf = new CFG_RULE_INFO[maxRules];
        pIvsRuleBuf = new CFG_IVS_LETRACK_INFO[maxRules];
        for (int i = 0; i < maxRules; i++) {
            pRuleBuf[i] = new CFG_RULE_INFO();
        }
    }
}
