/*
 * Wraps the shared LCOpenSDK_LoginManager for P2P device logins and turns device records into the
 * DeviceLoginParams lists it accepts. Calls that take lists serialize the parameters to JSON
 * before handing them on, and several calls run on a new thread and return at once.
 * fetchDevicePort looks up private ports, caches them per serial and re-adds the devices whose
 * port changed. The isDeviceOnline overloads read a device state and server text from the SDK and
 * compare that text with a given value.
 */
package com.cloud.buss.commonmodule;

import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.google.gson.Gson;
import com.lechange.opensdk.LCOpenSDK_LoginListener;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.lechange.opensdk.LCOpenSDK_NetsdkLogin;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.d.json.GsonProvider;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.BooleanStore;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginSAASModule {
    private Gson mGson = new Gson();
    private static LoginSAASModule mModule;

    /**
     * Holds the private ports found by fetchDevicePort, keyed by serial. Only ports above zero
     * other than 37777 are stored, and access is synchronized on the map.
     */
    private HashMap<String, Integer> mPortList = new HashMap<>();

    private LoginSAASModule() {
    }

    /**
     * Creates the module on the first call and returns that same object afterwards.
     */
    public static LoginSAASModule instance() {
        if (null == mModule) {
            mModule = new LoginSAASModule();
        }
        return mModule;
    }


    public void setNetSdkLogin(LCOpenSDK_NetsdkLogin netsdkLogin) {
        LCOpenSDK_LoginManager.getInstance().setNetSDKLogin(netsdkLogin);

    }

    public void setListener(LCOpenSDK_LoginListener loginListener) {
        LCOpenSDK_LoginManager.getInstance().setListener(loginListener);

    }

    public void addP2pSvr(String pStrServerName, int pServerPort, String pFileName, String pData, boolean init) {
        LCOpenSDK_LoginManager.getInstance().addP2pSvr(pStrServerName, pServerPort, pFileName, pData, init);

    }

    public void initP2pSvrWithHost(String pStrServerName, int pServerPort, String pFileName, String pData, boolean init) {
        LCOpenSDK_LoginManager.getInstance().initP2pSvrWithHost(pStrServerName, pServerPort, pFileName, pData, init);

    }

    public void initReporterSvrWithHost(String pStrServerName, int pServerPort, int servType, int port) {
        LCOpenSDK_LoginManager.getInstance().initReporterSvrWithHost(pStrServerName, pServerPort, servType, port);

    }

    /**
     * Serializes and adds the devices on a new thread, so true comes back before the SDK has seen
     * them and says nothing about the outcome. The list is read later, on that thread.
     */
    public boolean addP2PDevices(final List<DeviceLoginParams> loginParamsList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = GsonProvider.getGson();
                String json = gson.toJson(loginParamsList);
                LCOpenSDK_LoginManager.getInstance().addDevices(json);
            }
        }).start();
        return true;
    }

    public void delDevices(List<DeviceLoginParams> loginParamsList) {
        Gson gson = GsonProvider.getGson();
        String json = gson.toJson(loginParamsList);
        LCOpenSDK_LoginManager.getInstance().delDevices(json);

    }

    public void delAllDevices() {
        LCOpenSDK_LoginManager.getInstance().delAllDevices();

    }

    /**
     * Disconnects and then reconnects every device on a new thread; the method returns before
     * either step runs.
     */
    public void reConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
                LCOpenSDK_LoginManager.getInstance().reConnectAll();
            }
        }).start();

    }

    public void disConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
            }
        }).start();
    }

    public long getLoginHandle(DeviceLoginParams deviceLoginParams, boolean tcp, int port) {
        String json = GsonProvider.getGson().toJson(deviceLoginParams);
        return LCOpenSDK_LoginManager.getInstance().getNetSDKHandler(json, tcp, port);
    }

    public int getP2PPort(String sn, int channel, int type) {
        return LCOpenSDK_LoginManager.getInstance().getP2PPort(sn, channel, type);
    }


    public String getLoginInfo(String sn) {
        return LCOpenSDK_LoginManager.getInstance().getDevLogInfo(sn);
    }


    public int getErrCode(String sn) {
        return LCOpenSDK_LoginManager.getInstance().getErrNo(sn);
    }

    public void notifyLoginResult(String jsonData) {
        LCOpenSDK_LoginManager.getInstance().notifyLoginResult(jsonData);

    }

    public void uninit() {
        LCOpenSDK_LoginManager.getInstance().unInit();
        LCOpenSDK_LoginManager.clearInstance();
    }

    /**
     * Builds one P2P login entry per record and decrypts each password with the token. An empty
     * port becomes 37777, and a non-numeric one throws. An RTSP port of zero or less becomes 554
     * in the single ExtP2PInfo, so port "" with RTSP 0 gives 37777 and 554. A null list yields an
     * empty list.
     */
    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> list, String token) {

        ArrayList<DeviceLoginParams> arrayList = new ArrayList<>();
        if (null != list) {
            for (DeviceEntity deviceEntity : list) {
                String psw = deviceEntity.getPassWord();
                String psw_de = Easy4IpComponentApi.instance().AesDecrypt256(token, psw);

                int ctype = DeviceLoginManager.ConnectType.dahua_p2p.ordinal();
                int port = TextUtils.isEmpty(deviceEntity.getPort()) ? 37777 : Integer.parseInt(deviceEntity.getPort());
                DeviceLoginParams params = new DeviceLoginParams(deviceEntity.getSN(), ctype, port, deviceEntity.getUserName(), psw_de);
                ExtP2PInfo p2PInfo = new ExtP2PInfo();
                p2PInfo.setDstPort(deviceEntity.getRtspPort() > 0 ? deviceEntity.getRtspPort() : 554);
                List<ExtP2PInfo> extP2PInfoList = new ArrayList<>();
                extP2PInfoList.add(p2PInfo);
                params.setExtP2PInfo(extP2PInfoList);

                arrayList.add(params);
            }
        }

        return arrayList;
    }

    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<DeviceInfo2> list) {

        ArrayList<DeviceLoginParams> arrayList = new ArrayList<>();
        if (null != list) {
            for (DeviceInfo2 deviceInfo : list) {

                String name = deviceInfo.getDeviceName();
                String psw = deviceInfo.getPassword();
                int ctype = DeviceLoginManager.ConnectType.dahua_p2p.ordinal();
                // The port is parsed from getSerialNumber, with 37777 when that value is empty.
                int port = TextUtils.isEmpty(deviceInfo.getSerialNumber()) ? 37777 : Integer.parseInt(deviceInfo.getSerialNumber());
                String sn = deviceInfo.getUsername();
                String ip = "";
                // For status 1, 2 or 3 the entry switches to IP login: the device id becomes the
                // serial, the username becomes the IP, and the connect type becomes ip.
                if (isIPType(deviceInfo)) {
                    sn = String.valueOf( deviceInfo.getId());
                    ip = deviceInfo.getUsername();
                    ctype = DeviceLoginManager.ConnectType.ip.ordinal();
                }
                DeviceLoginParams params = new DeviceLoginParams(sn, ctype, port, psw, name);

                // The TCP relay flag is looked up in BooleanStore under the device id as text.
                params.setTcpRelay(BooleanStore.getInstance().getFlag( String.valueOf( deviceInfo.getId())));
                params.setIP(ip);
                arrayList.add(params);
            }
        }

        return arrayList;
    }

    public boolean isIPType(DeviceInfo2 deviceInfo2){
        return deviceInfo2.getStatus() == 3 || deviceInfo2.getStatus() == 2  || deviceInfo2.getStatus() == 1;
    }

    /**
     * Runs on a new thread and skips serials already cached. For any other serial a port above
     * zero other than 37777 is cached and written into the caller's DeviceLoginParams. For
     * example, 37778 is cached and re-added, while 37777 or 0 is neither, so that serial is
     * queried again on the next call.
     */
    public void fetchDevicePort(final List<DeviceLoginParams> devices) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceLoginParams> modifyDevices = new ArrayList<>();
                for (DeviceLoginParams device : devices) {
                    // Holding the lock across the check and the put stops concurrent calls from
                    // querying and storing the same serial twice.
                    synchronized (mPortList) {
                    if (mPortList.get(device.getSn()) == null) {
                        int port = Easy4IpComponentApi.instance().GetDevicePrivatePort(device.getSn());
                        if (port != 37777 && port > 0) {
                            mPortList.put(device.getSn(), port);
                            device.setPort(port);
                            modifyDevices.add(device);
                        }
                    }
                    }
                }
                // Only changed devices are re-added, and addP2PDevices starts yet another thread
                // for them.
                if (modifyDevices.size() != 0) {
                    addP2PDevices(modifyDevices);
                }

            }
        }).start();
    }

    public boolean isDeviceOnline(String mSerialNumber, String temp_token) {
        // The SDK writes up to 1024 bytes of server text here, and the first length slot carries
        // the buffer size.
        byte[] serverInfoOut = new byte[1024];
        int[] serverInfoLen = new int[2];
        serverInfoLen[0] = 1024;

        int state = LCOpenSDK_LoginManager.getInstance().getDevState(mSerialNumber, serverInfoOut, serverInfoLen);
        LogHelper.d("blue", "state=" + state  + " serverInfoOut=" + new String(serverInfoOut).trim(), null);
        // trim also strips the zero padding left in the unused buffer, so only the written text is
        // compared; a null token throws.
        if (state == 0 && (temp_token.equals(new String(serverInfoOut).trim()) || new String(serverInfoOut).trim().contains(temp_token))) {
            return true;
        }
        return false;
    }

    public int isDeviceOnline(String mSerialNumber) {
        byte[] serverInfoOut = new byte[1024];
        int[] serverInfoLen = new int[2];
        serverInfoLen[0] = 1024;

        // Returns 0 only when state is 0 and the server text equals or contains the Easy4ip cloud
        // server name; any nonzero state gives 2.
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(mSerialNumber, serverInfoOut, serverInfoLen);

        LogHelper.d("blue", "state=" + state  + " serverInfoOut=" + new String(serverInfoOut).trim(), null);
        // 0: online on the cloud server, 2: offline
        if (state == 0 && (DeviceLoginManager.getEasy4ipCloudServer().equals(new String(serverInfoOut).trim()) || new String(serverInfoOut).trim().contains(DeviceLoginManager.getEasy4ipCloudServer()))) {
            return 0;
        }
        return 2;
    }


}
