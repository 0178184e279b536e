/*
 * Runs a two-way audio talk session with a door device through one shared instance. init must run
 * first, because toggleTalk and the query methods use the stored play window and callback.
 * Starting a talk derives a key and a channel, saves them in fields, and asks TalkUtils for a talk
 * URL. talkUrlHandler receives that URL and starts an AudioTalker whose state changes come back
 * through onTalkState. Results reach the TalkCallback as string codes with a window index, which
 * is 99 in most failure paths.
 */
package com.mm.android.direct.door;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.TalkUtils;
import com.cloud.saas.utils.Utils;
import com.mm.Api.RTSPCamera;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.RTSPTalkTarget;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

public class DoorTalkManager implements ITalkerListerner {
	private static DoorTalkManager instance = new DoorTalkManager();
	private boolean talking = false;
	private AudioTalker audioTalker;
	private boolean sampleEnabled = true;
	private int windowIndex;
	private Context context;
	private PlayWindow playWindow;
	private TalkCallback callback;
	private String deviceSn;
	/**
	 * One-shot override set by setOverridePassword and cleared by the next talk start that reads
	 * it.
	 */
	private String overridePassword;
	private boolean useOverridePassword = false;
	private boolean overrideEncrypt = false;
	/**
	 * Key and encryption flag chosen in toggleTalk and read later by talkUrlHandler when the URL
	 * arrives.
	 */
	private String psk;
	private boolean encrypt;

	public static DoorTalkManager getInstance() {
		return instance;
	}

	private DoorTalkManager() {

	}

	public void init(Context context, PlayWindow playWindow, TalkCallback callback) {
		this.context = context;
		this.playWindow = playWindow;
		this.callback = callback;
	}

	public void setTalking(boolean talking)
	{
		this.talking = talking;
	}

