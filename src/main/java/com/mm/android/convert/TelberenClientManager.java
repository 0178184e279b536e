/*
 * Wraps the Telberen client as one lazily created shared instance that sends requests and turns
 * every failure into an ErrorCodeException carrying an app error code. Callers set it up first
 * with init and then setAuth or setAuthWithMd5. After that, execute and executeWithTimeout both
 * run doRequest, which checks connectivity, sends the request through the base client, logs it,
 * and hands the response to checkResponse. checkResponse maps non-200 HTTP statuses, or API return
 * codes inside an HTTP 200, to app codes and returns normally only for API codes 0 and 10000. The
 * username kept on the instance is logged before each non-null request.
 */
package com.mm.android.convert;

import android.content.Context;
import android.os.Build;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.NetworkUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Extends the base client so that request, setHost and the auth setters are inherited, while the
 * public entry points add network checks, logging and error-code translation around them.
 */
public class TelberenClientManager extends TelberenClient{

    /**
     * Volatile so that another thread reading it outside the lock in getInstance never sees a
     * reference to a half-constructed object.
     */
    private static volatile TelberenClientManager instance = null;
    /**
     * Default timeout that execute passes to the base client's request; executeWithTimeout ignores
     * it and uses its own argument.
     */
    private final int timeout = 5000;
    /**
     * Copy of the last username given to setAuth or setAuthWithMd5; doRequest reads it only for
     * logging, and it stays null until one of them is called.
     */
    private String username = null;
    /**
     * Copy of the password value given to the auth setters, stored alongside the username before
     * the same value is handed to the base client.
     */
    private String passwordMd5 = null;

