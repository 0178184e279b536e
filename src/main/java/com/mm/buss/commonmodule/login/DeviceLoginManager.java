/*
 * Logs stored devices in through LoginSAASModule and the name service, and reacts to that module's
 * login and disconnect callbacks. A lazily created singleton runs initSdk from its constructor: it
 * registers the P2P and app-service servers with the name service, then seeds LoginSAASModule and
 * installs itself as the login listener on a pool thread. loginDevice turns a DeviceInfo2 into a
 * DeviceLoginInfo with buildDeviceLoginInfo and asks LoginSAASModule for a handle, trying up to
 * three times; before the last try it queries the port and relay flag and saves them.
 * onLoginResult then runs the version check and updates the stored VTO flag, channels and
 * multi-play setting. onNetSDKDisconnect passes drops on to the registered DisconnectListeners.
 * The usingTmServer flag is shared by initSdk, refreshP2pServer and getEasy4ipCloudServer.
 */
package com.mm.buss.commonmodule.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.lechange.opensdk.LCOpenSDK_LoginListener;
import com.mm.Api.LoginParam;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.d.json.GsonProvider;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.buss.commonmodule.config.NetConfigDispatcher;
import com.mm.buss.commonmodule.startup.StartupManager;
import com.mm.params.QueryParams;
import com.mm.params.ResultBundle;
import com.mm.device.BooleanStore;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CharArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginSAASModule calls onLoginResult and onNetSDKDisconnect once initSdk's background task has
 * passed this object to setListener. Until that task has run, no callbacks reach this class.
 */
public class DeviceLoginManager implements LCOpenSDK_LoginListener {

    /**
     * Set by the first getInstance call. getEasy4ipCloudServer reads it directly and treats null
     * as not using the TM server.
     */
    private static DeviceLoginManager instance;
    /**
     * Only setContext assigns this; the constructor does not. Push-device lookups in loginDevice
     * and messageHandler, and the country check in isTcpRelayRequired, all use it, so setContext
     * must run before those paths are reached.
     */
    private Context context;
    /**
     * Created in initSdk, so it is non-null from construction on. onNetSDKDisconnect iterates it
     * in insertion order.
     */
    private ArrayList<DisconnectListener> listeners;
    /**
     * True while the name service points at the TM server. initSdk sets it, and refreshP2pServer
     * flips it only when the country code moves to or from "TM".
     */
    private boolean usingTmServer;
    /**
     * Holds the subscription that runs initSdk's background startup on a pool thread.
     */
    SubscriptionManager initTaskRunner;

    /**
     * Candidate values for onLoginResult's type argument. Of these, only typeLogin (4) is compared
     * against in this class.
     */
    public int typeAdd = 1;
    public int typeModify = 2;
    public int typeDelete = 3;

    public int typeLogin = 4;
    public int typeLogout = 5;


    /**
     * These server settings are public, static and mutable. The login builders read them each time
     * they run, so a change affects later builds. Servers already registered by initSdk stay as
     * they were.
     */
    public static String strategyServer = "strategy.p2p-cloud-a.example:443";
    public static String secondaryP2pCloudServer = "www.p2p-cloud-b.example";
    public static String primaryP2pCloudServer = "www.p2p-cloud-a.example";
    public static String secondaryP2pDomain = "www.p2p-b.example" + ":" + "443";
    public static String primaryP2pDomain = "www.p2p-a.example" + ":" + "443";
    public static String appServicesHost = "appservices.p2p-cloud-a.example";
    public static String appServicesAddress = "appservices.p2p-cloud-a.example";
    public static int appServicesPort = 12378;
    public static String appServicesKey = "";
    public static String secondaryDdnsDomain = "www.ddns-b.example" + ":" + "443";
    public static String primaryDdnsDomain = "www.ddns-a.example" + ":" + "443";
    /**
     * Passed as the key in every P2P-server registration in initSdk and refreshP2pServer. The one
     * exception is the app-services AddP2PInfo, which passes appServicesKey instead.
     */
    public static String p2pAuthKey = "YOUR_P2P_KEY";
    public static int p2pPort = 8800;
    public static String tuP2pServer = "p2p-tu.p2p-cloud-a.example";

    /**
     * Fallback port. buildDeviceLoginInfo uses it when the serial-number field is empty, and
     * queryDevicePort returns it when the name service has no answer.
     */
    public static int defaultPort = 37777;
    /** The device SDK's standard TCP port, for callers that build a login without a stored port. */
    public static final int DEFAULT_PORT = 37777;
    /**
     * loginDevice uses loginTypeSdk (1) when the device's net state is 1 and loginTypeDefault (0)
     * otherwise.
     */
    public static int loginTypeDefault = 0;
    public static int loginTypeSdk = 1;


    /**
     * Must be called before any path that opens DeviceDao or reads the country code through this
     * context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public static String getPrimaryP2pCloudServer() {
        return primaryP2pCloudServer;
    }

    /**
     * The P2P cloud server the name service was last pointed at: the "TM" server while that
     * country is chosen, the primary one otherwise.
     */
    public static String getEasy4ipCloudServer() {
        DeviceLoginManager manager = instance;
        // Before getInstance has run, the primary server is reported even when the country code is
        // "TM".
        return manager != null && manager.usingTmServer ? tuP2pServer : primaryP2pCloudServer;
    }

