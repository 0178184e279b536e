/*
 * Device provider that answers device questions from the account's DeviceDao table, whose name
 * comes from getUsername(3). The alarm sound switch is kept per serial in the private
 * SharedPreferences file "alarm_audio" and defaults to on. Online means a network plus a non-empty
 * session. Cloud picture addresses without a scheme are completed to https. Results for
 * queryDeviceInfo and setAlarmAudio are sent to the caller's Handler as what 1 on success and what
 * 2 otherwise.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.device.DeviceProvider;

@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceSecurityProvider implements DeviceProvider<DeviceInfo> {
	@Override
	public void init(Context paramContext) {
		 // Only creates helper; the context argument is not kept.
		 helper = new SubscriptionManager();
	}

	@Override
	public String getDeviceName(String serialNo) {
		DeviceEntity entity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo);
		// An unknown serial falls back to the serial itself as the name.
		return entity != null ? entity.getDeviceName() : serialNo;
	}

	@Override
	public String getDevicePassword(String serialNo) {
		// Expects the serial to be stored; the looked-up entity is used without a null check.
		return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo).getCloudFreePwd();
	}

	@Override
	public void queryDeviceInfo(String serialNo, boolean refreshRemote, Handler handler) {
		// Answers with the account's stored device as a DeviceInfo (what callers read, e.g.
		// isAlarmAudioOn): what 1 with it, or what 2 when unknown.
		DeviceEntity entity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo);
		DeviceInfo info = null;
		if (entity != null) {
			info = new DeviceInfo();
			// Only the serial and name are copied from the stored device; refreshRemote is not
			// used.
			info.setSnCode(entity.getSN());
			info.setDeviceName(entity.getDeviceName());
		}
		if (handler != null) {
			// With a null handler the lookup runs but nothing is sent.
			Message.obtain(handler, info != null ? 1 : 2, info).sendToTarget();
		}
	}

	@Override
	public boolean isOnline() throws ErrorCodeException {
		// The cloud is reachable when a network is up and an account session exists.
		return ProviderFactory.getAppProvider().getNetworkState() == 1
				&& ProviderFactory.getAccountProvider().getSessionId() != null
				&& ProviderFactory.getAccountProvider().getSessionId().length() > 0;
	}

	@Override
	public boolean isAlarmAudioOn(DeviceInfo deviceInfo) {
		// A null DeviceInfo gives false; otherwise the stored switch for its serial is used, which
		// is on by default.
		return deviceInfo != null && alarmAudio(deviceInfo.getSnCode());
	}

	/** Device id offset by 1000000, e.g. id 42 gives 1000042. */
	public int getDeviceStatus(String serialNo) {
		return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo).getId() + 1000000;
	}

	@Override
	public void setAlarmAudio(String serialNo, boolean paramBoolean, Handler paramHandler) {
		// The peripheral alarm sound switch is kept per device on this phone.
		boolean saved = ProviderFactory.getAppProvider().getAppContext().getSharedPreferences("alarm_audio", Context.MODE_PRIVATE)
				.edit().putBoolean(serialNo, paramBoolean).commit();
		if (paramHandler != null) {
			// what is 1 when commit() succeeded and 2 otherwise; obj carries the requested value
			// in both cases.
			Message.obtain(paramHandler, saved ? 1 : 2, 0, 0, paramBoolean).sendToTarget();
		}
	}

	private boolean alarmAudio(String serialNo) {
		// true when the serial has never been set, so sound is on by default.
		return ProviderFactory.getAppProvider().getAppContext().getSharedPreferences("alarm_audio", Context.MODE_PRIVATE)
				.getBoolean(serialNo, true);
	}

	@Override
	public boolean isDoorDevice(String serialNo) {
		// Linear scan of the stored door devices; a null serial never matches.
		for (DeviceEntity door : DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDoorDeviceList()) {
			if (serialNo != null && serialNo.equals(door.getSN())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean modifyDevice(DeviceConnectInfo info, int timeout) throws ErrorCodeException {
		// Forwarded to the SaaS provider's syncDevice with the same timeout.
		return ProviderFactory.getSaasProvider().syncDevice(info, timeout);
	}

	@Override
	public String resolveUrl(String url) {
		// Picture addresses of the cloud may come without scheme; they are served over https.
		if (url == null || url.length() == 0 || url.contains("://")) {
			return url;
		}
		return "https://" + (url.startsWith("/") ? ProviderFactory.getAppProvider().getToken() + url : url);
	}

	@Override
	public boolean isSharedDevice(String serialNo) {
		// true when the stored device type equals 5; the serial must be stored, because the entity
		// is used without a null check.
		return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo).getDeviceType() == 5;
	}

	/** Bound means getIsShared() equals 1. */
	public boolean isDeviceBound(String serialNo) {
		DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNo);
		// An unknown serial counts as not bound.
		if (deviceEntity != null){
			return deviceEntity.getIsShared() == 1;
		} else {
			return false;
		}
	}
	private SubscriptionManager helper;
}
