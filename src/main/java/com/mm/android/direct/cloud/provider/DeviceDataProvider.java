/*
 * Channel cache provider that answers channel questions from the local database for the account
 * returned by getUsername(3), using ChannelDao and DeviceDao with the context stored by init. A
 * channel is addressed either by serial and number or by a key "serial$stream$channel". The
 * open-info lookup merges the device's abilities into the channel's before building the result,
 * and every lookup returns null when the stored rows are missing.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.session.ChannelInfoFactory;
import com.mm.android.mobilecommon.entity.ChannelInfo;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.entity.message.MessageBody;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.app.ProviderFactory;
import com.mm.android.provider.channel.ChannelCacheProvider;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/ChannelCacheProvider")
public class DeviceDataProvider implements ChannelCacheProvider {
	
	/**
	 * Set by init; every DAO lookup below needs it.
	 */
	Context context;

	@Override
	public void init(Context context) {
		this.context = context;
	}

	private OpenInfo getChannelByParts(String serialNo, int channelNum,
			int streamCnt) throws ErrorCodeException {
		// The stream count does not pick another channel; the channel is found by serial and number.
		return getChannelInfo(serialNo, String.valueOf(channelNum));
	}

	@Override
	public OpenInfo getCloudOpenInfo(String channelKey) throws ErrorCodeException {
		OpenInfo channelEntity = null;
		if (channelKey != null) {
			// The "$" is escaped because split takes a regex. Example: "ABC123$0$2" gives serial
			// "ABC123", stream 0 and channel 2. Any key without exactly three parts returns null,
			// and a non-numeric channel or stream part throws NumberFormatException to the caller.
			String[] parts = channelKey.split("\\$");
			if (parts.length == 3) {
				channelEntity = getChannelByParts(parts[0], Integer.parseInt(parts[2]), Integer.valueOf(parts[1]));
			}
		}
		return channelEntity;
	}

	@Override
	public ChannelInfo getChannel(String paramString, int paramInt) throws ErrorCodeException {
		ChannelEntity entity = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(paramString, paramInt);
		// An unknown serial or channel number gives null rather than an empty ChannelInfo.
		if (entity == null) {
			return null;
		}
		ChannelInfo info = new ChannelInfo();
		info.setName(entity.getName());
		info.setDeviceId(paramString);
		info.setIndex(paramInt);
		// The key getCloudOpenInfo reads, on the main stream: "serial$0$channel".
		info.setUuid(paramString + "$0$" + paramInt);
		return info;
	}

	@Override
	public OpenInfo getChannel(String serialNumber, String channelNum) throws ErrorCodeException {
		return getChannelInfo(serialNumber, channelNum);
	}

	@Override
	public OpenInfo getChannelInfo(String serialNumber, String channelNum) throws ErrorCodeException {
		// Integer.valueOf throws NumberFormatException when channelNum is not numeric.
		ChannelEntity entity = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(serialNumber, Integer.valueOf(channelNum));
		OpenInfo info = null;

		DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(serialNumber);
		// Both the channel row and its device row must exist; otherwise the result is null.
		if(entity != null && deviceEntity != null){
			if (deviceEntity.getAbility() != null) {
				// Each device ability missing from the channel's comma list is appended, e.g.
				// channel "A,B" with device "B,C" becomes "A,B,C". A channel with a null ability
				// list gets nothing merged. Only the loaded entity changes; no DAO save follows.
				String[] abilitys = deviceEntity.getAbility().split(",");
				for (String ability : abilitys) {
					if (entity.getAbility() == null) {
						break;
					}
					if (!entity.getAbility().contains(ability)) {
						entity.setAbility(entity.getAbility() + "," + ability);
					}
				}
			}
			info = ChannelInfoFactory.buildChannelInfo(entity);
		} else {
			return info;
		}
		return info;
	}

	@Override
	public MessageBody getChannelMessage(String serialNumber, boolean paramBoolean) {
		List<String> channelNums = new ArrayList<>();
		MessageBody messageBody = new MessageBody();
		// The serial number is carried in the text field.
		messageBody.setText(serialNumber);

		List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(serialNumber);

		if (channels != null) {
			for (ChannelEntity channel: channels) {
				channelNums.add(String.valueOf(channel.getNum()));
			}
		}
		// The channel numbers travel as strings in the images field, e.g. channels 0 and 1 give
		// ["0","1"]. The list is empty when the DAO returns null, and paramBoolean is not used.
		messageBody.setImages(channelNums);
		return messageBody;
	}

	/**
	 * Returns the same result as getCloudOpenInfo, typed as Object.
	 */
	public Object loadChannel(String channelKey) throws ErrorCodeException {
		return getCloudOpenInfo(channelKey);
	}

	/**
	 * Returns the same result as getChannelInfo, typed as Object.
	 */
	public Object loadChannelByKey(String serialNumber, String channelNum) throws ErrorCodeException {
		return getChannelInfo(serialNumber, channelNum);
	}

}
