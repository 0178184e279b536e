/*
 * Turns incoming camera alarm push strings into validated messages, Android notifications and
 * numbered records kept in the pushMessage preferences file. parseMessage splits the text and
 * resolves the device, channel and matching push rule. It also records in the instance fields
 * whether the event is an unanswered call and which rule matched. showNotification and
 * buildPayload read those fields, which only parseMessage sets, together with the inherited
 * message object. buildPayload appends records under increasing integer keys tracked by first and
 * last, and trimEvents drops the oldest record and its face snapshots once the file reaches 52
 * keys.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.PushDao;
import com.mm.device.PushItem;
import com.mm.logic.utility.TimeUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CctvPushManager extends PushMessageHandler {
	private static CctvPushManager instance;
	/**
	 * Set only by parseMessage, for NoAnswerCall and CallNoAnswered events; buildPayload then uses
	 * the call layout and showNotification adds the NoAnswerCall extra.
	 */
	private  boolean noAnswerCall = false;

	/**
	 * Push rule that parseMessage matched for the message's channel and event type, or a
	 * sound-only placeholder; it stays null for AlarmBoxAlarm events or when no rule matched.
	 * buildPayload takes the rule id and push type from it.
	 */
	private PushItem sceneRule = null;

	private CctvPushManager() {
		LogHelper.d("C2DM", "CCTVDataCenter()", null);
	}

	/**
	 * Lazily creates the single instance; synchronized so that two concurrent first calls cannot
	 * build two instances.
	 */
	public synchronized static CctvPushManager getInstance() {
		if (instance == null) {
			instance = new CctvPushManager();
		}
		return instance;
	}

	/**
	 * Header fields come from the part before "::||", split on "::": name, serial, channel, event
	 * type, time, then call data for call pushes. Example: "Cam::SN1::2::VideoMotion::T::||{...}"
	 * yields the header "Cam::SN1::2::VideoMotion::T" and the JSON text "{...}". A header with
	 * fewer than five fields throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected PushMessage parseMessage(String msg) {
		Channel channel = null;
		LogHelper.e("msg", msg, null);
		// Both fields are reset first, so an early return below cannot leave the previous push's
		// call flag or rule in place for showNotification and buildPayload.
		noAnswerCall = false;
		sceneRule = null;
		PushMessage message = new PushMessage();
		// The pipes are escaped because split takes a regex; the separator is the literal text
		// "::||".
		String[] msgSplit = msg.split("::\\|\\|");
		String[] split = msgSplit[0].split("::");

		message.deviceName = split[0];
		message.serialNumber = split[1];
		message.channelNo = split[2];
		message.eventType = split[3];
		message.time = split[4];
		// The device is looked up by serial in DeviceDao2 first, then in the current account's
		// DeviceDao store.
		DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByUid(message.serialNumber);
		if (device == null) {
			device = DeviceDao
					.getInstance(ProviderFactory.getAppProvider().getAppContext(),
							ProviderFactory.getApiAccountCustomProvider().getUsername(3))
					.getDeviceBySN(message.serialNumber).toDevice();
		}
		// Only devices with net state 0 produce a valid message; any other state returns before
		// JSON parsing and rule lookup.
		if (device == null || device.getNetState() != 0) {
			message.valid = false;
			return message;
		}

		message.valid = true;
		message.deviceId = device.getId();
		// The stored alias replaces the name sent in the push, and later steps use only the alias.
		message.deviceName = device.getDeviceNameAlias();

		// Two parts mean a JSON detail follows. A missing EventDetail key, or any missing required
		// key below, throws JSONException, which is caught at the end.
		if (msgSplit.length == 2) {
			try {
				JSONObject jsonObject = new JSONObject(msgSplit[1]);
				if (jsonObject != null) {
					JSONObject eventDeatil = jsonObject.getJSONObject("EventDetail");
					if (eventDeatil != null) {
						if (message.eventType.equals("NoAnswerCall")) {// 未接来电
							noAnswerCall = true;
							// Even in the JSON form, call info still comes from the sixth header
							// field. The call id is read from CallId or, failing that, CallID.
							message.callInfo = split[5];
							if (eventDeatil.has("CallId")) {
								message.callId =  eventDeatil.getString("CallId");
							} else if (eventDeatil.has("CallID")) {
								message.callId = eventDeatil.getString("CallID");
							}
						} else if (message.eventType.equals("CallNoAnswered")) {
							noAnswerCall = true;
							message.callInfo =  "NULL";
							if (eventDeatil.has("CallId")) {
								message.callId =  eventDeatil.getString("CallId");
							} else if (eventDeatil.has("CallID")) {
								message.callId = eventDeatil.getString("CallID");
							}
						} else if(message.eventType.contains("ProfileAlarmTransmit")){
							message.senseMethod = eventDeatil.getString("SenseMethod");
						} else if (message.eventType.equals("FaceComparision")) {// 人员侦测报警
							message.candPath = eventDeatil.getString("CandPath");
							message.objPath = eventDeatil.getString("ObjPath");
							message.oriPath = eventDeatil.getString("OriPath");
							message.range = eventDeatil.getString("Range");
							message.similarity = eventDeatil.getInt("Sim");
							message.faceName = eventDeatil.getString("Name");
							message.channelName = eventDeatil.getString("ChName");
							// Mode and the face attributes are read only when Mode is present;
							// otherwise mode stays unset and buildPayload uses its shorter face
							// layout.
							if(eventDeatil.has("Mode")){
								message.mode = eventDeatil.getString("Mode");
								// candidates不为"null"时，mode为1按0处理
								message.candidates = eventDeatil.getString("Candidates");
								// Example: Mode "1" with a candidates list becomes mode "0", while
								// Mode "1" with Candidates "null" stays "1", which
								// showNotification titles as a stranger.
								if (!"null".equals(message.candidates) && "1".equals(message.mode)){
									message.mode = "0";
								}

								if(eventDeatil.has("Face")){
									JSONObject face = eventDeatil.getJSONObject("Face");
									// Only the WearGlasses and Smile flags are kept; other feature
									// names in the array are ignored.
									if(face.has("Feature") && !"null".equals(face.getString("Feature"))){
										JSONArray jsonArray = face.getJSONArray("Feature");
										for (int i = 0; i < jsonArray.length(); i ++){
											if ("WearGlasses".equals(jsonArray.getString(i))) {
												message.glasses = "WearGlasses";
											} else if ("Smile".equals(jsonArray.getString(i))) {
												message.smile = "Smile";
											}
										}
									}
									if(face.has("Sex")){
										message.sex = face.getString("Sex");
									}
									if(face.has("Age")){
										message.age = face.getString("Age");
									}
									//口罩
									if(face.has("Mask")){
										message.mask = face.getString("Mask");
									}
									//胡须
									if(face.has("Beard")){
										message.beard = face.getString("Beard");
									}
								}
							}

						} else if (message.eventType.equals("CrossLineDetection")) {// 警戒线
							// Only the first element of an Objects array is used, with a single
							// Object as the fallback form. Keys that are absent leave the fields
							// null.
							if (eventDeatil.has("Objects")) {
								JSONArray objects = eventDeatil.getJSONArray("Objects");
								JSONObject object = objects.getJSONObject(0);
								if (eventDeatil.has("snap_FilePath")) {
									message.snapFilePath = eventDeatil.getString("snap_FilePath");
								}
								if (object.has("ObjectType")) {
									message.objectType = object.getString("ObjectType");
								}
								if (object.has("FilePath")) {
									message.filePath = object.getString("FilePath");
								}
							} else if (eventDeatil.has("Object")) {
								JSONObject object = eventDeatil.getJSONObject("Object");
								if (object.has("ObjectType")) {
									message.objectType = object.getString("ObjectType");
								}
								if (eventDeatil.has("snap_FilePath")) {
									message.snapFilePath = eventDeatil.getString("snap_FilePath");
								}
								if (object.has("FilePath")) {
									message.filePath = object.getString("FilePath");
								}
							}
						} else if (message.eventType.equals("CrossRegionDetection")) {// 警戒区
							// Same extraction as for CrossLineDetection above.
							if (eventDeatil.has("Objects")) {
								JSONArray objects = eventDeatil.getJSONArray("Objects");
								JSONObject object = objects.getJSONObject(0);
								if (eventDeatil.has("snap_FilePath")) {
									message.snapFilePath = eventDeatil.getString("snap_FilePath");
								}
								if (object.has("ObjectType")) {
									message.objectType = object.getString("ObjectType");
								}
								if (object.has("FilePath")) {
									message.filePath = object.getString("FilePath");
								}
							} else if (eventDeatil.has("Object")) {
								JSONObject object = eventDeatil.getJSONObject("Object");
								if (object.has("ObjectType")) {
									message.objectType = object.getString("ObjectType");
								}
								if (eventDeatil.has("snap_FilePath")) {
									message.snapFilePath = eventDeatil.getString("snap_FilePath");
								}
								if (object.has("FilePath")) {
									message.filePath = object.getString("FilePath");
								}
							}
						} else if (message.eventType.equals("CoaxialHighTemperatureAlarm")
								|| message.eventType.equals("CoaxialLowTemperatureAlarm")) {// 同轴温度
							if (eventDeatil.has("Value")) {
								// Example: Value "25" becomes "25℃"; the humidity branch below
								// appends "H" instead.
								message.valueText = eventDeatil.getString("Value") + "℃";
							}
						} else if (message.eventType.equals("CoaxialHighHumidityAlarm")
								|| message.eventType.equals("CoaxialLowHumidityAlarm")) {// 同轴湿度
							if (eventDeatil.has("Value")) {
								message.valueText = eventDeatil.getString("Value") + "H";
							}
						}
						else if (message.eventType.equals("VideoMotion")) {
							if(eventDeatil.has("AlarmType")){
								JSONArray jsonArray = eventDeatil.getJSONArray("AlarmType");
								// Only the first alarm type is kept; an empty array leaves
								// alarmType null.
								if(jsonArray.length()>0){
									message.alarmType=jsonArray.getString(0);
								}
							}
						} else if (message.eventType.equals("CoaxialAlarmLocal")) {
							if (eventDeatil.has("SenseMethod")) {
								message.localSenseMethod = eventDeatil.getString("SenseMethod");
							}
						}else if (message.eventType.equals("AlarmLocal")) {
							// An AlarmLocal message with a sense method is made valid further down
							// even without a rule, and buildPayload gives it a fixed layout.
							if (eventDeatil.has("SenseMethod")) {
								message.localSenseMethod = eventDeatil.getString("SenseMethod");
							}
						}
					}
				}
			} catch (JSONException e) {
				// Parsing stops at the first failing field and marks the message invalid. The
				// channel steps below still run, however, and can set valid back to true.
				message.valid = false;
				e.printStackTrace();
				LogHelper.d("C2DM", "\ufffd\ufffd\ufffd\ufffdJson\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd", null);
			}

		} else {
			// Without JSON, a call push carries its call data as extra header fields. NoAnswerCall
			// uses fields six and seven, while CallNoAnswered takes only its id from field six.
			if (message.eventType.equals("NoAnswerCall")) {// 未接来电
				noAnswerCall = true;
				message.callInfo =split[5];
				message.callId = split[6];
			} else if (message.eventType.equals("CallNoAnswered")) {
				noAnswerCall = true;
				message.callInfo =  "NULL";
				message.callId = split[5];
			}
		}

		// AlarmBoxAlarm events are valid without any channel or rule lookup, so sceneRule stays
		// null for them.
		if (message.eventType.contains("AlarmBoxAlarm")){
			message.valid = true;
		}else {
			// The value from getUserId works as an upper bound: a channel number above it minus
			// one is clamped to that value. Example: 4 with channel "6" gives 3 < 6, so channel 3
			// is used; channel "2" gives 3 < 2, which is false, so channel 2 is used.
			int channelId = device.getUserId();

			if (device.isSoundOnly()) {
				// Integer.valueOf throws NumberFormatException for a non-numeric channel field,
				// and nothing in this method catches it.
				ChannelEntity channelEntity = ChannelDao
						.getInstance(ProviderFactory.getAppProvider().getAppContext(),
								ProviderFactory.getApiAccountCustomProvider().getUsername(3))
						.getChannelBySNAndNum(message.serialNumber, Integer.valueOf(message.channelNo));
				if (channelEntity != null) {
					channel = channelEntity.toChannel();
				}
			} else if(channelId -1 < Integer.valueOf(message.channelNo)){
				channel = ChannelDao2.getInstance().getChannel(message.deviceId,
						Integer.valueOf(channelId - 1));
			}else{
				channel = ChannelDao2.getInstance().getChannel(message.deviceId,
						Integer.valueOf(message.channelNo));
			}

			if(channel != null){
				message.channelName = channel.getName();
				// An exact rule for this channel and event type is tried first; SceneChange
				// variants then fall back to a like-match on "SceneChange".
				sceneRule = PushDao.getInstance().findPush(channel.getId(),message.eventType);
				if (sceneRule == null && message.eventType.contains("SceneChange")) {
					sceneRule = PushDao.getInstance().findPushLike(channel.getId(),"SceneChange");
				}
			}
			// No rule means the message is invalid, unless one of the cases below sets it back to
			// valid.
			if (sceneRule == null) {
				message.valid = false;
			}

			if("AlarmLocal".equals(message.eventType)&&message.localSenseMethod!=null){
				message.valid = true;
			}

			String username = ProviderFactory.getAccountProvider().getLoginUsername();
			// A sound-only device is valid whenever someone is logged in, overriding all earlier
			// results, and invalid otherwise.
			if (device.isSoundOnly()) {
				if (!TextUtils.isEmpty(username)){
					message.valid = true;
					message.soundOnly = true;
					// With no matching rule, the payload carries the channel and push type 2, as
					// buildPayload stores for sound-only entries.
					if (sceneRule == null) {
						sceneRule = new PushItem();
						sceneRule.setId(Integer.valueOf(message.channelNo));
						sceneRule.setPushType(2);
					}
				} else {
					message.valid = false;
				}
			}
		}
		return message;
	}

	/**
	 * Removes at most one record per call, the oldest, and only once the file holds 52 or more
	 * keys. The first and last counters count toward that total.
	 */
	@Override
	protected void trimEvents(Context context) {
		SharedPreferences back = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
		int first = back.getInt("first", 0);
		int last = back.getInt("last", 0);
		SharedPreferences.Editor editor = back.edit();

		Map<String, ?> all = back.getAll();
		if (all.size() >= 52) {
			LogHelper.d("C2DM", "over count", null);
			// Keys below the lowest one present are skipped by advancing first. If no key exists
			// up to last, first ends at last + 1, the lookup returns null and the else branch only
			// logs.
			while (!all.containsKey(String.valueOf(first))) {
				first++;
				if (first > last) {
					break;
				}
			}
			String string = (String) all.get(String.valueOf(first));
			if (string != null) {
				// Fields follow buildPayload's layout: index 4 is the time, index 5 the rule id
				// (the channel for sound-only records), and index 7 the record's own key.
				String[] messages = string.split("::");
				String date = messages[4];
				String pushId = messages[5];
				String pkg = context.getPackageName();
				// Keeps the last package segment together with its leading dot; for example,
				// "a.b.c" gives ".c".
				pkg = pkg.substring(pkg.lastIndexOf("."));
				SharedPreferences preferences = context.getSharedPreferences("demoDevice", 0);
				String sysId = preferences.getString("pushId", null);
				AppUtils.createDirectory("sdcard/" + pkg + "/pushImage/" + sysId + "/" + pushId + "/" + TimeUtil.format(date, "yyyy-MM-dd HH:mm:ss")+"/");
				if (messages[3].equals("FaceComparision")) {
					int pushType = Integer.parseInt(messages[7]);
					// Snapshot names use the time with spaces, colons and dashes removed, so
					// "yyyy-MM-dd HH:mm:ss" becomes fourteen digits, followed by the number at
					// index 7.
					String strDate = date.replace(" ", "").replace(":", "").replace("-", "");
					String path = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision";
					AppUtils.deleteFile(path + "/" + strDate + pushType + "capture.jpg");
					AppUtils.deleteFile(path + "/" + strDate + pushType + "dataBase.jpg");
					AppUtils.deleteFile(path + "/" + strDate + pushType + "oriCap.jpg");
				}
				// Removing the record and advancing first are committed together.
				editor.remove(String.valueOf(first));
				editor.putInt("first", ++first);
				editor.commit();
			} else {
				LogHelper.d("C2DM", "delete push msg error", null);
			}
		}

	}

	/**
	 * Builds the title from the inherited message object, not from msg. msg is only passed to the
	 * main activity as the msg extra and checked for an AlarmBoxAlarm type.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void showNotification(Context context, String msg) {
		String eventType = MessageUtils.getTitle(context, message.eventType);
		// Face titles: mode "1" means stranger, and candidates "null" means plain face detection.
		// Otherwise range "A" with name "X" gives push_check + " A-X", and a name of "null" uses
		// common_no_name instead.
		if(message.eventType.equals("FaceComparision")){
			if("1".equals(message.mode)){
				eventType = context.getString(R.string.push_stranger);
			}else {
				if("null".equals(message.candidates)){
					eventType = context.getString(R.string.push_face);
				}else{
					String type = message.range;
					if(message.faceName.equals("null")){
						type += "-" + context.getString(R.string.common_no_name);
					}else{
						type += "-" + message.faceName;
					}
					eventType = context.getString(R.string.push_check) + " " + type;
				}
			}
		}
		if(message.eventType.equals("FaceComparision&FaceDetection")){
			eventType = context.getString(R.string.push_face);
		}
		// Any local sense method overrides every title chosen above.
		if (message.localSenseMethod != null) {
			eventType = context.getString(R.string.push_type_part_switch);
		}

		// Optional parts are appended only when non-empty, but a missing alarm type adds a single
		// space instead. Four spaces separate the event text from the device name and the optional
		// _channel suffix.
		String msgTv = eventType.concat(message.localSenseMethod == null||message.localSenseMethod.equals("") ? "" : MessageUtils.getSenseMethod(context, message.localSenseMethod)) +
				(message.objectType == null||message.objectType.equals("") ? "" : MessageUtils.getObjectType(context, message.objectType)) +
				(message.valueText == null||message.valueText.equals("") ? "" : " " + message.valueText) +
				(message.alarmType == null||message.alarmType.equals("") ? " " : MessageUtils.getAlarmType(context, message.alarmType)) +
				"    " + message.deviceName +
				(message.channelName == null||message.channelName.equals("") ? "" : "_" + message.channelName);

		// The replacement text also drops the sense method, the alarm type and the title overrides
		// above.
		if (message.eventType.contains("BatteryLowPower")){
			// 低电量消息不展示通道名字
			msgTv = MessageUtils.getTitle(context, message.eventType).concat(
					(message.objectType == null || message.objectType.equals("") ? "" : MessageUtils.getObjectType(context, message.objectType)) +
							(message.valueText == null || message.valueText.equals("") ? "" : " " + message.valueText) +
					"    " + message.deviceName
			);
		}

		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Plays the default sound, vibrates in the given on/off pattern in milliseconds, and is
		// dismissed when tapped.
		Notification.Builder mNotificationBuilder = new Notification.Builder(context).setTicker(msgTv).setDefaults(
				Notification.DEFAULT_SOUND).
				setVibrate(new long[] { 100, 250, 100, 500 })
				.setAutoCancel(true);

		mNotificationBuilder.setSmallIcon(R.drawable.small_base_icon);

		Intent intent = new Intent();
		intent.putExtra("type", true);
		intent.putExtra("msg", msg);

		// split[3] is the event type field of the raw push.
		String[] split = msg.split("::");
		if (!message.soundOnly){
			if (split != null && split.length >= 4 && split[3].equals("AlarmBoxAlarm")){
				intent.putExtra("pushType", "AlarmBoxAlarm");
			} else {
				intent.putExtra("pushType", message.eventType);
			}
			// This put uses the same key as the ones above, so the activity receives the scene
			// rule's type when a rule was found.
			if (sceneRule != null) {
				intent.putExtra("pushType", sceneRule.getPushType());
			}
		} else {
			// Sound-only messages always carry push type 2, matching the placeholder rule from
			// parseMessage.
			intent.putExtra("pushType", 2);
		}
		intent.putExtra("source", 7);

		if (noAnswerCall) {
			intent.putExtra("NoAnswerCall", true);
		}
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP brings an
		// existing main activity to the front instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getMainActivityClass());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose extras are replaced by those of the newest push.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationBuilder.setContentIntent(contentIntent);

		mNotificationBuilder.setContentTitle(msgTv).setContentText(message.time);
		Notification notification = mNotificationBuilder.build();
		// Above N_MR1 a notification needs a channel, so the high-importance Alarm channel is
		// created and the notification is rebuilt with its id. Creating a channel that already
		// exists does nothing.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			NotificationChannel mChannel = new NotificationChannel(AppUtils.getPackagePrefix(context)+"Alarm",
					AppUtils.getPackagePrefix(context)+"Alarm", NotificationManager.IMPORTANCE_HIGH);
			mManager.createNotificationChannel(mChannel);
			mNotificationBuilder.setChannelId(AppUtils.getPackagePrefix(context)+"Alarm");
			notification = mNotificationBuilder.build();
		}
		mManager.notify(AppUtils.getNotificationId(context), notification);
		if (listener != null) {
			listener.onNotified();
		}
	}

	/**
	 * Appends one "::"-joined record under the key held in last and returns it. Each layout starts
	 * with name, device id, channel, event type, time, rule id, push type and the record's own
	 * key, and event-specific fields follow. AlarmBoxAlarm, local-alarm and sound-only records use
	 * fixed values in place of the rule fields.
	 */
	@Override
	protected String buildPayload(Context context) {
		SharedPreferences back = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
		int last = back.getInt("last", 0);
		SharedPreferences.Editor editor = back.edit();
		String localString;
		// After the key come the call info, the call id and a trailing 0.
		if (noAnswerCall){
			localString = message.deviceName + "::" + message.deviceId + "::" +
					message.channelNo + "::" + message.eventType + "::" + message.time +
					"::"+sceneRule.getId()+"::"+sceneRule.getPushType()+"::" + last+"::"+message.callInfo + "::" + message.callId +
					"::0";
		}else if (message.eventType.contains("AlarmBoxAlarm")){
			localString = message.deviceName + "::" + message.deviceId + "::" +message.channelNo + "::" + message.eventType + "::" + message.time +
					"::0::AlarmBoxAlarm::" + last+"::0::false";
		}
		else{
			if (message.eventType.contains("FaceComparision")) {
				// Face records with mode 0 or 1 carry 17 base fields plus seven attribute fields.
				// Attributes that were never set are written as the text null.
				if ("0".equals(message.mode) || "1".equals(message.mode)) {
					localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
							+ message.eventType + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
							+ "::" + last + "::" + message.range + "::" + message.similarity + "::" + message.objPath + "::"
							+ message.candPath + "::" + message.oriPath + "::" + message.faceName + "::" + message.channelName + "::"
							+ 0+"::"+(message.soundOnly ? "true":"false");
					localString = localString + "::" + message.mode + "::" + message.sex + "::" + message.age + "::" + message.glasses + "::"
							+ message.smile + "::" + message.mask + "::" + message.beard;
					// Mode 0 with no candidates is stored as event type
					// FaceComparision&FaceDetection, the same name that showNotification titles as
					// plain face detection.
					if ("0".equals(message.mode) && "null".equals(message.candidates)){
						localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
								+ message.eventType + "&FaceDetection" + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
								+ "::" + last + "::" + message.range + "::" + message.similarity + "::" + message.objPath + "::"
								+ message.candPath + "::" + message.oriPath + "::" + message.faceName + "::" + message.channelName + "::"
								+ 0+"::"+(message.soundOnly ? "true":"false");
						localString += "::" + message.mode + "::" + message.sex + "::" + message.age + "::" + message.glasses + "::"
								+ message.smile + "::" + message.mask + "::" + message.beard;
					}
				} else {
					// Without a mode, only the 17 base fields are written.
					localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
							+ message.eventType + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
							+ "::" + last + "::" + message.range + "::" + message.similarity + "::" + message.objPath + "::"
							+ message.candPath + "::" + message.oriPath + "::" + message.faceName + "::" + message.channelName + "::"
							+ 0+"::"+(message.soundOnly ? "true":"false");
				}
			} else {
				// Line and region crossings use the object layout only when an object type was
				// parsed; otherwise they fall through to the generic layout at the end.
				if (message.eventType.contains("CrossLineDetection") && message.objectType!=null && !message.objectType.equals("")){
					localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
							+ message.eventType + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
							+ "::" + last + "::" + 0+"::"+(message.soundOnly ? "true":"false")+"::"+message.objectType + "::" + message.filePath + "::" + message.snapFilePath;
				} else if (message.eventType.contains("CrossRegionDetection") && message.objectType!=null && !message.objectType.equals("")){
					localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
							+ message.eventType + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
							+ "::" + last + "::" + 0+"::"+(message.soundOnly ? "true":"false")+"::"+message.objectType + "::" + message.filePath + "::" + message.snapFilePath;
				} else if (message.eventType.contains("CoaxialHighTemperatureAlarm") ||
						message.eventType.contains("CoaxialLowTemperatureAlarm") ||
						message.eventType.contains("CoaxialHighHumidityAlarm") ||
						message.eventType.contains("CoaxialLowHumidityAlarm")) {
					localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
							+ message.eventType + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
							+ "::" + last + "::" + 0+"::"+(message.soundOnly ? "true":"false")+"::"+message.valueText;
				}
				else if (message.eventType.equals("VideoMotion")) {
					// Fixed "0" and "false" come after the key, then the alarm type, which may be
					// the text null.
					localString = message.deviceName + "::" + message.deviceId + "::" +
							message.channelNo + "::" + message.eventType + "::" + message.time + "::"
							+sceneRule.getId()+"::"+sceneRule.getPushType()+"::" + last+"::0::false"+
							"::"+ message.alarmType;
				}else if (message.eventType.equals("CoaxialAlarmLocal")) {
					localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
							+ message.eventType + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
							+ "::" + last + "::0::false"+"::"+message.localSenseMethod;
				} else if (message.eventType.equals("AlarmLocal") && message.localSenseMethod != null) {
					localString = message.deviceName + "::" + message.deviceId + "::" +
							message.channelNo + "::" + message.eventType + "::" + message.time +
							"::0::AlarmLocal::" + last + "::0::false"+
							"::"+ message.localSenseMethod;
				}else if (message.soundOnly) {
					localString = message.deviceName + "::" + message.deviceId + "::" +
							message.channelNo + "::" + message.eventType + "::" + message.time + "::"
							+message.channelNo+"::"+2+"::" + last+"::0::"+(message.soundOnly ? "true":"false");
				} else {
					localString = message.deviceName + "::" + message.deviceId + "::" + message.channelNo + "::"
							+ message.eventType + "::" + message.time + "::" + sceneRule.getId() + "::" + sceneRule.getPushType()
							+ "::" + last + "::" + 0+"::"+(message.soundOnly ? "true":"false");
				}
			}
		}
		LogHelper.d("C2DM", "deal message : " + localString, null);

		editor.putString(String.valueOf(last), localString);
		last++;
		// The first record ever written sets first to 0, so trimEvents starts its search from key
		// 0.
		if (last == 1) {
			editor.putInt("first", 0);
		}
		editor.putInt("last", last);
		// Nothing is written when the device id is one million or more. In that case the
		// uncommitted edits are dropped, but the record is still returned.
		if (message.deviceId < 1000*1000) {
			editor.commit();
		}
		return localString;
	}

}
