/*
 * Keeps one static SharedPreferences handle that stores the last session token per user and the
 * set of service addresses. openPrefs must run first; until then every read returns an empty
 * default (a "" token or a blank ServiceAddressInfo) and every save is skipped. Writes use
 * apply(), so they reach disk asynchronously.
 */
package com.mm.android.direct.cloud.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.buss.responseinfo.ServiceAddressInfo;

public class CloudPrefs {

	/**
	 * Shared by all the static methods; LoginStateHelper.isLoggedIn opens it lazily while it is
	 * still null.
	 */
	private static SharedPreferences prefs = null;
	
    public static SharedPreferences getPrefs()
    {
        return prefs;
    }

	/**
	 * The token is stored under "lastToken" plus the lowercased username, so "Bob" and "bob" share
	 * one entry; username must not be null.
	 */
	public static String getLastToken(String username)
	{
		String token = "";
		if (prefs == null)
		{
			return token;
		}

		String lowerName = username.toLowerCase();
		token = prefs.getString("lastToken" + lowerName, "");
		return token;
	}


    public static void openPrefs(Context context) {
        prefs = context.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
    }


    /**
     * Skipped entirely when either prefs or the address info is null.
     */
    public static void saveServiceAddresses(ServiceAddressInfo serviceAddressList) {
        if (prefs != null && serviceAddressList != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UADAddr", serviceAddressList.getUAD_Addr());
            editor.putString("VQSAddr", serviceAddressList.getVQS_Addr());
            editor.putString("FAQAddr", serviceAddressList.getFAQ_Addr());
            editor.putString("CFSAddr", serviceAddressList.getCFS_Addr());
            editor.putString("CSAddr", serviceAddressList.getCS_Addr());
            editor.putString("ASAddr", serviceAddressList.getAS_Addr());
            editor.putString("ViewWeb_Addr", serviceAddressList.getViewWeb_Addr());
            editor.putString("ShareWeb_Addr", serviceAddressList.getShareWeb_Addr());
            editor.putString("USV_Addr", serviceAddressList.getUSV_Addr());
            editor.putString("MSSLB_Addr", serviceAddressList.getMSSLB_Addr());
            editor.putString("MTSLB_Addr", serviceAddressList.getMTSLB_Addr());
            editor.putString("IFTTT_Addr", serviceAddressList.getIFTTT_Addr());
            editor.putString("SAAS_Addr", serviceAddressList.getSAAS_Addr());

            // The HTTPS DUS address, when non-empty, takes the single DUS_Addr key.
            // loadServiceAddresses therefore returns it as the DUS address and has no separate
            // HTTPS value.
            String dus;
            //HTTPS_DUS地址不为空时优先使用，否则使用DUS地址
            if(serviceAddressList.getHTTPS_DUS_Addr() != null && serviceAddressList.getHTTPS_DUS_Addr().length() != 0 ){
                dus = serviceAddressList.getHTTPS_DUS_Addr();
            }
            else{
                dus = serviceAddressList.getDUS_Addr();
            }
            editor.putString("DUS_Addr", dus);
            editor.putString("EPNS_Addr", serviceAddressList.getEPNS_Addr());
            editor.apply();
        }
	}

	/**
	 * Uses the same lowercased key as getLastToken, and is silently ignored before openPrefs.
	 */
	public static void saveLastToken(String username, String token)
	{
		if (prefs == null)
		{
			return;
		}

		String lowerName = username.toLowerCase();
        SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lastToken" + lowerName, token);
		editor.apply();
	}

    /**
     * Reads back every key that saveServiceAddresses writes, each defaulting to "". With prefs
     * unopened it returns a fresh ServiceAddressInfo with nothing set.
     */
    public static ServiceAddressInfo loadServiceAddresses() {
    	ServiceAddressInfo addressInfo = new ServiceAddressInfo();
        if (prefs != null) {
        	addressInfo.setUAD_Addr(prefs.getString("UADAddr", ""));
        	addressInfo.setVQS_Addr(prefs.getString("VQSAddr", ""));
        	addressInfo.setFAQ_Addr(prefs.getString("FAQAddr", ""));
        	addressInfo.setCFS_Addr(prefs.getString("CFSAddr", ""));
        	addressInfo.setCS_Addr(prefs.getString("CSAddr", ""));
        	addressInfo.setAS_Addr(prefs.getString("ASAddr",  ""));
        	addressInfo.setViewWeb_Addr(prefs.getString("ViewWeb_Addr", ""));
        	addressInfo.setShareWeb_Addr(prefs.getString("ShareWeb_Addr", ""));
        	addressInfo.setUSV_Addr(prefs.getString("USV_Addr", ""));
        	addressInfo.setMSSLB_Addr(prefs.getString("MSSLB_Addr", ""));
        	addressInfo.setMTSLB_Addr(prefs.getString("MTSLB_Addr", ""));
        	addressInfo.setDUS_Addr(prefs.getString("DUS_Addr", ""));
        	addressInfo.setEPNS_Addr(prefs.getString("EPNS_Addr", ""));
        	addressInfo.setIFTTT_Addr(prefs.getString("IFTTT_Addr", ""));
        	addressInfo.setSAAS_Addr(prefs.getString("SAAS_Addr", ""));
        }
        return addressInfo;
    }
	
}
