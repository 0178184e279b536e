/*
 * Runs the cloud REST client, the TelberenClientManager singleton CLIENT, against the local cloud
 * server. The first test signs in with the password's MD5, checks that request fields reach the
 * server and reply fields are parsed, then switches to token auth and round-trips a nickname with
 * a non-ASCII character. The second test checks the error code each failure becomes: API ret
 * codes, an HTTP 404, no network, a host that never answers and a closed port. refused runs a
 * request that must throw ErrorCodeException and fails the test otherwise. Host and auth are set
 * on the shared CLIENT, so each step sets both as it needs them.
 */
package com.telberen.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.convert.TelberenClientManager;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The cloud REST client: request data to JSON, signing, reply parsing, and errors mapped to the app's codes. */
@RunWith(RobolectricTestRunner.class)
public class TelberenClientTest {

    /**
     * One shared client: host and auth set by one step stay in place for the next.
     */
    private static final TelberenClientManager CLIENT = TelberenClientManager.getInstance();

    private static ErrorCodeException refused(TelberenRequest request, int timeoutMs) {
        try {
            CLIENT.executeWithTimeout(request, timeoutMs);
        } catch (ErrorCodeException e) {
            return e;
        }
        // fail throws, so the null return is only there to satisfy the compiler's return rule.
        fail(request.getApiMethod() + " was not refused");
        return null;
    }

    @Test
    public void requestDataReachesTheCloudSignedAndRepliesAreParsed() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            CloudServer.User ann = server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            // signed with the MD5 of the password
            CLIENT.setAuthWithMd5("ann@example.com", "Secret123");
            Login login = new Login();
            login.data.timezoneOffset = 3600;
            Login.Response signedIn = CLIENT.execute(login);
            // The integer 3600 is sent in the request body and read back on the server as the text
            // "3600".
            assertEquals("3600", ann.logins.get(0).get("timezoneOffset").getAsString());
            assertEquals(ann.userId, signedIn.data.userId);
            assertEquals("ann@example.com", signedIn.data.email);
            assertEquals("1000002", signedIn.getId());

            // signed with the token the cloud issued, under "uuid\<userId>"
            GetToken.Response token = CLIENT.execute(new GetToken());
            CLIENT.setAuth("uuid\\" + token.data.username, token.data.token);
            ModifyUserNickname rename = new ModifyUserNickname();
            // The Ö shows that non-ASCII text survives encoding on the way out and parsing on the
            // way back.
            rename.data.nickname = "Annie Ö";
            CLIENT.execute(rename);
            assertEquals("Annie Ö", ann.nickname);
            GetUserInfo.Response info = CLIENT.execute(new GetUserInfo());
            assertEquals("Annie Ö", info.data.nickname);
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedAndFailedRequestsArriveAsTheAppsErrorCodes() throws Exception {
        CloudServer server = CloudHost.start();
        int port = server.getPort();
        try {
            CloudServer.User ann = server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            // API ret codes: wrong password 1109 -> 2010 with the server's text; stale token 12000 -> 3
            CLIENT.setAuthWithMd5("ann@example.com", "Wrong999");
            ErrorCodeException e = refused(new Login(), 5000);
            assertEquals(2010, e.errorCode);
            assertEquals("wrong password", e.errorMessage);
            CLIENT.setAuth("uuid\\" + ann.userId, "expired-token");
            assertEquals(3, refused(new GetUserInfo(), 5000).errorCode);

            // HTTP status: 404 -> 5
            CLIENT.setHost(server.getUrl() + "/nowhere", 0);
            assertEquals(5, refused(new GetUserInfo(), 5000).errorCode);

            // phone offline: 12, and nothing is sent
            CLIENT.setHost("127.0.0.1", port);
            CLIENT.setAuthWithMd5("ann@example.com", "Secret123");
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network the client refuses before connecting, so no login is
            // recorded; the network is restored for the steps after.
            shadowOf(cm).setActiveNetworkInfo(null);
            assertEquals(12, refused(new Login(), 5000).errorCode);
            assertEquals(0, ann.logins.size());
            shadowOf(cm).setActiveNetworkInfo(network);

            // a host that takes the connection but never answers: timeout 11
            try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                CLIENT.setHost("127.0.0.1", silent.getLocalPort());
                assertEquals(11, refused(new Login(), 500).errorCode);
            }

            // the cloud down (port closed): the transport failure, code 1, never taken for a reply
            server.stop();
            CLIENT.setHost("127.0.0.1", port);
            e = refused(new Login(), 5000);
            assertEquals(1, e.errorCode);
            // The ConnectException is kept as the cause, so the transport failure stays visible
            // behind code 1.
            assertTrue(e.getCause() instanceof ConnectException);
        } finally {
            server.stop();
        }
    }
}
