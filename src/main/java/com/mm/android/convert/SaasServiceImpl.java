/*
 * Maps each call of the record query service onto one request type of the telberen client and
 * turns the reply into the app's own entity types. Every request method follows the same path: it
 * fills the request's data block from its arguments, passes it with the caller's timeout to
 * executeWithTimeout on TelberenClientManager.getInstance(), casts the reply to that request's
 * Response type, and either maps the reply inline, hands it to ResponseConverter, or just confirms
 * it arrived. The shared state is whatever host and auth the manager holds when a request is sent;
 * updateSetting, bindAccount, removeBinding and addDevice are the calls here that set it. The
 * public methods after the interface methods forward under the names the app's callers use. Two of
 * them, queryRecordList and getCloudCameraInfo, also reshape the result.
 */
package com.mm.android.convert;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.cloud.record.GenerateRecordUrlById;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.dmss.manage.UserDeviceAdd;
import com.telberen.client.api.dmss.manage.UserDeviceDel;
import com.telberen.client.api.dmss.manage.UserDeviceModify;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.mm.android.mobilecommon.entity.CloudCameraEntity;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.RecordUrlInfo;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.account.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.entity.account.UniLoginInfo;
import com.mm.android.mobilecommon.entity.account.VerifyCodeInfo;
import com.mm.android.mobilecommon.entity.message.CategoryMessage;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.ExtendedMessage;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.MessageBody;
import com.mm.android.mobilecommon.entity.message.ShareMessage;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.DateUtil;
import com.mm.android.query.RecordQueryService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter from RecordQueryService onto the telberen client. Each method builds one request, sends it
 * through the shared TelberenClientManager instance and maps the reply. A null reply always becomes
 * ErrorCodeException(9). Some methods also treat a null data block that way. Boolean methods never
 * return false: they return true or throw.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasServiceImpl implements RecordQueryService {

    /**
     * Hands the base URL and timeout straight to the manager's setHost, with no checks here. Every
     * request method below reaches the manager through the same getInstance() call, so they all go
     * out through whatever host was last set.
     */
    @Override
    public void updateSetting(String baseUrl, int timeoutMs) {
        TelberenClientManager.getInstance().setHost(baseUrl, timeoutMs);
    }

    /**
     * Does nothing with the context. Host and auth reach the manager through updateSetting,
     * bindAccount, removeBinding or addDevice instead, so calling init changes nothing here.
     */
    @Override
    public void init(Context context) {
        // No-op
    }

    /**
     * Passes the user id and token to the manager unchanged. removeBinding ends in the same
     * setAuth call but first rewrites ids that carry a "token/" or "default/" prefix.
     */
    @Override
    public void bindAccount(String userId, String authToken) {
        TelberenClientManager.getInstance().setAuth(userId, authToken);
    }

    /**
     * Hands the whole session set (user id, user name, token, client id, region, tenant and
     * timeout) to the manager's init in one call. registerPhone forwards here unchanged.
     */
    @Override
    public void addDevice(String userId, String username, String authToken, String clientId,
                          String regionId, String tenantId, int timeoutMs) {
        TelberenClientManager.getInstance().init(userId, username, authToken, clientId, regionId, tenantId, timeoutMs);
    }

    /**
     * Rewrites the user id and then calls the manager's setAuth. The token goes through unchanged
     * on every branch. userId must be non-null, because startsWith is called on it first.
     */
    @Override
    public void removeBinding(String userId, String authToken) {
        // "token/" and "default/" prefixes are passed on in backslash form
        String actualUid;
        String actualToken;
        // "token/" is tested before "default/", and the first matching branch wins. An id with
        // neither prefix reaches setAuth as given.
        if (userId.startsWith("token/")) {
            // replace removes every occurrence of "token/", not only the leading one. "token/abc"
            // becomes uuid\abc, and "token/a/token/b" becomes uuid\a/b.
            actualUid = "uuid" + '\\' + userId.replace("token/", "");
            actualToken = authToken;
        } else if (userId.startsWith("default/")) {
            // Same rewrite for the second prefix. "default/abc" becomes default\abc. As above,
            // replace removes every later "default/" in the id as well.
            actualUid = "default" + '\\' + userId.replace("default/", "");
            actualToken = authToken;
        } else {
            // Ids without either prefix pass through unchanged, so "abc" stays "abc".
            actualUid = userId;
            actualToken = authToken;
        }
        TelberenClientManager.getInstance().setAuth(actualUid, actualToken);
    }

    /**
     * Fetches the user's device list. This is one of the stricter checks: a reply whose data or
     * deviceList is null also raises code 9. An empty but non-null deviceList passes through and
     * is handed to ResponseConverter.convertUserDevices.
     */
    @Override
    public List<DeviceConnectInfo> listDevices(int timeoutMs) throws ErrorCodeException {
        UserDevicesGet req = new UserDevicesGet();
        UserDevicesGet.Response res = (UserDevicesGet.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null || res.data.deviceList == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertUserDevices(res);
        }
    }

    /**
     * Sends a Cancellation request. The type comes from the verify request's type enum, the
     * account from getValue, and the valid code from getPhoneNumber. Only the bind-device and
     * open-user flags are copied, so hasShareDev on the result keeps AccountCancellationInfo's
     * default.
     */
    @Override
    public AccountCancellationInfo getChannelDetail(AccountVerifyRequest accountVerifyRequest, int timeoutMs) throws ErrorCodeException {
        Cancellation req = new Cancellation();
        // getType() must return non-null, or reading its type field throws before any request is
        // sent. The same holds in every method that reads getType().type.
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.validCode = accountVerifyRequest.getPhoneNumber();

        Cancellation.Response res = (Cancellation.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            AccountCancellationInfo info = new AccountCancellationInfo();
            info.setHasBindDev(res.data.bHaveBindDev);
            info.setOpenPlatformUser(res.data.bOpenUser);
            return info;
        }
    }

    /**
     * Sends a CheckCancellation request, which takes no input. Unlike getChannelDetail it fills
     * all three flags, including the share-device flag. A null data block raises code 9 before any
     * flag is read.
     */
    @Override
    public AccountCancellationInfo getGroupInfo(int timeoutMs) throws ErrorCodeException {
        CheckCancellation req = new CheckCancellation();
        CheckCancellation.Response res = (CheckCancellation.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            AccountCancellationInfo info = new AccountCancellationInfo();
            info.setHasBindDev(res.data.bHaveBindDev);
            info.setHasShareDev(res.data.bHaveShareDev);
            info.setOpenPlatformUser(res.data.bOpenUser);
            return info;
        }
    }

    /**
     * Requests the user's info. The data block must be present before
     * ResponseConverter.convertUserInfo builds the DeviceDetail.
     */
    @Override
    public DeviceDetail getDeviceGroup(int timeoutMs) throws ErrorCodeException {
        GetUserInfo req = new GetUserInfo();
        GetUserInfo.Response res = (GetUserInfo.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertUserInfo(res);
        }
    }

    /**
     * Builds one ExchangeEmailOrPhone request from two verify requests. The source supplies the
     * old type, old account, and its phone-number value as the access token. The target supplies
     * the new type, new account and new valid code. Only the reply object is checked; its data is
     * never read.
     */
    @Override
    public boolean copyChannelConfig(AccountVerifyRequest sourceRequest, AccountVerifyRequest targetRequest, int timeoutMs) throws ErrorCodeException {
        ExchangeEmailOrPhone req = new ExchangeEmailOrPhone();
        req.data.oldType = sourceRequest.getType().type;
        req.data.oldAccount = sourceRequest.getValue();
        req.data.accessToken = sourceRequest.getPhoneNumber();
        req.data.newType = targetRequest.getType().type;
        req.data.newAccount = targetRequest.getValue();
        req.data.newValidCode = targetRequest.getPhoneNumber();

        ExchangeEmailOrPhone.Response res = (ExchangeEmailOrPhone.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a BindEmailOrPhone request with type, account and valid code taken from the verify
     * request the same way as getChannelDetail. The reply's contents are not read.
     */
    @Override
    public boolean setChannelEnabled(AccountVerifyRequest accountVerifyRequest, int timeoutMs) throws ErrorCodeException {
        BindEmailOrPhone req = new BindEmailOrPhone();
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.validCode = accountVerifyRequest.getPhoneNumber();

        BindEmailOrPhone.Response res = (BindEmailOrPhone.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a Register request. Type, account and valid code are filled as in the other
     * verify-request methods, the password field is taken from getEmailAddress, and country comes
     * from its own argument.
     */
    @Override
    public boolean setChannelName(AccountVerifyRequest accountVerifyRequest, String country, int timeoutMs) throws ErrorCodeException {
        Register req = new Register();
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.validCode = accountVerifyRequest.getPhoneNumber();
        req.data.password = accountVerifyRequest.getEmailAddress();
        req.data.country = country;

        Register.Response res = (Register.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends an ExportAccountInfo request built from type, account and valid code. The reply is
     * only checked for null; nothing in it is returned.
     */
    @Override
    public boolean isChannelAlive(AccountVerifyRequest accountVerifyRequest, int timeoutMs) throws ErrorCodeException {
        ExportAccountInfo req = new ExportAccountInfo();
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.validCode = accountVerifyRequest.getPhoneNumber();

        ExportAccountInfo.Response res = (ExportAccountInfo.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a ModifyPassword request with both passwords as given. Nothing here checks that they
     * differ or are non-empty; any such rule is left to the server's reply.
     */
    @Override
    public boolean deleteItem(String oldPassword, String newPassword, int timeoutMs) throws ErrorCodeException {
        ModifyPassword req = new ModifyPassword();
        req.data.oldPassword = oldPassword;
        req.data.newPassword = newPassword;

        ModifyPassword.Response res = (ModifyPassword.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a CheckValidCode request. usage is the action enum's name(), so a constant declared as
     * FOO is sent as the text "FOO". The access token from the reply's data is returned as the
     * result.
     */
    @Override
    public String getChannelName(AccountVerifyRequest accountVerifyRequest, int timeoutMs) throws ErrorCodeException {
        CheckValidCode req = new CheckValidCode();
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.validCode = accountVerifyRequest.getPhoneNumber();
        req.data.usage = accountVerifyRequest.getAction().name();

        CheckValidCode.Response res = (CheckValidCode.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return res.data.accessToken;
        }
    }

    /**
     * Sends a GetValidCode request. It carries no valid code, only type, account and usage. usage
     * is built from the action enum's name() as in getChannelName.
     */
    @Override
    public boolean isChannelMotion(AccountVerifyRequest accountVerifyRequest, int timeoutMs) throws ErrorCodeException {
        GetValidCode req = new GetValidCode();
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.usage = accountVerifyRequest.getAction().name();

        GetValidCode.Response res = (GetValidCode.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a ForgetPassword request. The password field is filled from getEmailAddress, as in
     * setChannelName.
     */
    @Override
    public boolean isChannelOnline(AccountVerifyRequest accountVerifyRequest, int timeoutMs) throws ErrorCodeException {
        ForgetPassword req = new ForgetPassword();
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.validCode = accountVerifyRequest.getPhoneNumber();
        req.data.password = accountVerifyRequest.getEmailAddress();

        ForgetPassword.Response res = (ForgetPassword.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends an UnbindEmailOrPhone request built from type, account and valid code. The reply is
     * only checked for null.
     */
    @Override
    public boolean isChannelRecording(AccountVerifyRequest accountVerifyRequest, int timeoutMs) throws ErrorCodeException {
        UnbindEmailOrPhone req = new UnbindEmailOrPhone();
        req.data.type = accountVerifyRequest.getType().type;
        req.data.account = accountVerifyRequest.getValue();
        req.data.validCode = accountVerifyRequest.getPhoneNumber();

        UnbindEmailOrPhone.Response res = (UnbindEmailOrPhone.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a CheckImageValidCode request. The action string goes out as usage exactly as passed,
     * whereas the AccountVerifyRequest methods derive usage from an enum's name().
     */
    @Override
    public boolean setUserPermission(String codeId, String code, String action, int timeoutMs) throws ErrorCodeException {
        CheckImageValidCode req = new CheckImageValidCode();
        req.data.codeId = codeId;
        req.data.code = code;
        req.data.usage = action;

        CheckImageValidCode.Response res = (CheckImageValidCode.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends an UnbindThirdAccount request built from the third-party enum's type field and the
     * auth code. thirdPartyType must be non-null.
     */
    @Override
    public boolean setAlarmEnabled(AccountVerifyRequest.ThirdPartyType thirdPartyType, String authCode, int timeoutMs) throws ErrorCodeException {
        UnbindThirdAccount req = new UnbindThirdAccount();
        req.data.type = thirdPartyType.type;
        req.data.authCode = authCode;

        UnbindThirdAccount.Response res = (UnbindThirdAccount.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Requests a token with an empty GetToken request. The data block must be present before
     * ResponseConverter.convertToken builds the UniLoginInfo.
     */
    @Override
    public UniLoginInfo getChannelInfo(int timeoutMs) throws ErrorCodeException {
        GetToken req = new GetToken();
        GetToken.Response res = (GetToken.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertToken(res);
        }
    }

    /**
     * Sends the requested width and height for a GetImageValidCode request unchecked. Only the
     * reply object itself is checked here; the whole reply goes to
     * ResponseConverter.convertImageValidCode.
     */
    @Override
    public VerifyCodeInfo queryChannelStatus(int width, int height, int timeoutMs) throws ErrorCodeException {
        GetImageValidCode req = new GetImageValidCode();
        req.data.width = width;
        req.data.height = height;

        GetImageValidCode.Response res = (GetImageValidCode.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertImageValidCode(res);
        }
    }

    /**
     * Sends a ThirdAccountAuth request built from the enum's type field and the auth code. The
     * data block must be present before ResponseConverter.convertThirdAccountAuth builds the login
     * info.
     */
    @Override
    public UniLoginInfo getAlarmInfo(AccountVerifyRequest.ThirdPartyType thirdPartyType, String authCode, int timeoutMs) throws ErrorCodeException {
        ThirdAccountAuth req = new ThirdAccountAuth();
        req.data.type = thirdPartyType.type;
        req.data.authCode = authCode;

        ThirdAccountAuth.Response res = (ThirdAccountAuth.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertThirdAccountAuth(res);
        }
    }

    /**
     * Sends a Login request in which only the timezone offset is set. A null data block raises
     * code 9; otherwise ResponseConverter.convertLogin builds the DeviceDetail.
     */
    @Override
    public DeviceDetail getPtzPosition(int timezoneOffset, double latitude, double longitude, int timeoutMs) throws ErrorCodeException {
        Login req = new Login();
        req.data.timezoneOffset = timezoneOffset;

        Login.Response res = (Login.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertLogin(res);
        }
    }

    /**
     * Sends a ModifyUserNickname request with the nickname as given. The reply is only checked for
     * null.
     */
    @Override
    public boolean isGroupValid(String nickname, int timeoutMs) throws ErrorCodeException {
        ModifyUserNickname req = new ModifyUserNickname();
        req.data.nickname = nickname;

        ModifyUserNickname.Response res = (ModifyUserNickname.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Fetches the server configuration with the type field set to the empty string. Each service
     * entry in the reply becomes one ServerInfo carrying its type as the protocol, plus its host
     * and port.
     */
    @Override
    public List<ServerInfo> listDevicesByGroup(int timeoutMs) throws ErrorCodeException {
        GetServerConfig req = new GetServerConfig();
        req.data.type = "";
        GetServerConfig.Response res = (GetServerConfig.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
            // Walks the services by index, so the output keeps the server's order: three services
            // give three ServerInfo entries in the same order. An empty services list gives an
            // empty result.
            for (int i = 0; i < res.data.services.size(); i++) {
                ServerInfo serverInfo = new ServerInfo();
                serverInfo.setProtocol(res.data.services.get(i).type);
                serverInfo.setHost(res.data.services.get(i).host);
                serverInfo.setPort(res.data.services.get(i).port);
                serverInfoList.add(serverInfo);
            }
            return serverInfoList;
        }
    }

    /**
     * Copies a DeviceConnectInfo into a UserDeviceAdd request one field at a time. isDeviceOnline
     * builds UserDeviceModify from exactly the same nineteen assignments, so a change to one
     * mapping has to be repeated in the other. A null data block raises code 9.
     */
    @Override
    public boolean setDeviceEnabled(DeviceConnectInfo connectInfo, int timeoutMs) throws ErrorCodeException {
        // The left side of each assignment below is the request's field name and the right side is
        // the getter it is read from. Each pairing is fixed here rather than derived from the
        // names.
        UserDeviceAdd req = new UserDeviceAdd();
        req.data.did = connectInfo.getUniqueKey();
        req.data.deviceAddType = connectInfo.getConnectType();
        req.data.moduleType = connectInfo.getDeviceType();
        req.data.deviceSerialNumber = connectInfo.getP2pId();
        req.data.deviceDdnsDomain = connectInfo.getDdnsAddress();
        req.data.deviceIp = connectInfo.getIpAddress();
        req.data.devicePort = connectInfo.getIpHost();
        req.data.deviceUserName = connectInfo.getUserName();
        req.data.devicePassword = connectInfo.getUserPassword();
        req.data.deviceName = connectInfo.getDeviceName();
        req.data.channelCount = connectInfo.getChannelNumber();
        req.data.previewType = connectInfo.getStreamType();
        req.data.playbackType = connectInfo.getPreviewStreamType();
        req.data.isSupportPreview = connectInfo.getReservedOne();
        req.data.hasVto = connectInfo.getReservedTwo();
        req.data.soundOnly = connectInfo.getEnabled();
        req.data.roomName = connectInfo.getServerName();
        req.data.showRoomName = connectInfo.getAlias();
        req.data.extra = connectInfo.getReservedThree();

        UserDeviceAdd.Response res = (UserDeviceAdd.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Queries the cloud record bitmap of one device channel for a given year and month.
     * ResponseConverter.parseFlags turns the reply's bitmap into the boolean array that is
     * returned.
     */
    @Override
    public boolean[] checkChannelPermissions(String deviceId, String channelId, int year, int month, DeviceEntity2.RecordType recordType, int timeoutMs) throws ErrorCodeException {
        QueryCloudRecordBitmap req = new QueryCloudRecordBitmap();
        req.data.deviceId = deviceId;
        req.data.channelId = channelId;
        req.data.year = year;
        req.data.month = month;
        // A null record type is sent as the empty string instead of throwing; otherwise the enum's
        // description text is sent.
        req.data.type = recordType == null ? "" : recordType.getDescription();

        QueryCloudRecordBitmap.Response res = (QueryCloudRecordBitmap.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.parseFlags(res.data.bitmap);
        }
    }

    /**
     * Local-record counterpart of checkChannelPermissions. It fills the same five fields,
     * including the empty-string rule for a null record type, and parses the bitmap the same way,
     * but sends GetLocalRecordBitmap.
     */
    @Override
    public boolean[] checkChannelAccess(String deviceId, String channelId, int year, int month, DeviceEntity2.RecordType recordType, int timeoutMs) throws ErrorCodeException {
        GetLocalRecordBitmap req = new GetLocalRecordBitmap();
        req.data.deviceId = deviceId;
        req.data.channelId = channelId;
        req.data.year = year;
        req.data.month = month;
        req.data.type = recordType == null ? "" : recordType.getDescription();

        GetLocalRecordBitmap.Response res = (GetLocalRecordBitmap.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.parseFlags(res.data.bitmap);
        }
    }

    /**
     * Sends a StartSiren request with the device id and the client's local time. The reply's time
     * becomes the countdown, and the reply's clientLocalTime is turned into milliseconds by
     * DateUtil.toMillis before it is stored.
     */
    @Override
    public SoundCameraStatusInfo getDeviceInfoByName(String deviceId, String clientLocalTime, int timeoutMs) throws ErrorCodeException {
        StartSiren req = new StartSiren();
        req.data.deviceId = deviceId;
        req.data.clientLocalTime = clientLocalTime;
        StartSiren.Response res = (StartSiren.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            SoundCameraStatusInfo info = new SoundCameraStatusInfo();
            info.setCountDownTime(res.data.time);
            info.setClientLocalTime(DateUtil.toMillis(res.data.clientLocalTime));
            return info;
        }
    }

    /**
     * Fetches one system message by id. Its fields are copied into a new LinkMessage, and the time
     * goes through DateUtil.normalizeTime before it is stored.
     */
    @Override
    public LinkMessage getRecordDetail(long messageId, int timeoutMs) throws ErrorCodeException {
        GetSystemMessageDetail req = new GetSystemMessageDetail();
        req.data.msgId = messageId;
        GetSystemMessageDetail.Response res = (GetSystemMessageDetail.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            LinkMessage message = new LinkMessage();
            message.setMsgId(res.data.msgId);
            message.setLinkTitle(res.data.title);
            message.setLinkUrl(res.data.content);
            message.setLinkSummary(res.data.imgUrl);
            message.setLinkCover(res.data.url);
            message.setTime(DateUtil.normalizeTime(res.data.time));
            return message;
        }
    }

    /**
     * Fetches one user push message by id. Title, content and type are copied into a new
     * ChannelMessage, and the time is normalized as in getRecordDetail.
     */
    @Override
    public ChannelMessage getRecordById(long messageId, int timeoutMs) throws ErrorCodeException {
        GetUserPushMessageDetail req = new GetUserPushMessageDetail();
        req.data.msgId = messageId;
        GetUserPushMessageDetail.Response res = (GetUserPushMessageDetail.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            ChannelMessage message = new ChannelMessage();
            message.setMsgId(res.data.msgId);
            message.setChannelAlias(res.data.title);
            message.setChannelName(res.data.content);
            message.setChannelCover(res.data.type);
            message.setTime(DateUtil.normalizeTime(res.data.time));

            return message;
        }
    }

    /**
     * Lists system messages. The msgId argument goes into the request's msgId and pageNum goes
     * into its count field. ResponseConverter.convertSystemMessages builds the list.
     */
    @Override
    public List<LinkMessage> listRecordsPaged(long msgId, int pageNum, int timeoutMs) throws ErrorCodeException {
        GetSystemMessageList req = new GetSystemMessageList();
        req.data.count = pageNum;
        req.data.msgId = msgId;
        GetSystemMessageList.Response res = (GetSystemMessageList.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertSystemMessages(res);
        }
    }

    /**
     * Same two paging fields as listRecordsPaged, but for user push messages, converted by
     * ResponseConverter.convertUserPushMessages.
     */
    @Override
    public List<ChannelMessage> listRecordSegments(long msgId, int pageNum, int timeoutMs) throws ErrorCodeException {
        GetUserPushMessageList req = new GetUserPushMessageList();
        req.data.msgId = msgId;
        req.data.count = pageNum;

        GetUserPushMessageList.Response res = (GetUserPushMessageList.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertUserPushMessages(res);
        }
    }

    /**
     * Lists video messages for one device channel, with msgId and pageNum sent as msgId and count
     * as in the other message lists.
     */
    @Override
    public List<ExtendedMessage> listRecordsByTime(long msgId, String deviceId, String channelId, int pageNum, int timeoutMs) throws ErrorCodeException {
        GetVideoMessageList req = new GetVideoMessageList();
        req.data.msgId = msgId;
        req.data.count = pageNum;
        req.data.channelId = channelId;
        req.data.deviceId = deviceId;

        GetVideoMessageList.Response res = (GetVideoMessageList.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertVideoMessages(res);
        }
    }

    /**
     * Fetches the linkage messages for one alarm of one device and AP.
     * ResponseConverter.convertApLinkage builds the result list.
     */
    @Override
    public List<ShareMessage> listMessages(String deviceId, String apId, long alarmId, int timeoutMs) throws ErrorCodeException {
        GetApLinkageMessage req = new GetApLinkageMessage();
        req.data.alarmId = alarmId;
        req.data.apId = apId;
        req.data.deviceId = deviceId;
        GetApLinkageMessage.Response res = (GetApLinkageMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertApLinkage(res);
        }
    }

    /**
     * Lists device-channel alarm messages bounded by a begin and end time, a begin and end alarm
     * id, and pageNum as the count. All values are sent as given, without checking that begin
     * comes before end.
     */
    @Override
    public List<MediaMessage> listMessageSummaries(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int pageNum, int timeoutMs) throws ErrorCodeException {
        GetDeviceAlarmMessage req = new GetDeviceAlarmMessage();
        req.data.deviceId = deviceId;
        req.data.channelId = channelId;
        req.data.beginTime = beginTime;
        req.data.endTime = endTime;
        req.data.beginAlarmId = beginAlarmId;
        req.data.endAlarmId = endAlarmId;
        req.data.count = pageNum;
        GetDeviceAlarmMessage.Response res = (GetDeviceAlarmMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertDeviceAlarms(res);
        }
    }

    /**
     * AP counterpart of listMessageSummaries. The apId takes the channel's place, all other bounds
     * are the same, and ResponseConverter.convertApAlarms builds the list.
     */
    @Override
    public List<MediaMessage> listMessageDetails(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int pageNum, int timeoutMs) throws ErrorCodeException {
        GetApAlarmMessage req = new GetApAlarmMessage();
        req.data.deviceId = deviceId;
        req.data.apId = apId;
        req.data.beginTime = beginTime;
        req.data.endTime = endTime;
        req.data.beginAlarmId = beginAlarmId;
        req.data.endAlarmId = endAlarmId;
        req.data.count = pageNum;
        GetApAlarmMessage.Response res = (GetApAlarmMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertApAlarms(res);
        }
    }

    /**
     * Builds one DeviceListElement per MessageBody, in input order, carrying its device id,
     * channel ids and AP ids. An empty input sends an empty device list; a null input throws in
     * the for-each before any request is sent.
     */
    @Override
    public List<DeviceMessage> listMessagesByIds(List<MessageBody> messageIds, int timeoutMs) throws ErrorCodeException {
        GetDeviceLatestAlarmMessage req = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        for (MessageBody deviceInfo : messageIds) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement element = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            element.deviceId = deviceInfo.getDeviceId();
            element.channelIds = deviceInfo.getChannelIds();
            element.apIds = deviceInfo.getApIds();
            deviceList.add(element);
        }
        req.data.deviceList = deviceList;
        GetDeviceLatestAlarmMessage.Response res = (GetDeviceLatestAlarmMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertDeviceLatestAlarms(res);
        }
    }

    /**
     * Sends the msgTypes list itself as the request's msgType field, so the request refers to the
     * caller's list object rather than a copy made here.
     */
    @Override
    public List<CategoryMessage> listMessagesBySerial(List<String> msgTypes, int timeoutMs) throws ErrorCodeException {
        GetUserLatestMessage req = new GetUserLatestMessage();
        req.data.msgType = msgTypes;
        GetUserLatestMessage.Response res = (GetUserLatestMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertUserLatestMessages(res);
        }
    }

    /**
     * Lists local records. The query's scope text picks the record type that is sent; the channel
     * id and paging come from the query. The reply must carry a data block, and
     * ResponseConverter.convertLocalRecordList receives both its records and the original query.
     */
    @Override
    public List<DeviceEntity2> listChannels(RecordQuery recordQuery, int timeoutMs) throws ErrorCodeException {
        String type = "all";
        // TextUtils.equals treats null safely, so a null or unknown scope matches none of the
        // three descriptions and "all" is sent. A scope equal to DeviceManual's description sends
        // "normal".
        if (TextUtils.equals(recordQuery.getScope(), DeviceEntity2.RecordType.DeviceEvent.getDescription())) {
            type = "videomotion";
        } else if (TextUtils.equals(recordQuery.getScope(), DeviceEntity2.RecordType.DeviceManual.getDescription())) {
            type = "normal";
        } else if (TextUtils.equals(recordQuery.getScope(), DeviceEntity2.RecordType.DeviceHeaderDetect.getDescription())) {
            type = "human";
        }
        GetLocalRecords req = new GetLocalRecords();
        req.data.deviceId = recordQuery.getDeviceId();
        // Concatenating with "" turns the value into text, so 2 is sent as "2".
        req.data.channelId = recordQuery.getRecordType() + "";
        req.data.type = type;
        req.data.beginTime = DateUtil.formatTime(recordQuery.getEndTime());
        req.data.endTime = DateUtil.formatTime(recordQuery.getTotalSize());
        req.data.start = recordQuery.getSortOrder();
        req.data.limit = recordQuery.getPageSize();
        GetLocalRecords.Response res = (GetLocalRecords.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertLocalRecordList(res.data.records, recordQuery);
        }
    }

    /**
     * Queries cloud records. Unlike listChannels, the scope goes out as the type without mapping,
     * and the page index is sent as the count. The data block must be present before
     * ResponseConverter.convertCloudRecordList receives the records and the query.
     */
    @Override
    public List<DeviceEntity2> listChannelsOfDevice(RecordQuery recordQuery, int timeoutMs) throws ErrorCodeException {
        QueryCloudRecords req = new QueryCloudRecords();
        req.data.deviceId = recordQuery.getDeviceId();
        req.data.channelId = recordQuery.getRecordType() + "";
        req.data.localBeginTime = DateUtil.formatTime(recordQuery.getEndTime());
        req.data.localEndTime = DateUtil.formatTime(recordQuery.getTotalSize());
        req.data.recordId = -1L;
        req.data.count = recordQuery.getPageIndex();
        req.data.type = recordQuery.getScope();
        AppLog.log("SaasService", "recordId=" + recordQuery.getRecordId());
        QueryCloudRecords.Response res = (QueryCloudRecords.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return ResponseConverter.convertCloudRecordList(res.data.records, recordQuery);
        }
    }

    /**
     * Deletes cloud records by id. Each DeviceEntity2 adds one element to req.data.records, in
     * input order, with its recordId read from getDuration and its region from getSerialNo. An
     * empty input list sends an empty records list.
     */
    @Override
    public boolean syncDevices(List<DeviceEntity2> records, String deviceId, String channelId, String type, int timeoutMs) throws ErrorCodeException {
        DeleteCloudRecordByRecordIds req = new DeleteCloudRecordByRecordIds();
        for (DeviceEntity2 record : records) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement deleteCloud = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            deleteCloud.recordId = record.getDuration();
            deleteCloud.region = record.getSerialNo();
            // add is called on the list the request already holds, so req.data.records must be
            // non-null once the request is constructed.
            req.data.records.add(deleteCloud);
        }
        req.data.deviceId = deviceId;
        req.data.channelId = channelId;
        req.data.type = type;

        DeleteCloudRecordByRecordIds.Response res = (DeleteCloudRecordByRecordIds.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        }
        // Reached only when both the reply and its data block are present. Any other outcome has
        // already thrown.
        return true;
    }

    /**
     * Deletes the cloud records of one channel between two times. Both times are turned into text
     * by DateUtil.formatTime before they are sent. A null data block raises code 9.
     */
    @Override
    public boolean addRecordRange(String channelId, long startTime, long endTime, String deviceId, String recordType, int timeoutMs) throws ErrorCodeException {
        DeleteCloudRecordByTime req = new DeleteCloudRecordByTime();
        req.data.channelId = channelId;
        req.data.localBeginTime = DateUtil.formatTime(startTime);
        req.data.localEndTime = DateUtil.formatTime(endTime);
        req.data.deviceId = deviceId;
        req.data.type = recordType;
        DeleteCloudRecordByTime.Response res = (DeleteCloudRecordByTime.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        }
        return true;
    }

    /**
     * Asks the server for a record's URL. The reply's url and token are wrapped together in a new
     * RecordUrlInfo, so a successful call never returns null.
     */
    @Override
    public RecordUrlInfo queryFileInfo(String deviceId, long recordId, String type, String region, String recordPath, int timeoutMs) throws ErrorCodeException {
        GenerateRecordUrlById req = new GenerateRecordUrlById();
        req.data.deviceId = deviceId;
        req.data.recordId = recordId;
        req.data.type = type;
        req.data.region = region;
        req.data.recordPath = recordPath;

        GenerateRecordUrlById.Response res = (GenerateRecordUrlById.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return new RecordUrlInfo(res.data.url, res.data.token);
        }
    }

    /**
     * Deletes the AP alarm messages between beginTime and endTime. The times are sent as
     * already-formatted text, unlike addRecordRange, which formats long values itself.
     */
    @Override
    public boolean setStreamType(String deviceId, String apId, String beginTime, String endTime, int timeoutMs) throws ErrorCodeException {
        DeleteApAlarmMessageByTime req = new DeleteApAlarmMessageByTime();
        req.data.apId = apId;
        req.data.deviceId = deviceId;
        req.data.beginTime = beginTime;
        req.data.endTime = endTime;
        DeleteApAlarmMessageByTime.Response res = (DeleteApAlarmMessageByTime.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Deletes AP alarm messages by id. The alarmIds list is sent as the caller's own list object.
     */
    @Override
    public boolean deleteByIds(String deviceId, String apId, List<Long> alarmIds, int timeoutMs) throws ErrorCodeException {
        DeleteApAlarmMessage req = new DeleteApAlarmMessage();
        req.data.apId = apId;
        req.data.deviceId = deviceId;
        req.data.alarmIds = alarmIds;
        DeleteApAlarmMessage.Response res = (DeleteApAlarmMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Deletes video messages by id. The reply is only checked for null.
     */
    @Override
    public boolean lockRecords(List<Long> messageIds, int timeoutMs) throws ErrorCodeException {
        DeleteVideoMessage req = new DeleteVideoMessage();
        req.data.msgIds = messageIds;
        DeleteVideoMessage.Response res = (DeleteVideoMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Removes a device by its did. Unlike the message deletes, a null data block also raises code
     * 9.
     */
    @Override
    public boolean lockDevice(String did, int timeoutMs) throws ErrorCodeException {
        UserDeviceDel req = new UserDeviceDel();
        req.data.did = did;
        UserDeviceDel.Response res = (UserDeviceDel.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a PtzMove request: pan goes into horizontal, tilt into vertical, and zoom and duration
     * unchanged. The data block must be present for the call to return true.
     */
    @Override
    public boolean saveLocation(String deviceId, String channelId, double pan, double tilt, double zoom, long duration, int timeoutMs) throws ErrorCodeException {
        PtzMove req = new PtzMove();
        req.data.deviceId = deviceId;
        // Concatenating with "" leaves a string unchanged but turns a null channelId into the text
        // "null".
        req.data.channelId = channelId + "";
        req.data.vertical = tilt;
        req.data.horizontal = pan;
        req.data.zoom = zoom;
        req.data.duration = duration;

        PtzMove.Response res = (PtzMove.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends the push configuration (app key, push id, language, time format, sound and timezone
     * offset) exactly as given. The reply is only checked for null.
     */
    @Override
    public boolean updateDeviceConfig(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeoutMs) throws ErrorCodeException {
        SetClientPushConfig req = new SetClientPushConfig();
        req.data.appKey = appKey;
        req.data.clientPushId = clientPushId;
        req.data.language = language;
        req.data.timeFormat = timeFormat;
        req.data.sound = sound;
        req.data.timezoneOffset = timezoneOffset;

        SetClientPushConfig.Response res = (SetClientPushConfig.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Deletes device-channel alarm messages by id. The messageIds list is sent as the alarmIds
     * field.
     */
    @Override
    public boolean removeByIds(String deviceId, String channelId, List<Long> messageIds, int timeoutMs) throws ErrorCodeException {
        DeleteDeviceAlarmMessage req = new DeleteDeviceAlarmMessage();
        req.data.alarmIds = messageIds;
        req.data.channelId = channelId;
        req.data.deviceId = deviceId;
        DeleteDeviceAlarmMessage.Response res = (DeleteDeviceAlarmMessage.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Deletes the device-channel alarm messages between two preformatted times. This is the
     * channel counterpart of setStreamType.
     */
    @Override
    public boolean checkAccess(String deviceId, String channelId, String beginTime, String endTime, int timeoutMs) throws ErrorCodeException {
        DeleteDeviceAlarmMessageByTime req = new DeleteDeviceAlarmMessageByTime();
        req.data.beginTime = beginTime;
        req.data.endTime = endTime;
        req.data.channelId = channelId;
        req.data.deviceId = deviceId;
        DeleteDeviceAlarmMessageByTime.Response res = (DeleteDeviceAlarmMessageByTime.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    /**
     * Builds a UserDeviceModify request from the same nineteen DeviceConnectInfo fields, in the
     * same pairing, as setDeviceEnabled. A null data block raises code 9.
     */
    @Override
    public boolean isDeviceOnline(DeviceConnectInfo connectInfo, int timeoutMs) throws ErrorCodeException {
        UserDeviceModify req = new UserDeviceModify();
        req.data.did = connectInfo.getUniqueKey();
        req.data.deviceAddType = connectInfo.getConnectType();
        req.data.moduleType = connectInfo.getDeviceType();
        req.data.deviceSerialNumber = connectInfo.getP2pId();
        req.data.deviceDdnsDomain = connectInfo.getDdnsAddress();
        req.data.deviceIp = connectInfo.getIpAddress();
        req.data.devicePort = connectInfo.getIpHost();
        req.data.deviceUserName = connectInfo.getUserName();
        req.data.devicePassword = connectInfo.getUserPassword();
        req.data.deviceName = connectInfo.getDeviceName();
        req.data.channelCount = connectInfo.getChannelNumber();
        req.data.previewType = connectInfo.getStreamType();
        req.data.playbackType = connectInfo.getPreviewStreamType();
        req.data.isSupportPreview = connectInfo.getReservedOne();
        req.data.hasVto = connectInfo.getReservedTwo();
        req.data.soundOnly = connectInfo.getEnabled();
        req.data.roomName = connectInfo.getServerName();
        req.data.showRoomName = connectInfo.getAlias();
        req.data.extra = connectInfo.getReservedThree();

        UserDeviceModify.Response res = (UserDeviceModify.Response) TelberenClientManager.getInstance()
                .executeWithTimeout(req, timeoutMs);
        if (res == null || res.data == null) {
            throw new ErrorCodeException(9);
        } else {
            return true;
        }
    }

    // ---- The calls in the form the app's callers make them; each is the request above under
    // the name its caller uses. ----

    public List<DeviceConnectInfo> getEasy4ipDevices(int timeoutMs) throws ErrorCodeException {
        // Forwards to listDevices, so an empty list comes back only when the server sends an empty
        // deviceList.
        return listDevices(timeoutMs);
    }

    public boolean syncDevice(DeviceConnectInfo connectInfo, int timeoutMs) throws ErrorCodeException {
        // Forwards to setDeviceEnabled, which sends UserDeviceAdd.
        return setDeviceEnabled(connectInfo, timeoutMs);
    }

    public boolean sendPushId(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeoutMs) throws ErrorCodeException {
        // Forwards all six push settings to updateDeviceConfig in the same order.
        return updateDeviceConfig(appKey, clientPushId, language, timeFormat, sound, timezoneOffset, timeoutMs);
    }

    public boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeoutMs) throws ErrorCodeException {
        // The horizontal value lands in saveLocation's pan slot and the vertical value in its tilt
        // slot, which saveLocation writes back into horizontal and vertical. So horizontal 0.5 and
        // vertical -0.2 reach PtzMove as 0.5 and -0.2.
        return saveLocation(deviceId, channelId, horizontal, vertical, zoom, duration, timeoutMs);
    }

    public List<MediaMessage> getAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeoutMs) throws ErrorCodeException {
        // Forwards to listMessageSummaries, with count taking the pageNum slot.
        return listMessageSummaries(deviceId, channelId, beginTime, endTime, beginAlarmId, endAlarmId, count, timeoutMs);
    }

    public List<MediaMessage> getApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeoutMs) throws ErrorCodeException {
        // Forwards to listMessageDetails, with count taking the pageNum slot.
        return listMessageDetails(deviceId, apId, beginTime, endTime, beginAlarmId, endAlarmId, count, timeoutMs);
    }

    public boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> alarmIds, int timeoutMs) throws ErrorCodeException {
        // Sends the device-channel alarm delete through removeByIds.
        return removeByIds(deviceId, channelId, alarmIds, timeoutMs);
    }

    public boolean deleteApMessages(String deviceId, String apId, List<Long> alarmIds, int timeoutMs) throws ErrorCodeException {
        // Sends the AP alarm delete through deleteByIds.
        return deleteByIds(deviceId, apId, alarmIds, timeoutMs);
    }

    public boolean deleteAlarmMessagesByTime(String deviceId, String channelId, String beginTime, String endTime, int timeoutMs) throws ErrorCodeException {
        // Forwards to checkAccess, which sends DeleteDeviceAlarmMessageByTime.
        return checkAccess(deviceId, channelId, beginTime, endTime, timeoutMs);
    }

    public boolean deleteApMessagesByTime(String deviceId, String apId, String beginTime, String endTime, int timeoutMs) throws ErrorCodeException {
        // Forwards to setStreamType, which sends DeleteApAlarmMessageByTime.
        return setStreamType(deviceId, apId, beginTime, endTime, timeoutMs);
    }

    public List<ExtendedMessage> getExtendedMessages(long msgId, String deviceId, String channelId, int count, int timeoutMs) throws ErrorCodeException {
        // Forwards to listRecordsByTime, which sends GetVideoMessageList.
        return listRecordsByTime(msgId, deviceId, channelId, count, timeoutMs);
    }

    public boolean deleteExtendedMessages(List<Long> msgIds, int timeoutMs) throws ErrorCodeException {
        // Forwards to lockRecords, which sends DeleteVideoMessage.
        return lockRecords(msgIds, timeoutMs);
    }

    public List<LinkMessage> getLinkMessages(long msgId, int count, int timeoutMs) throws ErrorCodeException {
        // Forwards to listRecordsPaged, with count taking the pageNum slot.
        return listRecordsPaged(msgId, count, timeoutMs);
    }

    public LinkMessage getLinkMessage(long msgId, int timeoutMs) throws ErrorCodeException {
        // Forwards to getRecordDetail for a single system message.
        return getRecordDetail(msgId, timeoutMs);
    }

    public List<ChannelMessage> getChannelMessages(long msgId, int count, int timeoutMs) throws ErrorCodeException {
        // Forwards to listRecordSegments, with count taking the pageNum slot.
        return listRecordSegments(msgId, count, timeoutMs);
    }

    public ChannelMessage getChannelMessage(long msgId, int timeoutMs) throws ErrorCodeException {
        // Forwards to getRecordById for a single push message.
        return getRecordById(msgId, timeoutMs);
    }

    public List<ShareMessage> getShareMessages(String deviceId, String apId, long alarmId, int timeoutMs) throws ErrorCodeException {
        // Forwards to listMessages, which sends GetApLinkageMessage.
        return listMessages(deviceId, apId, alarmId, timeoutMs);
    }

    public List<CategoryMessage> getCategoryMessages(List<String> msgTypes, int timeoutMs) throws ErrorCodeException {
        // Forwards to listMessagesBySerial, passing the msgTypes list through.
        return listMessagesBySerial(msgTypes, timeoutMs);
    }

    public VerifyCodeInfo fetchVerifyCodeInfo(int width, int height, int timeoutMs) throws ErrorCodeException {
        // Forwards to queryChannelStatus, which sends GetImageValidCode.
        return queryChannelStatus(width, height, timeoutMs);
    }

    public boolean verifyAccess(String codeId, String code, String usage, int timeoutMs) throws ErrorCodeException {
        // Forwards to setUserPermission, which sends CheckImageValidCode with usage passed as
        // given.
        return setUserPermission(codeId, code, usage, timeoutMs);
    }

    public boolean loadApMessages(String deviceId, String apId, List<Long> alarmIds, int timeoutMs) throws ErrorCodeException {
        // Forwards to deleteByIds, so this sends the same DeleteApAlarmMessage request as
        // deleteApMessages.
        return deleteByIds(deviceId, apId, alarmIds, timeoutMs);
    }

    public boolean loadDeviceMessages(String deviceId, String channelId, List<Long> alarmIds, int timeoutMs) throws ErrorCodeException {
        // Forwards to removeByIds, so this sends the same DeleteDeviceAlarmMessage request as
        // deleteAlarmMessages.
        return removeByIds(deviceId, channelId, alarmIds, timeoutMs);
    }

    public List<DeviceMessage> loadMessageBodies(List<MessageBody> messages, int timeoutMs) throws ErrorCodeException {
        // Forwards to listMessagesByIds, which builds one device element per message body.
        return listMessagesByIds(messages, timeoutMs);
    }

    public boolean[] downloadRecords(String deviceId, String channelId, int year, int month, DeviceEntity2.RecordType recordType, int timeoutMs) throws ErrorCodeException {
        // Forwards to checkChannelAccess, which queries the local record bitmap.
        return checkChannelAccess(deviceId, channelId, year, month, recordType, timeoutMs);
    }

    public boolean[] downloadRecordsByType(String deviceId, String channelId, int year, int month, DeviceEntity2.RecordType recordType, int timeoutMs) throws ErrorCodeException {
        // Forwards to checkChannelPermissions, which queries the cloud record bitmap.
        return checkChannelPermissions(deviceId, channelId, year, month, recordType, timeoutMs);
    }

    public boolean downloadTimed(String channelId, long startTime, long endTime, String deviceId, String recordType, int timeoutMs) throws ErrorCodeException {
        // Forwards to addRecordRange, which sends DeleteCloudRecordByTime.
        return addRecordRange(channelId, startTime, endTime, deviceId, recordType, timeoutMs);
    }

    public boolean downloadBatch(List<DeviceEntity2> records, String deviceId, String channelId, String recordType, int timeoutMs) throws ErrorCodeException {
        // Forwards to syncDevices, which sends DeleteCloudRecordByRecordIds.
        return syncDevices(records, deviceId, channelId, recordType, timeoutMs);
    }

    public List<RecordInfo> queryRecordList(RecordQuery query, int timeoutMs) throws ErrorCodeException {
        // Runs the cloud record query. Any ErrorCodeException from it propagates before the result
        // list is created.
        List<DeviceEntity2> records = listChannelsOfDevice(query, timeoutMs);
        List<RecordInfo> infos = new ArrayList<RecordInfo>();
        // A null result is treated like an empty one, so the caller always gets a list. Each
        // record is converted in order, so five records give five RecordInfo entries.
        if (records != null) {
            for (DeviceEntity2 record : records) {
                infos.add(toRecordInfo(record));
            }
        }
        return infos;
    }

    public List<DeviceEntity2> queryCloudRecords(RecordQuery query, int timeoutMs) throws ErrorCodeException {
        // Forwards to listChannels, which sends GetLocalRecords.
        return listChannels(query, timeoutMs);
    }

    public CloudCameraEntity getCloudCameraInfo(String deviceId, long recordId, String type, String region, String recordPath, int timeoutMs) throws ErrorCodeException {
        // queryFileInfo either returns a new RecordUrlInfo or throws, so urlInfo is non-null on
        // the next lines.
        RecordUrlInfo urlInfo = queryFileInfo(deviceId, recordId, type, region, recordPath, timeoutMs);
        // The record's address takes the channel slot and its token the session uuid of the
        // cloud camera; the caller sets the camera id.
        CloudCameraEntity entity = new CloudCameraEntity(urlInfo.getUrl(), deviceId);
        entity.setUuid(urlInfo.getToken());
        return entity;
    }

    public void registerPhone(String userId, String username, String authToken, String clientId, String regionId, String tenantId, int timeoutMs) {
        // Forwards to addDevice, which passes all seven values to the manager's init.
        addDevice(userId, username, authToken, clientId, regionId, tenantId, timeoutMs);
    }

    public void saveString(String userId, String authToken) {
        // Forwards to removeBinding, so "token/" and "default/" ids are rewritten before setAuth.
        removeBinding(userId, authToken);
    }

    public SoundCameraStatusInfo setDeviceTime(String deviceId, String clientLocalTime, int timeoutMs) throws ErrorCodeException {
        // Forwards to getDeviceInfoByName, which sends StartSiren.
        return getDeviceInfoByName(deviceId, clientLocalTime, timeoutMs);
    }

    /**
     * The cloud record as the record list type the callers keep (a RecordInfo is a DeviceEntity2
     * with nothing added): every field is carried over.
     */
    private static RecordInfo toRecordInfo(DeviceEntity2 record) {
        // Copies field by field through reflection into a fresh RecordInfo. The copy is shallow: a
        // list held by the record becomes the same list object in the copy.
        RecordInfo info = new RecordInfo();
        // The walk starts at DeviceEntity2 rather than record.getClass(), so only fields declared
        // in DeviceEntity2 and its superclasses are copied, even when the record's runtime type is
        // a subclass.
        Class<?> type = DeviceEntity2.class;
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields belong to the class rather than the record, so they are skipped
                // instead of being written again.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // Needed for private fields; without it get and set throw
                    // IllegalAccessException.
                    field.setAccessible(true);
                    field.set(info, field.get(record));
                } catch (IllegalAccessException e) {
                    // A field that cannot be copied keeps RecordInfo's default value, and the loop
                    // goes on with the remaining fields.
                    AppLog.log("SaasService", "record field " + field.getName() + " not copied");
                }
            }
            // Moves up one class each pass and stops before Object, whose fields are not copied.
            type = type.getSuperclass();
        }
        return info;
    }
}
