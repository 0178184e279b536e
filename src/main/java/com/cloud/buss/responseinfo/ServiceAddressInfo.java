/*
 * Plain holder of sixteen service addresses, with a getter and a setter for each and no other
 * logic. Every setter turns null into an empty string, so no getter returns null and callers can
 * test for a missing address with isEmpty alone.
 */
package com.cloud.buss.responseinfo;

/**
 * The addresses of the cloud's services ("host:port" each, empty when unknown) as the session
 * keeps them (CloudPrefs saves and loads them).
 */
public class ServiceAddressInfo {
    /**
     * Every field starts as an empty string, so a new instance, or one whose setter was never
     * called, reports each address as unknown rather than null.
     */
    private String UAD_Addr = "";
    private String VQS_Addr = "";
    private String FAQ_Addr = "";
    private String CFS_Addr = "";
    private String CS_Addr = "";
    private String AS_Addr = "";
    private String ViewWeb_Addr = "";
    private String ShareWeb_Addr = "";
    private String USV_Addr = "";
    private String MSSLB_Addr = "";
    private String MTSLB_Addr = "";
    private String IFTTT_Addr = "";
    private String SAAS_Addr = "";
    /**
     * DUS_Addr and HTTPS_DUS_Addr are held apart and set separately; setting one leaves the other
     * as it was.
     */
    private String DUS_Addr = "";
    private String HTTPS_DUS_Addr = "";
    private String EPNS_Addr = "";

    public String getUAD_Addr() {
        // Returns the stored string itself, which is empty rather than null when unset.
        return UAD_Addr;
    }

    public void setUAD_Addr(String addr) {
        // Null maps to an empty string; any other value, blank text included, is kept as given,
        // with no trimming and no check of the host:port form.
        this.UAD_Addr = addr == null ? "" : addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String addr) {
        this.VQS_Addr = addr == null ? "" : addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String addr) {
        this.FAQ_Addr = addr == null ? "" : addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String addr) {
        this.CFS_Addr = addr == null ? "" : addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String addr) {
        this.CS_Addr = addr == null ? "" : addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String addr) {
        this.AS_Addr = addr == null ? "" : addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public void setViewWeb_Addr(String addr) {
        this.ViewWeb_Addr = addr == null ? "" : addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    public void setShareWeb_Addr(String addr) {
        this.ShareWeb_Addr = addr == null ? "" : addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String addr) {
        this.USV_Addr = addr == null ? "" : addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String addr) {
        this.MSSLB_Addr = addr == null ? "" : addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String addr) {
        this.MTSLB_Addr = addr == null ? "" : addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String addr) {
        this.IFTTT_Addr = addr == null ? "" : addr;
    }

    public String getSAAS_Addr() {
        return SAAS_Addr;
    }

    public void setSAAS_Addr(String addr) {
        this.SAAS_Addr = addr == null ? "" : addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String addr) {
        // Nothing ties this value to HTTPS_DUS_Addr; a caller that needs both must set both.
        this.DUS_Addr = addr == null ? "" : addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public void setHTTPS_DUS_Addr(String addr) {
        this.HTTPS_DUS_Addr = addr == null ? "" : addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String addr) {
        this.EPNS_Addr = addr == null ? "" : addr;
    }
}
