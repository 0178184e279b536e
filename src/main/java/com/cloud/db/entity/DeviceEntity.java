/*
 * Maps one cloud device to a row of the ORMLite table "CloudDevices", with a string constant for
 * each column name and plain getters and setters for each field. The cloud free-login password is
 * the one field transformed on the way in and out: the setter AES-encrypts it and the getter
 * decrypts it, both keyed by a hash of the current account's username, so the stored column only
 * ever holds ciphertext or an empty string. Two entities count as equal, and hash alike, by SN
 * alone. toDevice turns the entity into a DeviceInfo2 with a shifted id and a fixed set of flags.
 */
package com.cloud.db.entity;

import android.text.TextUtils;

import com.cloud.utils.CommonHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.List;

/**
 * ORMLite reads this annotation to bind the class to the table named by TAB_NAME, so renaming
 * TAB_NAME points the class at a different table.
 */
@DatabaseTable(tableName = DeviceEntity.TAB_NAME)
public class DeviceEntity implements Serializable {

    public static final String TAB_NAME = "CloudDevices";

    /**
     * Each of these names is the column that ORMLite reads and writes for the annotated field
     * below it. Changing one means rows already stored under the old column name are no longer
     * mapped to that field.
     */
    public static final String COL_ID = "id";
    public static final String COL_UNAME = "username";
    public static final String COL_PWD = "password";
    /**
     * The sn field's annotation writes the literal "sn" instead of referencing COL_SN, so the
     * constant and the literal must be kept equal by hand.
     */
    public static final String COL_SN = "sn";
    public static final String COL_DEV_NAME = "devicename";
    public static final String COL_CHN_COUNT = "channelcount";
    public static final String COL_IS_ONLINE = "isOnline";
    public static final String COL_PORT = "port";
    public static final String COL_SORT = "sort";
    public static final String COL_CLOUD_FREE_PWD = "cloudFreePwd";
    public static final String COL_PREVIEW_TYPE = "previewType";
    public static final String COL_PLAYBACK_TYPE = "playbackType";
    public static final String COL_IS_COVER_NEED_DOWN = "isCoverNeedDown";
    public static final String COL_DEV_COVER_PATH = "devCoverPath";
    public static final String COL_DEV_COVER_MODE = "devCoverMode";
    public static final String COL_DEV_COVER_MD5 = "devCoverMd5";

    public static final String COL_RTSP_PORT = "rtspPort";
    public static final String COL_CLASS = "classtype";
    public static final String COL_DEV_FROM_ACCOUT = "deviceFromAccount";
    public static final String COL_PANOURL = "panoUrl";
    public static final String COL_CAPACITY = "capacity";
    public static final String COL_CLASS_OF_DEVICE = "classOfDevice";
    public static final String COL_DEV_HAS_ACCOUNTS = "deviceHasAccounts";
    public static final String COL_BELONG_MODULE = "belongModule";
    public static final String COL_ALARMSUNSCRIPTION = "alarmSubscription";
    public static final String COL_DEV_IS_SHARED = "devcieIsShared";
    public static final String COL_DEV_ENCRYPT_PWD = "devEncryptMode";
    public static final String COL_DEV_TYPE = "devType";
    public static final String COL_DEV_VER = "devver";
    public static final String COL_ENCRYPTMODE = "encryptmode";
    public static final String COL_ALARM_LOCAL_COUNT = "alarmLocalCount";
    public static final String COL_DEV_PLATFORM = "devPlatform";
    public static final String COL_ABILITY = "ability";
    /**
     * Module codes for belongModule; this class never compares belongModule against them.
     */
    public static final int BELONG_CCTV = 0;
    public static final int BELONG_DOOR = 1;
    public static final int BELONG_ALARMBOX = 2;
    private static final long serialVersionUID = 1L;
    /**
     * Offset that toDevice adds to the database id, so a DeviceInfo2 built from a cloud row gets
     * an id of at least 1000000 whenever id is not negative.
     */
    public static final int CLOUD_DEVICE_BASE = 1000000;
    /**
     * 数据库表 ID(自增)
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /**
     * Module code of the device; see the BELONG_* constants.
     */
    @DatabaseField(columnName = COL_BELONG_MODULE)
    private int belongModule;
    /**
     * Username and password are stored exactly as given, unlike cloudFreePwd, which goes through
     * AES in its accessors.
     */
    @DatabaseField(columnName = COL_UNAME)
    private String userName;
    @DatabaseField(columnName = COL_PWD)
    private String passWord;

