package com.mm.buss.commonmodule.task;

import android.os.AsyncTask;

import com.cloud.buss.commonmodule.CloudBussiness;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a device password-reset request: the text of the reset QR code the device shows, and the
 * app edition asking (e.g. "Plus"), posted as JSON to the reset service that CloudBussiness names.
 * The service answers {"code": n, "msg": ".."}; code 1 means the request was taken (the device's
 * owner then receives the security code). The listener gets the code and message on the main
 * thread; a request that never got an answer reports -1 with the reason.
 */
public class ResetPasswordTask extends AsyncTask<String, Integer, Integer> {
    private static final int TIMEOUT_MS = 15000;

    private final DeviceInfo listener;
    private final String scanResult;
    private final String productType;
    private String message;

    public ResetPasswordTask(DeviceInfo listener, String scanResult, String productType) {
        this.listener = listener;
        this.scanResult = scanResult;
        this.productType = productType;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (scanResult == null || scanResult.trim().isEmpty()) {
            message = "empty reset code";
            return -1;
        }
        String url = CloudBussiness.getInstance().getResetUrl();
        if (url == null) {
            message = "no reset server";
            return -1;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("qrCode", scanResult.trim());
            body.put("productType", productType == null ? "" : productType);
            for (Map.Entry<String, String> e : CloudBussiness.getInstance().getResetParams().entrySet()) {
                body.put(e.getKey(), e.getValue());
            }
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = connection.getOutputStream();
            try {
                os.write(out);
            } finally {
                os.close();
            }
            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = is == null ? "" : readAll(is);
            if (status != HttpURLConnection.HTTP_OK) {
                message = "HTTP " + status;
                return -1;
            }
            JSONObject answer = new JSONObject(text);
            message = answer.optString("msg", "");
            return answer.optInt("code", -1);
        } catch (IOException e) {
            message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            return -1;
        } catch (JSONException e) {
            message = "bad answer";
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onResetPasswordResult(result == null ? -1 : result, message);
        }
    }

    /** Told the outcome of a reset request: 1 taken, anything else failed, with the message. */
    public interface DeviceInfo {
        void onResetPasswordResult(int retCode, String msg);
    }
}