    /**
     * Private so the only way to get an instance is getInstance, which keeps one shared client and
     * one shared auth state.
     */
    private TelberenClientManager(){

    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked check stops two threads that both saw null from creating two instances.
     */
    public static TelberenClientManager getInstance() {
        if (instance == null) {
            synchronized (TelberenClientManager.class) {
                // Re-checked under the lock because another thread may have created the instance
                // while this one waited to enter.
                if (instance == null) {
                    instance = new TelberenClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * reponse错误处理
     */
    private void checkResponse(TelberenResponse response) throws ErrorCodeException {
        // codes that only break keep this value
        int errorCode = 7;
        // A null response gets its own code 1 and a fixed message. doRequest produces this when it
        // is given a null request, because it then skips sending and passes null here, so
        // execute(null) ends in code 1.
        if (response == null) {
            throw new ErrorCodeException(1, "error response");
        } else if (response.getCode() == HttpStatus.SC_OK) {
            //api错误
            switch (response.getApiRetCode()) {
                // An HTTP 200 can still carry an API failure, so the API return code is
                // translated. For example, API code 1100 gives app code 2001 and the method then
                // throws it. Several API codes share one app code, such as 1103 and 1304 both
                // giving 2004.
                case -15004:
                    errorCode = 16004;
                    break;
                case -15000:
                    errorCode = 3013;
                    break;
                // These two API codes are the only way the method returns without throwing; every
                // other path, including an HTTP 200 with any other API code, reaches the throw at
                // the end.
                case 0:
                case 10000:
                    return;
                case 1100:
                    errorCode = 2001;
                    break;
                case 1101:
                    errorCode = 2002;
                    break;
                case 1102:
                    errorCode = 2003;
                    break;
                case 1103:
                    errorCode = 2004;
                    break;
                case 1104:
                    errorCode = 2005;
                    break;
                case 1105:
                    errorCode = 2006;
                    break;
                case 1106:
                    errorCode = 2007;
                    break;
                case 1107:
                    errorCode = 2008;
                    break;
                case 1108:
                    errorCode = 2009;
                    break;
                case 1109:
                    errorCode = 2010;
                    break;
                case 1110:
                    errorCode = 2011;
                    break;
                case 1111:
                    errorCode = 2018;
                    break;
                case 1112:
                    errorCode = 2027;
                    break;
                case 1115:
                    errorCode = 2019;
                    break;
                case 1125:
                    errorCode = 2021;
                    break;
                case 1128:
                    errorCode = 2023;
                    break;
                case 1150:
                    errorCode = 2024;
                    break;
                case 1151:
                    errorCode = 2025;
                    break;
                case 1200:
                    errorCode = 4001;
                    break;
                case 1301:
                    errorCode = 3001;
                    break;
                case 1302:
                    errorCode = 3002;
                    break;
                case 1303:
                    errorCode = 3003;
                    break;
                case 1304:
                    errorCode = 2004;
                    break;
                case 1305:
                    errorCode = 3005;
                    break;
                case 1306:
                    errorCode = 3006;
                    break;
                case 1307:
                    errorCode = 3007;
                    break;
                case 1308:
                    errorCode = 3008;
                    break;
                case 1309:
                    errorCode = 3009;
                    break;
                case 1310:
                    errorCode = 3012;
                    break;
                case 1312:
                    errorCode = 3015;
                    break;
                case 1313:
                    errorCode = 3017;
                    break;
                case 1314:
                    errorCode = 3019;
                    break;
                case 1315:
                    errorCode = 3018;
                    break;
                case 1316:
                    errorCode = 3025;
                    break;
                case 1317:
                    errorCode = 3026;
                    break;
                case 1318:
                    errorCode = 3027;
                    break;
                case 1320:
                    errorCode = 3028;
                    break;
                case 1321:
                    errorCode = 8003;
                    break;
                case 1324:
                    errorCode = 3031;
                    break;
                case 1325:
                    errorCode = 3032;
                    break;
                case 1326:
                    errorCode = 3030;
                    break;
                case 1502:
                    errorCode = 10006;
                    break;
                case 1504:
                    errorCode = 10002;
                    break;
                case 1601:
                    errorCode = 3020;
                    break;
                case 1602:
                    errorCode = 3021;
                    break;
                case 1603:
                    errorCode = 3022;
                    break;
                case 1605:
                    errorCode = 3029;
                    break;
                case 1621:
                    errorCode = 5001;
                    break;
                case 1622:
                    errorCode = 5003;
                    break;
                case 1701:
                    errorCode = 9001;
                    break;
                case 1702:
                    errorCode = 9002;
                    break;
                case 1703:
                    errorCode = 9003;
                    break;
                case 1704:
                    errorCode = 9004;
                    break;
                case 1705:
                    errorCode = 9005;
                    break;
                case 1706:
                    errorCode = 9006;
                    break;
                case 1709:
                    errorCode = 9007;
                    break;
                case 1710:
                    errorCode = 9008;
                    break;
                case 1711:
                    errorCode = 9009;
                    break;
                case 1712:
                    errorCode = 9010;
                    break;
                case 2004:
                    errorCode = 13;
                    break;
                case 3001:
                    errorCode = 3013;
                    break;
                case 5001:
                    errorCode = 3035;
                    break;
                case 9000:
                    errorCode = 2026;
                    break;
                case 9025:
                    errorCode = 2029;
                    break;
                case 9026:
                    errorCode = 2030;
                    break;
                case 9050:
                    errorCode = 3036;
                    break;
                case 10001:
                    errorCode = 23029;
                    break;
                case 10002:
                    errorCode = 11;
                    break;
                // These two codes fall through to the break without assigning anything, so they
                // keep the initial value 7.
                case 10003:
                case 10008:
                    break;
                case 10005:
                    errorCode = 2029;
                    break;
                case 10006:
                    errorCode = 2030;
                    break;
                case 10007:
                    errorCode = 2026;
                    break;
                case 10009:
                    errorCode = 22004;
                    break;
                case 11000:
                    errorCode = 4001;
                    break;
                case 11001:
                    errorCode = 12001;
                    break;
                case 11002:
                    errorCode = 12002;
                    break;
                case 11003:
                    errorCode = 12003;
                    break;
                case 11005:
                    errorCode = 12005;
                    break;
                // Codes 11006, 11007, 11010, 11012 and 12000 all map to 3, the same code an HTTP
                // 401 produces below.
                case 11006:
                    errorCode = 3;
                    break;
                case 11007:
                    errorCode = 3;
                    break;
                case 11010:
                    errorCode = 3;
                    break;
                case 11012:
                    errorCode = 3;
                    break;
                case 12000:
                    errorCode = 3;
                    break;
                case 12001:
                    errorCode = 13;
                    break;
                case 12002:
                    errorCode = 2027;
                    break;
                case 12003:
                    errorCode = 23002;
                    break;
                case 12005:
                    errorCode = 23003;
                    break;
                case 12006:
                    errorCode = 23004;
                    break;
                case 12007:
                    errorCode = 23005;
                    break;
                case 12008:
                    errorCode = 23006;
                    break;
                case 12009:
                    errorCode = 23028;
                    break;
                // Both 12100 and 12101 become 4, the value HTTP 403 produces in the network
                // branch.
                case 12100:
                    errorCode = 4;
                    break;
                case 12101:
                    errorCode = 4;
                    break;
                case 12102:
                    errorCode = 23007;
                    break;
                case 12103:
                    errorCode = 23008;
                    break;
                case 12105:
                    errorCode = 23009;
                    break;
                case 12106:
                    errorCode = 23026;
                    break;
                case 12107:
                    errorCode = 23027;
                    break;
                case 12300:
                    errorCode = 23010;
                    break;
                case 12301:
                    errorCode = 23011;
                    break;
                case 12302:
                    errorCode = 23012;
                    break;
                case 12303:
                    errorCode = 23013;
                    break;
                case 12305:
                    errorCode = 23014;
                    break;
                case 12306:
                    errorCode = 23015;
                    break;
                case 12307:
                    errorCode = 23016;
                    break;
                case 12308:
                    errorCode = 23017;
                    break;
                case 12309:
                    errorCode = 23018;
                    break;
                case 12310:
                    errorCode = 23019;
                    break;
                case 13000:
                    errorCode = 3001;
                    break;
                case 13001:
                    errorCode = 3018;
                    break;
                case 13002:
                    errorCode = 3009;
                    break;
                case 13003:
                    errorCode = 3014;
                    break;
                case 13005:
                    errorCode = 3036;
                    break;
                case 13006:
                    errorCode = 12006;
                    break;
                case 13007:
                    errorCode = 3003;
                    break;
                case 13008:
                    errorCode = 3046;
                    break;
                case 13200:
                    errorCode = 14200;
                    break;
                case 13201:
                    errorCode = 10006;
                    break;
                case 13300:
                    errorCode = 14300;
                    break;
                case 13301:
                    errorCode = 3020;
                    break;
                case 13500:
                    errorCode = 3037;
                    break;
                case 13501:
                    errorCode = 3038;
                    break;
                case 13502:
                    errorCode = 3039;
                    break;
                case 13503:
                    errorCode = 3040;
                    break;
                case 13504:
                    errorCode = 3041;
                    break;
                case 13505:
                    errorCode = 3042;
                    break;
                case 13506:
                    errorCode = 3043;
                    break;
                case 13507:
                    errorCode = 3044;
                    break;
                case 13508:
                    errorCode = 3045;
                    break;
                case 13700:
                    errorCode = 14700;
                    break;
                case 15000:
                    errorCode = 23020;
                    break;
                case 15001:
                    errorCode = 23021;
                    break;
                case 15002:
                    errorCode = 23022;
                    break;
                case 15003:
                    errorCode = 23023;
                    break;
                case 15005:
                    errorCode = 23024;
                    break;
                case 15006:
                    errorCode = 23025;
                    break;
                // Any API code not listed, for example 99999, becomes the generic code 1.
                default:
                    errorCode = 1;
                    break;
            }
        } else {
            // 网络错误
            switch (response.getCode()) {
                // Non-200 statuses are translated here regardless of the API code. For example, a
                // 404 throws code 5 and a 503 throws code 8.
                case HttpStatus.SC_BAD_REQUEST:
                    errorCode = 2;
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    errorCode = 3;
                    break;
                case HttpStatus.SC_FORBIDDEN:
                    errorCode = 4;
                    break;
                case HttpStatus.SC_NOT_FOUND:
                    errorCode = 5;
                    break;
                case HttpStatus.SC_PRECONDITION_FAILED:
                    errorCode = 6;
                    break;
                // HTTP 500 and 10003 both keep the initial 7 because they only break.
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                case 10003:
                    break;
                case HttpStatus.SC_SERVICE_UNAVAILABLE:
                    errorCode = 8;
                    break;
                // The status switch also accepts values above the HTTP range; 11001, 11002, 11003
                // and 11005 give the same app codes as the same numbers do in the API branch.
                case 11001:
                    errorCode = 12001;
                    break;
                case 11002:
                    errorCode = 12002;
                    break;
                case 11003:
                    errorCode = 12003;
                    break;
                case 11005:
                    errorCode = 12005;
                    break;
                case 11006:
                    errorCode = 3;
                    break;
                case 12000:
                    errorCode = 3;
                    break;
                case 12100:
                    errorCode = 4;
                    break;
                // Any other status, for example 302, becomes code 1.
                default:
                    errorCode = 1;
                    break;
            }
        }
        // Reached by every non-success path, with the API description as the message even when the
        // failure came from the HTTP status.
        throw new ErrorCodeException(errorCode, response.getApiRetDesc());
    }

    /**
     * The result is cast unchecked to whatever T the caller expects, so a mismatched type fails
     * with a ClassCastException where the caller uses the result, not inside this method.
     */
    private <T extends TelberenResponse> T doRequest(final TelberenRequest request, int timeout)
            throws ErrorCodeException {
        TelberenResponse response = null;
        // Runs before the try so that a missing connection throws its own code 12 and never
        // reaches the IOException handler.
        checkNetwork();
        try {
            // A null request is not sent; response stays null and checkResponse turns it into code
            // 1.
            if (request != null) {
                AppLog.log("TelberenResponse Saas",
                        "TelberenResponse REQUEST =" + request.getClass().getSimpleName());
                AppLog.log("TelberenResponse Saas", "requestOnce: username = " + username);
                // Both public execute methods reach the base client only through this call, so
                // network checks, logging and error translation cover every request made through
                // this class.
                response = super.request(request, timeout);
                // Logged after the send, so a request that throws IOException has its content
                // type, body, method and URI left out of the log.
                AppLog.log("TelberenResponse Saas",
                        "TelberenResponse REQUEST ContentType=" + request.getContentType()
                                + " body= " + request.getBody() + "-----Method="
                                + request.getMethod() + "-----Uri=" + request.getUri());
            }
        } catch (IOException e) {
            // Wraps any I/O failure. Its code comes from the ErrorCodeException constructor unless
            // one of the cases below overrides it.
            ErrorCodeException errorException = new ErrorCodeException(e);
            // Timeouts, failed host or service lookups and SSL failures all become code 11, the
            // same code API return 10002 maps to, so callers can treat them as one class of
            // connection error.
            if ((e instanceof ConnectTimeoutException) || (e instanceof SocketTimeoutException)
                    || (e instanceof UnknownHostException)
                    || (e instanceof UnknownServiceException)
                    || (e instanceof SSLException)) {
                errorException.errorCode = 11;
            }
            throw errorException;
        }
        // Skipped when response is null so the log line never dereferences it; the null still goes
        // on to checkResponse.
        if (response != null) {
            AppLog.log("TelberenResponse Saas",
                    "TelberenResponse RESPONSE NAME=" + response.getClass().getName() + "-----body="
                            + response.getBody() + "-----code=" + response.getCode() + "-----desc="
                            + response.getDesc());
        }
        // Throws for every response that is not an HTTP 200 carrying API code 0 or 10000, so
        // reaching the return means the request succeeded.
        checkResponse(response);
        return (T) response;
    }

    /**
     * Throws code 12 when the app context reports no available network. When the context is null
     * the check is skipped and the request is attempted anyway.
     */
    private void checkNetwork() throws ErrorCodeException {
        Context context = ProviderFactory.getAppProvider().getContext();
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            // The wrapped Exception is empty, so code 12 is the only information this error
            // carries.
            ErrorCodeException errorException = new ErrorCodeException(new Exception());
            errorException.errorCode = 12;
            throw errorException;
        }
    }

    /**
     * Uses the default timeout field, 5000, and returns whatever doRequest returns, cast to the
     * caller's T.
     */
    public <T extends TelberenResponse> T execute(TelberenRequest request) throws ErrorCodeException {
        return doRequest(request, timeout);
    }

    /**
     * The timeout parameter shadows the field of the same name, so the value passed in is the one
     * forwarded.
     */
    public <T extends TelberenResponse> T executeWithTimeout(TelberenRequest request, int timeout) throws ErrorCodeException {
        return doRequest(request, timeout);
    }

    /**
     * 功能描述 : hsview新协议初始化
     * @param host ： 服务器地址
     * @param client ： 客户端 ID
     * @param clientSecret ： 客户端秘钥
     * @param pushId ： 推送Id
     * @param project ： 项目标识
     * @param version ： 客户端版本，缺少前缀时补 "V"
     * @param hostPort ： 服务器端口
     */
    public void init(final String host, final String client, final String clientSecret,
            final String pushId, final String project, final String version, final int hostPort) {
        // Host and port are set on the client itself, while the remaining values go into the
        // shared TelberenClientEnvironment.
        setHost(host, hostPort);
        // The remaining settings go into the shared TelberenClientEnvironment, so they apply to
        // whatever that environment is used by, not only to this instance.
        TelberenClientEnvironment.setClient(client, clientSecret);
        TelberenClientEnvironment.setClientPushId(pushId);
        TelberenClientEnvironment.setProject(project);
        // The API version is fixed here and cannot be changed through the init parameters.
        TelberenClientEnvironment.setApiVersion("1.5");
        // UA信息
        String product = "Android " + Build.VERSION.RELEASE;
        // The app's channel id is passed to the user-agent info as the platform name.
        String platName = ProviderFactory.getAppProvider().getChannelId();
        String versionName = version;
        // Only an uppercase "V" counts as the prefix. "2.3.0" becomes "V2.3.0", "V2.3.0" stays as
        // it is, and "v2.3.0" becomes "Vv2.3.0". A null version throws a NullPointerException
        // here, after host, client, push id, project and API version have already been set.
        if (!versionName.startsWith("V")) {
            versionName = "V" + versionName;
        }
        // The user-agent info combines the client id, the prefixed version, the Android release
        // string, the device brand and the current login account read through the app provider's
        // context, with empty strings for the unused fields.
        TelberenClientEnvironment.setClientUaInfo(client, versionName, product, "", Build.BRAND, "",
                ProviderFactory.getAppProvider().getLoginAccount(ProviderFactory.getAppProvider().getContext()), "Base", platName, "");
        // Uses the same prefixed value as the user-agent info, so both report the same version
        // string.
        TelberenClientEnvironment.setClientVersion(versionName);
    }

    @Override
    public void setAuth(final String username, final String passwordMd5) {
        // Stored before the base client is updated, so doRequest's log shows the new username on
        // the next request.
        this.username = username;
        this.passwordMd5 = passwordMd5;
        super.setAuth(username, passwordMd5);
    }

    @Override
    public void setAuthWithMd5(final String username, final String passwordMd5) {
        // Only the username is logged, never the password value.
        AppLog.log("TelberenResponse Saas",
                "setAuthWithMd5: username = " + username);
        // Mirrors setAuth: the local copies are updated before the base client, so both setters
        // leave the same state on this instance.
        this.username = username;
        this.passwordMd5 = passwordMd5;
        super.setAuthWithMd5(username, passwordMd5);
    }

}
