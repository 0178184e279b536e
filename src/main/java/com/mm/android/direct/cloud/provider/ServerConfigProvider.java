/*
 * P2P provider that serves the server list saved under the "ServerConfig" preference. When nothing
 * is saved, it builds a default list from the OEM configuration and saves it, so later calls read
 * the stored copy. deleteDevice looks the device up in the account's cloud list by decrypting each
 * device id with the account, and removes the first one whose key matches.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.ParamUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.main.P2PProvider;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class ServerConfigProvider implements P2PProvider {
	
	@Override
	public void init(Context context) {
		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<ServerInfo> getP2PDevices() {
		ArrayList<ServerInfo> listServerInfo = null;
		PreferenceHelper prefs = PreferenceHelper.getInstance(ProviderFactory.getAppProvider().getContext());
		// The stored list is read with an empty list as the default, so a first run yields an
		// empty list rather than null.
		if (prefs != null)
			listServerInfo = (ArrayList<ServerInfo>) prefs.get("ServerConfig", new ArrayList<ServerInfo>());
		
		// The defaults are rebuilt both when nothing was stored and when an empty list was stored.
		if (listServerInfo == null || listServerInfo.isEmpty()) {
			P2PInfo p2pInfo = OEMMoudle.instance().getP2pInfo();
			
			listServerInfo = new ArrayList<ServerInfo>();
			ServerInfo serverInfo = new ServerInfo();
			// The P2P entry takes its host and port from P2PInfo. Each entry's path field carries
			// the P2P password.
			serverInfo.setHost(p2pInfo.getP2PServer());
			serverInfo.setPort(p2pInfo.getPort());
			serverInfo.setProtocol("p2p");
			serverInfo.setPath(p2pInfo.getPassword());
			
			listServerInfo.add(serverInfo);
			
			serverInfo = new ServerInfo();
			// The pss entry has no host and port 0, only the protocol and password.
			serverInfo.setHost("");
			serverInfo.setPort(0);
			serverInfo.setProtocol("pss");
			serverInfo.setPath(p2pInfo.getPassword());
			
			listServerInfo.add(serverInfo);
			// Integer.valueOf throws on a non-numeric push port and the catch skips the remaining
			// entries. A bad iOS port therefore also drops the Android entry, while the p2p and
			// pss entries stay.
			try {
				serverInfo = new ServerInfo();
				serverInfo.setHost(OEMMoudle.instance().getIOSPushServer());
				serverInfo.setPort(Integer.valueOf(OEMMoudle.instance().getIOSPushPort()));
				serverInfo.setProtocol("p2p-ios-alarm");
				serverInfo.setPath(p2pInfo.getPassword());
				
				listServerInfo.add(serverInfo);
				
				serverInfo = new ServerInfo();
				serverInfo.setHost(OEMMoudle.instance().getAndroidPushServer());
				serverInfo.setPort(Integer.valueOf(OEMMoudle.instance().getAndroidPushPort()));
				serverInfo.setProtocol("p2p-android-alarm");
				serverInfo.setPath(p2pInfo.getPassword());
				
				listServerInfo.add(serverInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The built list is saved through the registered P2P provider, so the next call reads
			// it back without rebuilding.
			ProviderFactory.getP2PProvider().setP2PDevices(listServerInfo);
			
		}
		
		return listServerInfo;
	}
	
	@Override
	public void setP2PDevices(List<ServerInfo> devices) {
		PreferenceHelper prefs = PreferenceHelper.getInstance(ProviderFactory.getAppProvider().getContext());
		// Without a PreferenceHelper the list is not stored.
		if (prefs != null)
			prefs.put("ServerConfig", devices);
	}


	@Override
	public boolean deleteDevice(String deviceKey, int timeout) throws ErrorCodeException {
		// deviceKey is "<account name>_<pass>" (DeviceFunctionActivity.buildDeviceKey). The cloud
		// keeps each synchronized device under its pass encrypted with the account (the unique key
		// of DeviceConnectInfo), so the account's cloud list is searched for the device whose key
		// decrypts to that pass and that one is deleted (dmss.manage.UserDeviceDel). A device the
		// cloud no longer has needs no remote delete.
		String account = ProviderFactory.getAccountProvider().getAccount();
		String accountName = ProviderFactory.getAccountProvider().getAccountName();
		List<DeviceConnectInfo> devices = ProviderFactory.getSaasProvider().getEasy4ipDevices(timeout);
		if (devices != null) {
			for (DeviceConnectInfo device : devices) {
				// A device id that decrypts to "" is skipped.
				String pass = ParamUtils.decrypt(account, device.getDid());
				if (pass.length() > 0 && deviceKey != null && deviceKey.equals(ParamUtils.buildKey(accountName, pass))) {
					// Only the first match is removed, and the result of the SaaS lockDevice call
					// becomes the result of this method.
					return ProviderFactory.getSaasProvider().lockDevice(device.getDid(), timeout);
				}
			}
		}
		// true also when the cloud list is null or no device matches.
		return true;
	}
}
