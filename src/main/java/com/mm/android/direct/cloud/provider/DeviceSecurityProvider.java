package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.device.DeviceProvider;

/**
 * Every lookup uses the device table of the account named by getUsername(3).
 */
public class DeviceSecurityProvider implements DeviceProvider<DeviceInfo> {
	@Override
	public void init(Context paramContext) {
		 helper = new SubscriptionManager();
	}

	@Override
	public String getDeviceName(String serialNo) {
		// The returned "name" is the device's getCloudFreePwd value.
		return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo).getCloudFreePwd();
	}

	@Override
	public void refreshDevice(String serialNo, boolean refreshRemote, Handler handler) {

	}

	@Override
	public boolean isDeviceListReady() throws ErrorCodeException {
		return false;
	}

	@Override
	public boolean isDeviceOnline(DeviceInfo deviceInfo) {
		return false;
	}

	@Override
	public int getDeviceStatus(String serialNo) {
		// The status is the device id offset by 1000000, e.g. id 42 gives 1000042.
		return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo).getId() + 1000000;
	}

	@Override
	public void syncDevice(String serialNo, boolean paramBoolean, Handler paramHandler) {

	}

	@Override
	public boolean isDeviceShared(String serialNo) {
		// Shared here means device type 5.
		return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo).getDeviceType() == 5;
	}

	@Override
	public boolean isDeviceBound(String serialNo) {
		// A device missing from the account's table counts as not bound. Bound means getIsShared()
		// equals 1.
		DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo);
		if (deviceEntity != null){
			return deviceEntity.getIsShared() == 1;
		} else {
			return false;
		}
	}
	private SubscriptionManager helper;
}