	/**
	 * stopTalk true tears down any talker and fires onTalkStop, while false starts a new talk
	 * request. onTalkStart fires first in both cases, and talking is only ever set to false here,
	 * never to true.
	 */
	public void toggleTalk(boolean stopTalk, DeviceEntity device) {
		callback.onTalkStart();

		if (stopTalk ) {
			LogHelper.d("blue", "onPAASStartTalk stop", null);
			talking = false;
			if (audioTalker != null) {
				LogHelper.d("blue", "mAudioTalker not null", null);
				audioTalker.stopTalk();
				audioTalker.destroy();
				audioTalker = null;
			}
			callback.onTalkStop();
		} else {
			String deviceSn = device.getSN();
			String deviceUserName = device.getUserName();
			String devicePas = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getAesKey(), device.getPassWord());

			String psk = devicePas;
			// The decrypted password is hashed unless HashUtils.checkPassword accepts it for this
			// serial number.
			if (!HashUtils.checkPassword(psk, device.getSN())) {
				psk = HashUtils.encodePassword(psk);
			}

			int platform = device.getDevPlatform();
			// For platform 2 the key is replaced by a cloud password hash of the serial number, or
			// of the cloud-free password when that is non-empty. A pending override still wins
			// after this.
			if (platform == 2) {
				psk = HashUtils.encodeCloudPassword(deviceSn);
				if (device.getCloudFreePwd()!= null && !"".equals(device.getCloudFreePwd())) {
					psk = HashUtils.encodeCloudPassword(device.getCloudFreePwd());
				}
			}

			boolean useEncrypt = true;
			if(useOverridePassword) {
				useOverridePassword = false;
				psk = overridePassword;
				useEncrypt = !overrideEncrypt;
			}

			int channelCount = device.getChannelCount();
			int channelId = 0;
			if (channelCount > 1) {
				channelId = 5;
			}

			long token = Utils.generateUUID();
			LogHelper.d("LOG_TALK_STEP", token + "_TalkBegin_" + System.currentTimeMillis(), null);
			// When Utils.checkNUll returns true only a log line is written, so the caller sees
			// onTalkStart with no later status.
			if (Utils.checkNUll(deviceSn, deviceUserName, devicePas)) {
				LogHelper.d("LCSDK", "LCSDK_Talk error ! param is null or not set listener", null);
			} else {
				if (TextUtils.isEmpty(deviceUserName) || TextUtils.isEmpty(devicePas)) {
					// 给talk传参数兼容各种保存用户名密码为空得情况
					deviceUserName = "talk_user";
					devicePas = "PASSWORD_PLACEHOLDER";
				}
				// These fields must be set before getTalkUrl, because the handler reads them when
				// the reply arrives.
				encrypt = useEncrypt;
				this.psk = psk;
				windowIndex = playWindow.getSelectedWindowIndex();
				this.deviceSn = deviceSn;
				TalkUtils.getTalkUrl(deviceSn, 0, deviceUserName, devicePas, channelId, true, false, token, talkUrlHandler);
			}
		}
	}

	/**
	 * Receives the talk URL as msg.obj. A null reports "-1", and a string of digits with an
	 * optional minus sign is passed on as the status code; both use window 99. For example "-5" is
	 * forwarded as retCode "-5".
	 */
	private Handler talkUrlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String talkUrl = (String) msg.obj;
			if (null != talkUrl) {
				if (talkUrl.matches("^-?\\d+$")) {
					callback.onTalkStatus(talkUrl, 99, deviceSn);
				} else {
					LogHelper.i("blue", "talk url:" + talkUrl, null);
					RTSPTalkTarget rstpTalkTarget = new RTSPTalkTarget();
					rstpTalkTarget.setEncrypt(encrypt);
					rstpTalkTarget.setPsk(psk);
					rstpTalkTarget.setUrl(talkUrl);
					rstpTalkTarget.setSampleRate(8000);
					rstpTalkTarget.setSampleDepth(16);
					rstpTalkTarget.setEncodeType(14);
					rstpTalkTarget.setPackType(0);
					audioTalker = new AudioTalker(rstpTalkTarget);
					audioTalker.setListener(DoorTalkManager.this);
					// A return of 0 from startTalk is reported as a failure. Any other outcome
					// arrives later through onTalkState.
					if (audioTalker.startTalk() == 0) {
						callback.onTalkStatus("-1", 99, deviceSn);
					}
				}

			} else {
				callback.onTalkStatus("-1", 99, deviceSn);
			}
		}

	};

	/**
	 * Affects only the next talk start, and override true also turns encryption off for that
	 * session.
	 */
	public void setOverridePassword(boolean override, String password) {
		useOverridePassword = true;
		overridePassword = password;
		overrideEncrypt = override;
	}

	/**
	 * With a device, this checks its ability string for the prefix as a substring. Without one, it
	 * uses the camera in the selected window. A non-RTSP camera counts as supported. An RTSP
	 * camera checks the stored device's ability and then its channel's, and an unknown device
	 * returns false.
	 */
	public boolean supportsAbility(String abilityprefix, DeviceEntity device) {
		if (device == null) {
			if (!(playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera)) {
				return true;
			}
			RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
			DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getUserProvider().getUsername(3));
			DeviceEntity deviceEntity = deviceDao.getDeviceBySN(camera.getSn());
			if (deviceEntity != null) {
				if (deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(abilityprefix)) {
					return true;
				}
				ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getUserProvider().getUsername(3));
				ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(camera.getSn(), camera.getChannelNum());
				if (channelEntity != null && channelEntity.getAbility()!= null && channelEntity.getAbility().contains(abilityprefix)) {
					return true;
				}
			}
		} else {
			return device.getAbility().contains(abilityprefix);
		}
		return false;
	}

	public boolean isTalking()
	{
		return talking;
	}

	public boolean isSampleEnabled()
	{
		return sampleEnabled;
	}

	/**
	 * sampleEnabled changes only when a talker exists; otherwise these calls do nothing.
	 */
	public void enableSampleAudio()
	{
		if (audioTalker != null)
		{
			audioTalker.startSampleAudio();
			sampleEnabled = true;
		}
	}

	public void disableSampleAudio()
	{
		if (audioTalker != null)
		{
			audioTalker.stopSampleAudio();
			sampleEnabled = false;
		}
	}

	/**
	 * Stops and drops the talker without firing callbacks or changing the talking flag.
	 */
	public void release()
	{
		if (audioTalker!=null)
		{
			audioTalker.stopTalk();
			audioTalker.destroy();
			audioTalker = null;
		}
	}

	/**
	 * True only when an AES key is set, the selected window holds an RTSP camera, and the stored
	 * device for its serial number has platform 2.
	 */
	public boolean isCloudDevice()
	{
		boolean isCloud = false;
		String uuid = ProviderFactory.getAccountProvider().getAesKey();
		if (!TextUtils.isEmpty(uuid))
		{
			if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera)
			{
				int type =  DeviceDao.getInstance(context, ProviderFactory.getUserProvider().getUsername(3))
						.getDeviceBySN(((RTSPCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex())).getSn()).getDevPlatform();
				if (type == 2)
				{
					isCloud = true;
				}
			}
		}
		return isCloud;
	}

	@Override
	public void onTalkPlayReady() {
		LogHelper.i("blue","onTalkPlayReady",null);
	}

	@Override
	public void onTalkState(int state) {
		LogHelper.i("blue", "onTalkState :" + state, null);
		if (state == 4) {
			audioTalker.startSampleAudio();// 开始采集声音
			callback.onTalkStatus("1", windowIndex, deviceSn);
		} else if (state == 7) {
			callback.onTalkStatus("-1", 7, deviceSn);
		} else {
			callback.onTalkStatus("-1", 99, deviceSn);
		}
	}
}