    /**
     * Ordering value kept in the table; nothing in this class reads it except its getter.
     */
    @DatabaseField(columnName = COL_SORT)
    private int sort;
    private List<String> channelNames;
    /**
     * 设备SN
     */
    @DatabaseField(columnName = "sn", canBeNull = false)
    private String sn;
    /**
     * 设备名称
     */
    @DatabaseField(columnName = COL_DEV_NAME)
    private String deviceName;
    /**
     * 设备通道数
     */
    @DatabaseField(columnName = COL_CHN_COUNT)
    private int channelCount;
    //在线状态
    @DatabaseField(columnName = COL_IS_ONLINE)
    private String isOnline;
    /**
     * Port kept as text, while rtspPort is an int. toDevice copies this string into the
     * DeviceInfo2 serial-number slot.
     */
    @DatabaseField(columnName = COL_PORT)
    private String port;
    @DatabaseField(columnName = COL_RTSP_PORT)
    private int rtspPort;
    /**
     * 设备平台类型
     */
    @DatabaseField(columnName = COL_DEV_PLATFORM)
    private int devPlatform;
    /**
     * 预览类型
     */
    @DatabaseField(columnName = COL_PREVIEW_TYPE)
    private int previewType;
    /**
     * 回放类型
     */
    @DatabaseField(columnName = COL_PLAYBACK_TYPE)
    private int playbackType;
    /**
     * 是否需要更新封面
     */
    @DatabaseField(columnName = COL_IS_COVER_NEED_DOWN)
    private int isCoverNeedDown;
    /**
     * 封面存放路径
     */
    @DatabaseField(columnName = COL_DEV_COVER_PATH)
    private String devCoverPath;
    /**
     * 设备封面的获取类型
     */
    @DatabaseField(columnName = COL_DEV_COVER_MODE)
    private int devCoverMode;
    /** 设备封面的md5值 */
    @DatabaseField(columnName = COL_DEV_COVER_MD5)
    private String devCoverMd5;
    /**
     * 云平台免密登录密码(加密存储)
     */
    @DatabaseField(columnName = COL_CLOUD_FREE_PWD)
    private String cloudFreePwd;

    @DatabaseField(columnName = COL_CLASS)
    private String classType;
    @DatabaseField(columnName = COL_DEV_FROM_ACCOUT)
    private String fromAccount;
    @DatabaseField(columnName = COL_PANOURL)
    private String panoUrl;
    /**
     * 设备容量
     */
    @DatabaseField(columnName = COL_CAPACITY)
    private String capacity;

    /** 是否有子账户 */
    @DatabaseField(columnName = COL_DEV_HAS_ACCOUNTS)
    private int hasAccounts;
    /**
     * toDevice treats only the exact string "1" as subscribed; null, "0" or any other text gives
     * false.
     */
    @DatabaseField(columnName = COL_ALARMSUNSCRIPTION)
    private String alarmSunscription;
    @DatabaseField(columnName = COL_DEV_IS_SHARED)
    private int isShared;
    @DatabaseField(columnName = COL_DEV_ENCRYPT_PWD)
    private String deviceEncryptPwd;
    /**
     * toDevice gives net state 1 only for types 5 and 6.
     */
    @DatabaseField(columnName = COL_DEV_TYPE)
    private int devType;
    @DatabaseField(columnName = COL_DEV_VER)
    private String devVer;
    @DatabaseField(columnName = COL_ENCRYPTMODE)
    private int encryptMode;
    @DatabaseField(columnName = COL_ALARM_LOCAL_COUNT)
    private int alarmLocalCount;
    /** 设备能力集 */
    @DatabaseField(columnName = COL_ABILITY)
    private String ability;

    private int areaIndex;
    // 夏时制
    private String beginSunTime;
    private String endSumTime;
    private String openChannelsArray;
    // 存储状态
    private int storageState;
    private List<SharedAccountEntity> shareAccounts;
    // 时区
    private int timeZone;

    /**
     * Identity is the SN alone: two rows with different ids but the same SN are equal, which
     * matches the SN-only hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEntity that = (DeviceEntity) o;

        // Calls equals on this entity's sn, so it throws NullPointerException if sn was never set;
        // the column's canBeNull=false only constrains what ORMLite writes.
        return sn.equals(that.sn);

    }

    public String getAbility() {
        return ability;
    }

    public int getAlarmLocalCount() {
        return alarmLocalCount;
    }

    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public int getBelongModule() {
        return belongModule;
    }

    public String getCapacity() {
        return capacity;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

    public String getClassType() {
        return classType;
    }

    /**
     * Returns the plaintext free-login password by decrypting the stored ciphertext. It only
     * reverses setCloudFreePwd when the same account username is current at both calls, because
     * the key is rebuilt from that username on every call.
     */
    public String getCloudFreePwd() {
        String cloudFreePwd = "";
        if (!TextUtils.isEmpty(this.cloudFreePwd)) {
            // 以当前账号用户名的哈希值为密钥解密
            cloudFreePwd = Easy4IpComponentApi.instance().AesDecrypt256(HashUtils.hash(ProviderFactory.getAccountProvider().getUsername(3)), this.cloudFreePwd);
        }
        // An empty or null stored value skips decryption, so callers get "" rather than null.
        return cloudFreePwd;
    }

    public String getDevCoverMd5() {
        return devCoverMd5;
    }