    /**
     * The ordinals are sent to the SDK as iP2PMode and compared with connectType in the callbacks:
     * dahua_p2p = 0, lechange = 1, ip = 2. Reordering the constants would change these numbers.
     */
    public enum ConnectType {
        dahua_p2p,
        lechange,
        ip
    }

    /**
     * The first call constructs the manager, and that construction runs initSdk. It reads the
     * country code and starts the background startup task, so the first call has side effects
     * beyond creating the object.
     */
    public static DeviceLoginManager getInstance() {
        if (instance == null) {
            instance = new DeviceLoginManager();
        }

        return instance;
    }

    /**
     * Backed by an ArrayList, so a listener added twice is notified twice. removeListener drops
     * only one occurrence.
     */
    public void addListener(DisconnectListener listener){
        listeners.add(listener);
    }

    public void removeListener(DisconnectListener listener) {
        listeners.remove(listener);
    }

    /**
     * Construction and server registration are one step. There is no way to create the manager
     * without running initSdk.
     */
    private DeviceLoginManager() {
        initSdk();
    }


    /**
     * Decides how a device's session is keyed. IP-type devices are keyed by their id; all others
     * by their username.
     */
    public boolean isIpType(DeviceInfo2 deviceInfo2) {
        return LoginSAASModule.instance().isIPType(deviceInfo2);
    }

    /** Logs in a device known by its Device interface (every stored device is a DeviceInfo2). */
    public LoginHandle loginDevice(com.mm.device.Device device) {
        // A Device that is not a DeviceInfo2 makes this cast throw ClassCastException.
        return loginDevice((DeviceInfo2) device);
    }

