/*
 * Builds the PIR Observables by calling Easy4IpComponentApi synchronously inside each
 * subscription, keyed by the device serial number. Reads parse the JSON reply into a PirInfo.
 * Writes serialize the enable flags and radius into JSON and emit the parsed result code. The work
 * runs on whatever thread subscribes, which PirManager sets to a new thread.
 */
package com.mm.buss.device.repository;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.buss.device.model.PirInfo;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PirRepositoryImpl implements PirRepository {

    @Override
    public Observable<PirInfo> getPir(final DeviceEntity entity, final int channel) {
        return Observable.create(new Observable.OnSubscribe<PirInfo>() {

            @Override
            public void call(Subscriber<? super PirInfo> subscriber) {
                JSONObject jsonObject = new JSONObject();
                PirInfo pirInfo = new PirInfo();
                SparseBooleanArray enables = new SparseBooleanArray();
                String result = Easy4IpComponentApi.instance().GetDevicePir(entity.getSN(), "");
                int code = JsonUtil.parseJSONToResult(result);
                pirInfo.setCode(code);
                // Radius and flags are filled only for code 20000. Any other code is emitted with
                // radius 0 and enables null.
                if (code == 20000) {
                    try {
                        jsonObject = new JSONObject(result);
                        int radius = jsonObject.optInt("radius", 0);
                        JSONArray significanceBodys = jsonObject.optJSONArray("shapedEnable");
                        // Each element has the form {"index": n, "enable": "on" or other}. For
                        // example, [{"index":0,"enable":"on"},{"index":2,"enable":"off"}] gives
                        // flags {0: true, 2: false}.
                        for (int i = 0; i < significanceBodys.length(); i++) {
                            JSONObject body = (JSONObject) significanceBodys.get(i);
                            enables.put(body.optInt("index"), body.opt("enable").equals("on"));
                        }
                        // These setters run after the loop, so a JSONException mid-array leaves
                        // radius 0 and enables null; the PirInfo is still emitted below.
                        pirInfo.setRadius(radius);
                        pirInfo.setEnables(enables);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                subscriber.onNext(pirInfo);
            }
        });
    }

    @Override
    public Observable<Integer> setPir(final DeviceEntity entity, final int channel, final SparseBooleanArray enables, final int radius) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    JSONArray significanceBodies = new JSONArray();
                    // SparseBooleanArray iterates keys in ascending order, so the request lists
                    // indexes sorted. For example, {2: false, 0: true} becomes [{index 0, on},
                    // {index 2, off}].
                    for (int i = 0; i < enables.size(); i++) {
                        JSONObject significanceBody = new JSONObject();
                        significanceBody.put("index", enables.keyAt(i));
                        significanceBody.put("enable", enables.valueAt(i) ? "on" : "off");
                        significanceBodies.put(significanceBody);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("shapedEnable", significanceBodies);
                    jsonObject.put("radius", radius);
                    String result = Easy4IpComponentApi.instance().SetDevicePir(entity.getSN(), jsonObject.toString());
                    // The emission is the code parsed from the reply. If building the JSON throws,
                    // the exception is printed and nothing is emitted.
                    subscriber.onNext(JsonUtil.parseJSONToResult(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