    public int getDevCoverMode() {
        return devCoverMode;
    }

    public String getDevCoverPath() {
        return devCoverPath;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public String getDevVer() {
        return devVer;
    }

    public String getDeviceEncryptPwd() {
        return deviceEncryptPwd;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return devType;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public int getHasAccounts() {
        return hasAccounts;
    }

    public int getId() {
        return id;
    }

    public int getIsCoverNeedDown() {
        return isCoverNeedDown;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public int getIsShared() {
        return isShared;
    }

    public String getOpenChannelsArray() {
        return openChannelsArray;
    }

    public String getPanoUrl() {
        return panoUrl;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public String getPort() {
        return port;
    }

    public int getPreviewType() {
        return previewType;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public String getSN() {
        return sn;
    }

    public List<SharedAccountEntity> getShareAccounts() {
        return shareAccounts;
    }

    public int getSort() {
        return sort;
    }

    public int getStorageState() {
        return storageState;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Built from the SN only, consistent with equals; entities are meant to be used as hash keys
     * by serial number, whatever their id or other fields.
     */
    @Override
    public int hashCode() {
        return CommonHelper.strToHash(sn);
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setAlarmLocalCount(int alarmLocalCount) {
        this.alarmLocalCount = alarmLocalCount;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * Encrypts the plaintext before storing it, so ORMLite persists only ciphertext and the raw
     * field never holds the plain password.
     */
    public void setCloudFreePwd(String cloudFreePwd) {
        String encryptCloudFreePwd = "";
        if (!TextUtils.isEmpty(cloudFreePwd)) {
            // 以当前账号用户名的哈希值为密钥加密
            encryptCloudFreePwd = Easy4IpComponentApi.instance().AesEncrypt256(HashUtils.hash(ProviderFactory.getAccountProvider().getUsername(3)), cloudFreePwd);
        }
        // A null or empty argument stores "" instead of ciphertext, and getCloudFreePwd then also
        // returns "".
        this.cloudFreePwd = encryptCloudFreePwd;
    }

    public void setDevCoverMd5(String devCoverMd5) {
        this.devCoverMd5 = devCoverMd5;
    }

    public void setDevCoverMode(int devCoverMode) {
        this.devCoverMode = devCoverMode;
    }

    public void setDevCoverPath(String devCoverPath) {
        this.devCoverPath = devCoverPath;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public void setDeviceEncryptPwd(String deviceEncryptPwd) {
        this.deviceEncryptPwd = deviceEncryptPwd;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int devType) {
        this.devType = devType;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setHasAccounts(int hasAccounts) {
        this.hasAccounts = hasAccounts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCoverNeedDown(int isCoverNeedDown) {
        this.isCoverNeedDown = isCoverNeedDown;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public void setOpenChannelsArray(String openChannelsArray) {
        this.openChannelsArray = openChannelsArray;
    }

    public void setPanoUrl(String panoUrl) {
        this.panoUrl = panoUrl;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public void setShareAccounts(List<SharedAccountEntity> shareAccounts) {
        this.shareAccounts = shareAccounts;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStorageState(int storageState) {
        this.storageState = storageState;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds a DeviceInfo2 view of this entity. Each value lands in the setter on its own line,
     * not in a same-named one, so code reading the result finds the SN in the ip and location
     * slots and the port string in the serial-number slot.
     */
    public DeviceInfo2 toDevice() {
        DeviceInfo2 device = new DeviceInfo2();
        // For example, a row with id 7 becomes device id 1000007.
        device.setId(this.id + CLOUD_DEVICE_BASE);
        device.setIp(this.sn);
        device.setSerialNumber(this.port);
        device.setUsername(this.userName);
        device.setPassword(this.passWord);
        device.setDeviceName(this.deviceName);
        // The preview type goes into the port slot, the playback type into the channel-count slot
        // and the channel count into the user-id slot.
        device.setPort(this.previewType);
        device.setChannelCount(this.playbackType);
        device.setUserId(this.channelCount);
        // For example, devType 5 or 6 gives net state 1, while devType 0 or 4 gives 0.
        if (this.devType == 5 || this.devType == 6)
            device.setNetState(1);
        else
            device.setNetState(0);

        // Status, the alarm flag and the sound-only flag are fixed here and do not depend on any
        // field of the entity.
        device.setStatus(0);
        device.setSubscribed("1".equals(this.alarmSunscription));
        device.setLocation(this.sn);
        device.setAlarmEnabled(false);
        // Passes this instance itself, so the DeviceInfo2 can reach fields such as channelNames
        // that were not copied into it.
        device.setEntity(this);
        device.setSoundOnly(true);
        return device;
    }

    /**
     * Capability names. smartTrack and SmartTrack are separate constants, and valueOf matches the
     * case exactly, so each spelling resolves only to its own constant.
     */
    public enum Ability {
        smartTrack, SmartTrack, PTZ, AudioTalk, AudioTalkV1
    }
}