    /**
     * Gets a handle in up to three attempts. It first calls getLoginHandle with true, then with
     * false. If both return 0 and the status is not 3, it queries the device port through the name
     * service and stores it, refreshes the relay flag for local devices, and tries once more with
     * the new port. The session key, the login info JSON and the error code all use the same user
     * string, so the three lookups stay aligned.
     */
    public LoginHandle loginDevice(DeviceInfo2 deviceInfo2) {
        DeviceLoginInfo loginInfo = buildDeviceLoginInfo(deviceInfo2);
        LoginHandle result = new LoginHandle();
        int port = loginInfo.port;
        String user = deviceInfo2.getUsername();
        // Non-IP devices log in as dahua_p2p (ordinal 0); IP-type devices switch to ip (ordinal 2)
        // below.
        int iP2PMode =  ConnectType.dahua_p2p.ordinal();
        String ip;
        if (isIpType(deviceInfo2)) {
            // For IP-type devices the username field holds the address, and the numeric id becomes
            // the session key. For example, id 42 gives the key "42".
            user = String.valueOf(deviceInfo2.getId());
            ip = deviceInfo2.getUsername();
            iP2PMode =  ConnectType.ip.ordinal();
        } else {
            ip = "";
        }

        int loginType = loginTypeDefault;
        // Net state 1 also makes buildDeviceLoginInfo set isNetSDKOpt, so both login descriptions
        // agree.
        if (deviceInfo2.getNetState() == 1) {
            loginType = loginTypeSdk;
        }
        // loginInfo.user and loginInfo.passWord come from the password and device-name fields, as
        // buildDeviceLoginInfo maps them.
        DeviceLoginParams deviceLoginParams = new DeviceLoginParams(user, iP2PMode, port, loginInfo.user, loginInfo.passWord);
        deviceLoginParams.setLoginType(loginType);
        deviceLoginParams.setIP(ip);
        // The relay flag is keyed by the id string and holds whatever isTcpRelayRequired last
        // stored for this device.
        deviceLoginParams.setTcpRelay(BooleanStore.getInstance().getFlag(String.valueOf(deviceInfo2.getId())));
        // A handle of 0 means the attempt failed. The second attempt differs from the first only
        // in the boolean argument.
        long loginHandler = LoginSAASModule.instance().getLoginHandle(deviceLoginParams, true, 10000);
        if (loginHandler == 0) {
            loginHandler = LoginSAASModule.instance().getLoginHandle(deviceLoginParams, false, 10000);
        }

        if (loginHandler == 0) {
            // Status 3 devices log in by domain (LoginDeviceType 2), so no port query is made for
            // them.
            if (deviceInfo2.getStatus() != 3) {
                // queryDevicePort returns defaultPort rather than 0 when the name service has no
                // answer. This branch therefore runs unless the service itself reports port 0.
                int queryPort = queryDevicePort(deviceInfo2);
                if (queryPort != 0) {
                    deviceLoginParams.setPort(queryPort);
                    // ids from 1000000 upwards belong to push devices kept in DeviceDao
                    if (deviceInfo2.getId() >= 1000000) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getLogicAccountCustomProvider().getUsername(3));
                        // The entity id is recovered by removing the push offset. For example, id
                        // 1000005 reads DeviceDao entity 5.
                        DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceInfo2.getId() - 1000000);
                        if (deviceEntity != null) {
                            deviceEntity.setPort(String.valueOf(queryPort));
                            deviceDao.updateDevice(deviceEntity);
                        }
                    } else {
                        // Local devices keep their port in the serial-number field, and
                        // buildDeviceLoginInfo reads the port back from there on the next login.
                        deviceInfo2.setSerialNumber(String.valueOf(queryPort));
                        DeviceDao2.getInstance().updateDevice(deviceInfo2);
                    }
                }
                // The params above already carry the flag that was read at the start. The value
                // stored here is picked up by the next loginDevice call.
                if (deviceInfo2.getId() < 1000000) {
                    boolean isTcpRelayRequired = isTcpRelayRequired(deviceInfo2.getUsername());
                    BooleanStore.getInstance().setFlag(String.valueOf(deviceInfo2.getId()), isTcpRelayRequired);
                }
            }
            // This final attempt uses the queried port, if one was found, and the false variant.
            // Its handle is returned even if it is still 0.
            loginHandler = LoginSAASModule.instance().getLoginHandle(deviceLoginParams, false, 10000);
        }

        // The login info and the error code are looked up under the same key that was used for the
        // session.
        String jsonLoginInfo = LoginSAASModule.instance().getLoginInfo(user);
        LogHelper.i("devlogin", "" + jsonLoginInfo, null);
        result.handle = loginHandler;
        result.errorCode = LoginSAASModule.instance().getErrCode(user);
        result.deviceId = loginInfo.deviceID;
        result.serialNumber = user;
        // If the JSON carries a non-empty handle, fillLoginHandle replaces the handle set above.
        return fillLoginHandle(result, jsonLoginInfo);
    }

    /**
     * Copies the channel, disk, alarm-port, DVR-type and remaining-login counts from the login
     * JSON into the handle. Gson returns null for null input, and in that case the handle comes
     * back unchanged. Malformed JSON makes Gson throw, and a non-numeric handle string makes
     * Long.parseLong throw.
     */
    private LoginHandle fillLoginHandle(LoginHandle loginHandle, String jsonLoginInfo) {
        DevLoginInfo devInfo = GsonProvider.getGson()
                .fromJson(jsonLoginInfo, DevLoginInfo.class);
        if (devInfo != null) {

            loginHandle.channelNumber = devInfo.getChanNum();
            loginHandle.diskNumber = devInfo.getDiskNum();
            loginHandle.alarmInNumber = devInfo.getInPortNum();
            loginHandle.alarmOutNumber = devInfo.getOutPortNum();
            loginHandle.dvrType = devInfo.getDVRType();
            loginHandle.leftLogTimes = devInfo.getLeftLogTimes();
            String loginHandler = devInfo.getLoginHandler();
            if (!TextUtils.isEmpty(loginHandler)) {
                loginHandle.handle = Long.parseLong(loginHandler);
            } else {
                LogHelper.i("devlogin", "return handle is null", null);
            }
            LogHelper.i("devlogin", loginHandle.channelNumber + "nums", null);
        }
        return loginHandle;
    }

    /**
     * Only runs for country code "AE"; for every other country it returns false. It asks the name
     * service for relay info for the single device id and reads the "policy" array. Each element
     * overwrites the result, so only the last one counts. For example, [1, 0] gives false and [0,
     * 3] gives true. A missing or empty array, or JSON that fails to parse, leaves the result
     * false. The method is synchronized on the manager, as queryDevicePort is, so the two run one
     * at a time.
     */
    public synchronized boolean isTcpRelayRequired(String deviceId) {
        boolean result = false;
        if (ProviderFactory.getAppProvider().getCountryCode(context).equals("AE")) {
            String[] strings = new String[1];
            strings[0] = deviceId;
            String tcpRelayInfo = NameSolution.instance().getTcpRelayInfo(strings);
            LogHelper.i("devlogin", "TcpRelayInfo:" + tcpRelayInfo, null);
            try {
                JSONObject jsonObject = new JSONObject(tcpRelayInfo);
                JSONArray jsonArray = jsonObject.optJSONArray("policy");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // No early exit: any nonzero element sets true, but a later zero resets it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int enable = jsonArray.optInt(i);
                        if (enable == 0) {
                            result = false;
                        } else {
                            result = true;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Converts the push-device entity and replaces the password field with the AES-256 decryption
     * of the device-name field under pwdKey. It then logs in through the same path as stored
     * devices.
     */
    public LoginHandle loginFromEntity(DeviceEntity deviceEntity, String pwdKey) {
        DeviceInfo2 deviceInfo2 = deviceEntity.toDevice();
        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(pwdKey, deviceInfo2.getDeviceName());
        deviceInfo2.setPassword(pwd);
        LogHelper.d("blue", "Push Device Pwd1 decrypted", null);
        return loginDevice(deviceInfo2);
    }

    
    /**
     * True only when the default locale's trimmed language code is "vi". In that case the builders
     * list a single P2P server, and initSdk skips registering the secondary one.
     */
    private boolean isVietnameseLocale() {
        return Locale.getDefault().getLanguage() == null ? false
                : (Locale.getDefault().getLanguage().trim().equals("vi") ? true : false);
    }

    /**
     * Maps the stored fields: the id goes to deviceID, the password field to user, the device-name
     * field to passWord, and the serial-number field to port. An empty serial number falls back to
     * defaultPort; a non-numeric one makes Integer.valueOf throw NumberFormatException. The status
     * selects LoginDeviceType and the address fields. Any status outside 0 to 4 leaves only those
     * common fields set.
     */
    public DeviceLoginInfo buildDeviceLoginInfo(DeviceInfo2 deviceInfo2) {
        DeviceLoginInfo result = new DeviceLoginInfo();
        result.deviceID = String.valueOf(deviceInfo2.getId());
        result.user = deviceInfo2.getPassword();
        result.passWord = deviceInfo2.getDeviceName();
        if (!TextUtils.isEmpty(deviceInfo2.getSerialNumber())) {
            result.port = Integer.valueOf(deviceInfo2.getSerialNumber());
        } else {
            result.port = defaultPort;
        }
        if (deviceInfo2.getNetState() == 1) {
            result.isNetSDKOpt = 1;
        }
        // Status 1 and 2 log in by domain as type 1, and status 3 by domain as type 2; in both
        // cases the domain is the username. Status 0 and 4 log in by serial number as type 3 or
        // type 0, depending on whether DeviceInfo2.isSupported accepts the username.
        switch (deviceInfo2.getStatus()) {
            case 1:
            case 2:
                result.LoginDeviceType = 1;
                result.domain = deviceInfo2.getUsername();
                break;
            case 0:
                if (DeviceInfo2.isSupported(deviceInfo2.getUsername())) {
                    result.LoginDeviceType = 3;
                    result.deviceSequence = deviceInfo2.getUsername();
                    // Under the Vietnamese locale the list has one server. Otherwise it has two,
                    // and the secondary server is always second. For example, a non-Vietnamese
                    // locale with country "TM" gives [TM server, secondary server].
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    }
                    result.domain = primaryP2pDomain;
                } else {
                    result.LoginDeviceType = 0;
                    result.deviceSequence = deviceInfo2.getUsername();
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    }
                    result.domain = primaryP2pDomain;
                }
                break;
            case 3:
                result.LoginDeviceType = 2;
                result.domain = deviceInfo2.getUsername();
                break;

            // The first assignments here are overwritten by the branch below. Case 4 ends with the
            // same type, sequence and servers as case 0 and differs only in using
            // secondaryP2pDomain.
            case 4:
                result.LoginDeviceType = 0;
                result.deviceSequence = deviceInfo2.getUsername();
                if (isVietnameseLocale()) {
                    if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                            ProviderFactory.getAppProvider().getAppContext()))) {
                        String[] servers = new String[1];
                        servers[0] = tuP2pServer;
                        result.p2pServer = servers;
                    } else {
                        String[] servers = new String[1];
                        servers[0] = primaryP2pCloudServer;
                        result.p2pServer = servers;
                    }
                } else {
                    if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                            ProviderFactory.getAppProvider().getAppContext()))) {
                        String[] servers = new String[2];
                        servers[0] = tuP2pServer;
                        servers[1] = secondaryP2pCloudServer;
                        result.p2pServer = servers;
                    } else {
                        String[] servers = new String[2];
                        servers[0] = primaryP2pCloudServer;
                        servers[1] = secondaryP2pCloudServer;
                        result.p2pServer = servers;
                    }
                }
                result.domain = secondaryP2pDomain;
                if (DeviceInfo2.isSupported(deviceInfo2.getUsername())) {
                    result.LoginDeviceType = 3;
                    result.deviceSequence = deviceInfo2.getUsername();
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    }
                    result.domain = secondaryP2pDomain;
                } else {
                    result.LoginDeviceType = 0;
                    result.deviceSequence = deviceInfo2.getUsername();
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            result.p2pServer = servers;
                        }
                    }
                    result.domain = secondaryP2pDomain;
                }
                break;
        }
        return result;
    }

    /**
     * Builds the same selection as buildDeviceLoginInfo into a LoginParam, using loginType in
     * place of LoginDeviceType. It sets no domain for status 0 and 4 and no isNetSDKOpt. The port
     * is always parsed from the serial-number field, so an empty or non-numeric value throws
     * NumberFormatException instead of falling back to defaultPort.
     */
    public LoginParam buildLoginParams(DeviceInfo2 deviceInfo2) {
        LoginParam loginParam = new LoginParam();
        loginParam.deviceID = String.valueOf(deviceInfo2.getId());
        loginParam.user = deviceInfo2.getPassword();
        loginParam.passWord = deviceInfo2.getDeviceName();
        loginParam.port = Integer.valueOf(deviceInfo2.getSerialNumber());
        switch (deviceInfo2.getStatus()) {
            case 1:
            case 2:
                loginParam.loginType = 1;
                loginParam.domain = deviceInfo2.getUsername();
                break;
            case 0:
                if (DeviceInfo2.isSupported(deviceInfo2.getUsername())) {
                    loginParam.loginType = 3;
                    loginParam.deviceSequence = deviceInfo2.getUsername();
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    }
                } else {
                    loginParam.loginType = 0;
                    loginParam.deviceSequence = deviceInfo2.getUsername();
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    }
                }
                break;
            case 3:
                loginParam.loginType = 2;
                loginParam.domain = deviceInfo2.getUsername();
                break;

            case 4:
                if (DeviceInfo2.isSupported(deviceInfo2.getUsername())) {
                    loginParam.loginType = 3;
                    loginParam.deviceSequence = deviceInfo2.getUsername();
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    }
                } else {
                    loginParam.loginType = 0;
                    loginParam.deviceSequence = deviceInfo2.getUsername();
                    if (isVietnameseLocale()) {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[1];
                            servers[0] = tuP2pServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[1];
                            servers[0] = primaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    } else {
                        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(
                                ProviderFactory.getAppProvider().getAppContext()))) {
                            String[] servers = new String[2];
                            servers[0] = tuP2pServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        } else {
                            String[] servers = new String[2];
                            servers[0] = primaryP2pCloudServer;
                            servers[1] = secondaryP2pCloudServer;
                            loginParam.p2pServer = servers;
                        }
                    }
                }
                break;
        }
        return loginParam;
    }

    /**
     * Builds a serial-number login for a push device. Its deviceID adds the 1000000 offset, so
     * entity 5 becomes "1000005"; this matches the split that loginDevice and messageHandler
     * apply. The password is decrypted with pwdkey, and a non-numeric entity port makes
     * Integer.valueOf throw. The server list follows the same locale and country rule as the other
     * builders, and no domain is set.
     */
    public LoginParam buildLoginParamsFromEntity(DeviceEntity deviceEntity, String pwdkey) {
        LoginParam loginParam = new LoginParam();
        loginParam.deviceID = String.valueOf(deviceEntity.getId() + 1000000);
        loginParam.user = deviceEntity.getUserName();
        loginParam.passWord = Easy4IpComponentApi.instance().AesDecrypt256(pwdkey, deviceEntity.getPassWord());
        loginParam.port = Integer.valueOf(deviceEntity.getPort());
        loginParam.loginType = 0;
        loginParam.deviceSequence = deviceEntity.getSN();
        if (isVietnameseLocale()) {
            if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(ProviderFactory.getAppProvider().getAppContext()))) {
                String[] servers = new String[1];
                servers[0] = tuP2pServer;
                loginParam.p2pServer = servers;
            } else {
                String[] servers = new String[1];
                servers[0] = primaryP2pCloudServer;
                loginParam.p2pServer = servers;
            }
        } else {
            if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(ProviderFactory.getAppProvider().getAppContext()))) {
                String[] servers = new String[2];
                servers[0] = tuP2pServer;
                servers[1] = secondaryP2pCloudServer;
                loginParam.p2pServer = servers;
            } else {
                String[] servers = new String[2];
                servers[0] = primaryP2pCloudServer;
                servers[1] = secondaryP2pCloudServer;
                loginParam.p2pServer = servers;
            }
        }

        return loginParam;
    }

    /**
     * Clears every device registered with LoginSAASModule in one call.
     */
    public void removeAllDevices() {
        LoginSAASModule.instance().delAllDevices();
    }

    /**
     * Returns true when the device should be rejected; onLoginResult turns true into 3001. If the
     * OEM identifier is "KL", or the version query fails, the result is false and typeSb is left
     * untouched. Otherwise the device type string is appended to typeSb for the VTO checks, and
     * the system attribute config's byDevType decides the result.
     */
    public static boolean checkDeviceVersion(LoginHandle loginHandle, StringBuffer typeSb) {
        boolean result = false;
        SDKDEV_VERSION_INFO sdkdev_version_info;
        String channelIdentifier = OEMMoudle.instance().getIdentifier();
        if (!"KL".equals(channelIdentifier)) {
            sdkdev_version_info = new SDKDEV_VERSION_INFO();
            // All later checks depend on this query succeeding.
            if (INetSDK.QueryDevState(loginHandle.handle, 0x0F, sdkdev_version_info,
                    5 * 1000)) {
                typeSb.append(CharArrayUtils.asString(sdkdev_version_info.szDevType));
                QueryParams qp = new QueryParams();
                qp.type = 1;
                qp.channel = 0;
                ResultBundle rb = new ResultBundle();
                rb.values = new Object[1];
                rb.values[0] = new SDKDEV_SYSTEM_ATTR_CFG();
                // The config object in rb.values[0] is read below whether or not this call reports
                // success.
                if (!NetConfigDispatcher.getInstance().getDevConfig(loginHandle.handle, qp, rb)) {
                }
                SDKDEV_SYSTEM_ATTR_CFG sdkdev_system_attr_cfg = (SDKDEV_SYSTEM_ATTR_CFG) rb.values[0];
                // Only these two device types overwrite the dvrType that came from the login JSON.
                if (sdkdev_system_attr_cfg.byDevType == 31
                        || sdkdev_system_attr_cfg.byDevType == 46) {
                    loginHandle.dvrType = sdkdev_system_attr_cfg.byDevType;
                }
                // For the listed types the software version decides the result. A version
                // containing "KL" is rejected. The identifier "DH" is accepted. If getIsIdentifier
                // parses as true, a version without the identifier is rejected: with identifier
                // "XY", "V2.XY.1" gives false and "V2.1" gives true. Otherwise the device is
                // accepted. Type 26 is always rejected, and every other value is accepted.
                switch (sdkdev_system_attr_cfg.byDevType) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 25:
                    case 27:
                    case 28:
                    case 31:
                    case 32:
                    case 42:
                    case 43:
                    case 46:
                        String str = CharArrayUtils
                                .asString(sdkdev_version_info.szSoftWareVersion);
                        if (str.contains("KL")) {
                            result = true;
                            break;
                        }
                        if ("DH".equals(channelIdentifier)) {
                            result = false;
                            break;
                        }
                        if (Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier())) {
                            result = !str.contains(channelIdentifier);
                            break;
                        }
                        result = false;
                        break;
                    case 26:
                        result = true;
                        break;
                    case 0:
                    case 3:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 29:
                    case 30:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 44:
                    case 45:
                    case 47:
                    default:
                        result = false;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * The login of the device: the login component keeps one session per device, so this
     * returns the open session's handle or logs in (see loginDevice). A handle of 0 means the
     * login failed; errorCode then tells why.
     */
    public LoginHandle getLoginHandle(DeviceInfo2 deviceInfo2) {
        return loginDevice(deviceInfo2);
    }

    /**
     * Ends the device's login session. The session is keyed by the device id for IP-type devices
     * and by the username (serial number) otherwise; a device no longer stored is released by
     * its id.
     */
    public void logout(int deviceId) {
        DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceById(deviceId);
        if (deviceInfo2 != null && !isIpType(deviceInfo2) && !TextUtils.isEmpty(deviceInfo2.getUsername())) {
            LoginManager.instance().release(deviceInfo2.getUsername());
        }
        // This runs even when the device is no longer stored. For a non-IP device both the
        // username key and the id key are released.
        LoginManager.instance().release(String.valueOf(deviceId));
    }

    /**
     * Does nothing when the id is not stored. Otherwise it converts the device with
     * getDeviceLoginParamsForLocal and removes it from LoginSAASModule.
     */
    public void removeDevice(int deviceId) {
        DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceById(deviceId);
        if (deviceInfo2 != null) {
            List<DeviceInfo2> deviceInfo2List = new ArrayList<>();
            deviceInfo2List.add(deviceInfo2);
            List<DeviceLoginParams> deviceLoginParamsList
                    = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceInfo2List);
            LoginSAASModule.instance().delDevices(deviceLoginParamsList);
        }
    }

    /**
     * Chooses the host from type: 0 uses the primary P2P domain, 1 the primary DDNS domain, 2 the
     * secondary DDNS domain, and 4 the secondary P2P domain. Any other type, such as 3, keeps the
     * primary P2P domain. The list fetched with the given credentials is parsed into
     * deviceInfo2List, and the parser's int result is returned.
     */
    public int queryDeviceList(String username, String password, int type, List<DeviceInfo2> deviceInfo2List) {
        String host = primaryP2pDomain;
        switch (type) {
            case 0:
                host = DeviceLoginManager.primaryP2pDomain;
                break;
            case 1:
                host = DeviceLoginManager.primaryDdnsDomain;
                break;
            case 2:
                host = DeviceLoginManager.secondaryDdnsDomain;
                break;
            case 4:
                host = DeviceLoginManager.secondaryP2pDomain;
                break;
        }

        String deviceList = NameSolution.instance().GetDeviceList(username, password, host);
        return LoginDeviceListParser.getInstance().parse(deviceList, deviceInfo2List, type);
    }

    /**
     * Re-points the name service only when the country code has moved to or from "TM", so repeated
     * calls in the same country do nothing. The servers given to LoginSAASModule in initSdk are
     * not changed here.
     */
    public void refreshP2pServer() {
        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(ProviderFactory.getAppProvider().getAppContext()))) {
            if (!usingTmServer) {
                NameSolution.instance().AddP2PInfo(tuP2pServer, p2pAuthKey, primaryP2pDomain, p2pPort);
                NameSolution.instance().setEasy4ipCloud(tuP2pServer);
                usingTmServer = true;
            }
        } else {
            if (usingTmServer) {
                NameSolution.instance().AddP2PInfo(primaryP2pCloudServer, p2pAuthKey, primaryP2pDomain, p2pPort);
                NameSolution.instance().setEasy4ipCloud(primaryP2pCloudServer);
                usingTmServer = false;
            }
        }
    }

    /**
     * Created by the no-argument Handler constructor while the singleton is being built, so it
     * uses the Looper of the thread that first calls getInstance, which must have one. Messages
     * with what 1 carry a DeviceInfo2 and re-add that device to LoginSAASModule as a P2P device.
     * All other what values are ignored.
     */
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1:
                    // The push offset splits the devices. Push devices are read from DeviceDao and
                    // converted using the account password key; local devices are converted with
                    // getDeviceLoginParamsForLocal.
                    DeviceInfo2 deviceInfo2 = (DeviceInfo2) msg.obj;
                    // ids from 1000000 upwards belong to push devices kept in DeviceDao
                    if (deviceInfo2.getId() >= 1000000) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getLogicAccountCustomProvider().getUsername(3));
                        DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceInfo2.getId() - 1000000);
                        if (deviceEntity != null) {
                            List<DeviceEntity> deviceEntityList = new ArrayList<>();
                            deviceEntityList.add(deviceEntity);
                            List<DeviceLoginParams> deviceLoginParamsList
                                    = LoginSAASModule.instance()
                                    .getDeviceLoginParams(deviceEntityList, ProviderFactory.getAccountProvider().getPasswordKey());
                            LoginSAASModule.instance().addP2PDevices(deviceLoginParamsList);
                        }
                    } else {
                        List<DeviceInfo2> deviceInfo2List = new ArrayList<>();
                        deviceInfo2List.add(deviceInfo2);
                        List<DeviceLoginParams> deviceLoginParamsList
                                = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceInfo2List);
                        LoginSAASModule.instance().addP2PDevices(deviceLoginParamsList);
                    }
                    break;
            }
        }
    };

    /**
     * Replaces the listener list, so calling this again drops every registered DisconnectListener.
     * The name-service registration runs synchronously, and the LoginSAASModule setup runs later
     * on a pool thread. Callbacks therefore start only after doInBackground has passed this
     * manager to setListener.
     */
    public void initSdk() {
        listeners = new ArrayList<>();
        // Also sets usingTmServer, so refreshP2pServer later re-registers only when the country
        // changes.
        if ("TM".equals(ProviderFactory.getAppProvider().getCountryCode(ProviderFactory.getAppProvider().getAppContext()))) {
            usingTmServer = true;
            INameSolution.instance().AddP2PInfo(tuP2pServer, p2pAuthKey, primaryP2pDomain, p2pPort);
            INameSolution.instance().setEasy4ipCloud(tuP2pServer);
        } else {
            usingTmServer = false;
            INameSolution.instance().AddP2PInfo(primaryP2pCloudServer, p2pAuthKey, primaryP2pDomain, p2pPort);
            INameSolution.instance().setEasy4ipCloud(primaryP2pCloudServer);
        }
        // The secondary P2P server is used only outside the Vietnamese locale, which matches the
        // one-server lists the builders produce under that locale.
        if (!isVietnameseLocale()) {
            NameSolution.instance().AddP2PInfo(secondaryP2pCloudServer, p2pAuthKey, secondaryP2pDomain, p2pPort);
        }
        NameSolution.instance().AddP2PInfo(appServicesHost, appServicesKey, appServicesHost, appServicesPort);
        NameSolution.instance().setAppService(appServicesAddress, appServicesPort);
        NameSolution.instance().setUseSSL(true);

        initTaskRunner = new SubscriptionManager();
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(null) {
            @Override
            public void doInBackground() throws ErrorCodeException {
                // LoginSAASModule is seeded with the primary server even when the name service was
                // pointed at the TM server above.
                LoginSAASModule.instance().initP2pSvrWithHost(primaryP2pCloudServer, p2pPort, "", p2pAuthKey, true);
                LoginSAASModule.instance().initReporterSvrWithHost(primaryP2pCloudServer, p2pPort, 1, 50);
                if (!isVietnameseLocale()) {
                    LoginSAASModule.instance().addP2pSvr(secondaryP2pCloudServer, p2pPort, "", p2pAuthKey, true);
                }
                LoginSAASModule.instance().addP2pSvr(appServicesHost, appServicesPort, "", p2pAuthKey, true);
                LoginSAASModule.instance().setListener(DeviceLoginManager.this);
                // StartupManager starts only after the servers and the listener are in place.
                StartupManager.getInstance().start();
            }
        };
        initTaskRunner.subscribeOnPool(handlerSubscriber);
    }

    /**
     * Runs the same field selection as loginDevice, through buildDeviceLoginInfo, and copies the
     * result into a QueryPortInfo for the name service. It returns the reported port, or
     * defaultPort (37777) when the service returns null. Because it is synchronized on the
     * manager, port queries never overlap with each other or with isTcpRelayRequired.
     */
    public synchronized int queryDevicePort(DeviceInfo2 deviceInfo2) {
        DeviceLoginInfo loginInfo = buildDeviceLoginInfo(deviceInfo2);
        QueryPortInfo queryPortInfo = new QueryPortInfo();
        queryPortInfo.deviceSequence =loginInfo.deviceSequence;
        queryPortInfo.deviceID=loginInfo.deviceID;
        queryPortInfo.domain = loginInfo.domain;
        queryPortInfo.iP2PMode = loginInfo.iP2PMode;
        queryPortInfo.isNetSDKOpt = loginInfo.isNetSDKOpt;
        queryPortInfo.LoginDeviceType = loginInfo.LoginDeviceType;
        queryPortInfo.p2pServer = loginInfo.p2pServer;
        queryPortInfo.port = loginInfo.port;
        queryPortInfo.iLocalPort = loginInfo.iLocalPort;
        DevicePortInfo devicePortInfo = NameSolution.instance().getDeviceInfo(queryPortInfo, null);
        int port = defaultPort;
        if (devicePortInfo != null) {
            LogHelper.i("devlogin", devicePortInfo.port + devicePortInfo.ip, null);
            port = devicePortInfo.port;
        }
        return port;
    }

    /**
     * Reads the multi-play setting from the device and stores it when it changed.
     */
    private void refreshMultiPlay(LoginHandle loginHandle) {
        // loginHandle.deviceId must be numeric; otherwise Integer.valueOf throws.
        DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceById(Integer.valueOf(loginHandle.deviceId));
        if (deviceInfo2 != null) {
            deviceInfo2.isOnline();
            // The previous value of getUserId is passed to createPreviewChannels below.
            int lastChNum = deviceInfo2.getUserId();
            SDK_MULTIPLAY_EN multiPlay = new SDK_MULTIPLAY_EN();
            if (INetSDK.QuerySystemInfo(loginHandle.handle, 257, multiPlay,
                    5 * 1000)) {
                // A device value of 0 or less is stored as false, and anything greater as true, in
                // the device's online field.
                boolean isSound = multiPlay.nEnable > 0 ? true : false;
                // The device is saved and its preview channels rebuilt only when the stored value
                // differs from the one just read.
                if (deviceInfo2.isOnline() != isSound) {
                    deviceInfo2.setOnline(isSound);
                    DeviceDao2.getInstance().updateDevice(deviceInfo2);
                    ChannelDao2.getInstance().createPreviewChannels(deviceInfo2, lastChNum);
                }
            }
        }
    }

    /**
     * Names the channels from the OEM default name: with 3 channels the names are "<default> 01",
     * "<default> 02" and "<default> 03". Names are synced only when the stored getUserId differs
     * from the channel count. A single-channel device also gets the VTO flag on the device and on
     * channel 0. A count of 0 or less changes nothing.
     */
    private void updateChannels(LoginHandle loginHandle, String sb) {
        int hasVto = sb.contains("VTO") ? 1 : 0;
        int size = loginHandle.channelNumber;
        if (size > 0) {
            String[] names = new String[size];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1);
            }
            DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceById(Integer.valueOf(loginHandle.deviceId));
            if (deviceInfo2 != null) {
                if (deviceInfo2.getUserId() != size) {
                    ChannelDao2.getInstance().syncChannelNames(Integer.valueOf(loginHandle.deviceId), names);
                }
                if (size == 1) {
                    DeviceDao2.getInstance().updateHasVto(hasVto, Integer.valueOf(loginHandle.deviceId));
                    ChannelDao2.getInstance().setVto(hasVto, Integer.valueOf(loginHandle.deviceId), 0);
                }
            }
        }
    }

    /**
     * Sets the device's VTO flag to 1 when the type string contains "VTO" and to 0 otherwise, but
     * only if the device is stored.
     */
    private void updateDeviceType(LoginHandle loginHandle, String sb) {
        int hasVto = sb.contains("VTO") ? 1 : 0;
        DeviceInfo2 deviceInfo2 = DeviceDao2.getInstance().getDeviceById(Integer.valueOf(loginHandle.deviceId));
        if (deviceInfo2 != null) {
            DeviceDao2.getInstance().updateHasVto(hasVto, Integer.valueOf(loginHandle.deviceId));
        }
    }

    @Override
    public int onLoginResult(int type, String deviceKey, int code, int connectType, String jsonLoginInfo) {
        int result = 0;
        Log.i("login_tag", "login result" + code + "  " + deviceKey + "   " + type);
        if (type == typeLogin) {
            LoginHandle loginHandle = new LoginHandle();
            StringBuffer deviceType = new StringBuffer();
            loginHandle = fillLoginHandle(loginHandle, jsonLoginInfo);
            // 3001 rejects devices that fail the version check
            if (checkDeviceVersion(loginHandle, deviceType)) {
                result = 3001;
                return result;
            }
            String sn = null;
            DeviceInfo2 deviceInfo2 = null;
            if (connectType == ConnectType.ip.ordinal()) {
                int deviceId = Integer.parseInt(deviceKey);
                deviceInfo2 = DeviceDao2.getInstance().getDeviceById(deviceId);
                if (deviceInfo2 == null) {
                    return 0;
                }
            } else {
                deviceInfo2 = DeviceDao2.getInstance().getDeviceByIp(deviceKey);
                if (deviceInfo2 == null) {
                    return 0;
                }
            }
            sn = deviceInfo2.getUsername();
            if (isIpType(deviceInfo2)) {
                sn = String.valueOf(deviceInfo2.getId());
            }
            loginHandle.deviceId = String.valueOf(deviceInfo2.getId());
            loginHandle.serialNumber = sn;
            // Net state 1 updates only the VTO flag. Net state 2 does nothing more. Any other
            // state syncs channels and the multi-play setting.
            if (deviceInfo2.getNetState() == 1 || deviceInfo2.getNetState() == 2) {
                if (deviceInfo2.getNetState() == 1) {
                    updateDeviceType(loginHandle, deviceType.toString());
                    return 0;
                }
            } else {
                updateChannels(loginHandle, deviceType.toString());
                refreshMultiPlay(loginHandle);
            }
        }
        return result;
    }

    @Override
    public void onNetSDKDisconnect(String deviceKey, int connectType) {
        Log.i("login_tag", "disconnect" + deviceKey);
        DeviceInfo2 deviceInfo2 = null;
        int port = 0;
        String user = null;
        if (connectType == ConnectType.ip.ordinal()) {
            deviceInfo2 = DeviceDao2.getInstance().getDeviceById(Integer.parseInt(deviceKey));
            if (deviceInfo2 == null) {
                return;
            }
            port = Integer.parseInt(deviceInfo2.getSerialNumber());
            user = deviceInfo2.getUsername();
        } else {
            deviceInfo2 = DeviceDao2.getInstance().getDeviceByIp(deviceKey);
            if (deviceInfo2 == null) {
                return;
            }
            port = Integer.parseInt(deviceInfo2.getSerialNumber());
            user = deviceInfo2.getUsername();
            deviceKey = String.valueOf(deviceInfo2.getId());
        }
        // Listeners are called in the order they were registered, and null entries are skipped.
        for (DisconnectListener listener : listeners) {
            if (listener != null) {
                listener.onDisconnect(user, port, deviceKey);
            }
        }
    }
}
