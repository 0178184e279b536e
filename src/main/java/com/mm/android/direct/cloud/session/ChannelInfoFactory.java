/*
 * Converts a stored ChannelEntity, together with its parent DeviceEntity looked up by serial for
 * the current account, into an OpenInfo used to open the channel. The fields are reused: session
 * id holds the online status string, play URL the display name, file name the merged ability list,
 * and local path and extra the device serial. A null channel yields null.
 */
package com.mm.android.direct.cloud.session;

import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.AppConstant;
import com.mm.android.direct.cloud.storage.file.CachePathUtils;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.FunctionFlags;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.app.ProviderFactory;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class ChannelInfoFactory {

	public static OpenInfo buildChannelInfo(ChannelEntity ce) {
		if (ce == null) {
			return null;
		}
		OpenInfo os = new OpenInfo();
		// Index is 4, or 1 for a shared device (isShared == 1), and shared channels are also
		// marked paused. The index becomes part of the uuid, e.g. "SN01$1$2" for channel 2 of a
		// shared device.
		int index = 4;
		DeviceEntity deviceBySN = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(ce.getDeviceSN());
		if (deviceBySN != null && deviceBySN.getIsShared() == 1) {
			index = 1;
		}
		os.setPaused(index == 1);
		os.setChannelIndex(index);
		// Status starts as online. A device with a nonzero platform takes its device-level online
		// value. Hub devices then map channel status 0 to offline and anything else to online.
		// Multi-channel devices on platform 2 or higher map 0, 1 and 4, and keep the earlier value
		// for any other code.
		String status = "online";
		if (deviceBySN !=null && deviceBySN.getDevPlatform() != 0){
			status = deviceBySN.getIsOnline();
		}
		if(deviceBySN !=null){
			if(deviceBySN.getDeviceType() == AppConstant.HUB_TYPE){
				status = ce.getOnlineStatus() == 0?"offline":"online";
			}else if(deviceBySN.getDevPlatform() >= 2 && deviceBySN.getChannelCount() > 1){
				if (ce.getOnlineStatus() == 0){
					status = "offline";
				}else if (ce.getOnlineStatus() == 1){
					status = "online";
				}else if (ce.getOnlineStatus() == 4){
					status = "sleep";
				}
			}
		}

		os.setUuid(ce.getDeviceSN() + "$" + index + "$" + ce.getNum());
		os.setSessionId(status);
		String imagePath = ImageDownloader.Scheme.FILE.wrap(CachePathUtils.getThumbDir()+ ce.getDeviceSN() + "_" + ce.getNum() + ".jpg");
		// A single-channel device in cover mode 1 uses its device-wide thumbnail <SN>.jpg instead
		// of <SN>_0.jpg.
		if(deviceBySN !=null && deviceBySN.getDevCoverMode() == 1 && ce.getNum() == 0 &&
				deviceBySN.getChannelCount() == 1){
			imagePath = ImageDownloader.Scheme.FILE.wrap(CachePathUtils.getThumbDir() + deviceBySN.getSN() + ".jpg");
		}
		os.setRemotePath(imagePath);

		os.setLocalPath(ce.getDeviceSN());
		os.setStreamIndex(ce.getNum());

		String name = deviceBySN != null ? deviceBySN.getDeviceName() + "-" : "";
		name = name + ce.getName();
		os.setPlayUrl(name);
		os.setExtra(ce.getDeviceSN());
		String fileName =  ce.getAbility();
		if (deviceBySN != null) {
			// Device abilities are appended after the channel abilities, comma-separated when both are present.
			if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(deviceBySN.getAbility())) {
				fileName += ",";
			}
			fileName += deviceBySN.getAbility();
			// When the device is known, the live-share restriction is always appended, with a
			// leading comma only if abilities come before it.
			if(!TextUtils.isEmpty(fileName)){
				fileName += ",UnsupportLiveShare";
			}else{
				fileName += "UnsupportLiveShare";
			}

		}
		os.setFileName(fileName);
		// Speed becomes 1 only when the merged abilities contain HSEncrypt.
		if (fileName.contains("HSEncrypt")) {
			os.setSpeed(1);
		} else {
			os.setSpeed(0);
		}
		// 判断该通道打开状态
		switch (ce.getCloudState()) {
		case 1:
			os.setOpenStatus(OpenInfo.OpenStatus.NoneOpen);
			break;
		case 2:
			os.setOpenStatus(OpenInfo.OpenStatus.Useing);
			break;
		case 3:
			os.setOpenStatus(OpenInfo.OpenStatus.Fail);
			break;
		default:
			break;
		}
		os.putExtra(DeviceInfo.ShareItem.ShareFunctions.name(), FunctionFlags.parseFlags(
				"videoMonitor,configure,alarmMsg,videoRecord,realtime,localVideoRecord,seniorConfigure"));
		return os;
	}
}
