// Stand-in for the vendor's LeChange open SDK (not served by any registry): two-way talk with a
// device. The talk parameters come as JSON (the app's talker object); the talk starts when they
// name a live NetSDK login handle (any key containing "handle") of an online device or an online
// simulated device (sn / ip / deviceSn), and the listener hears ("4", 0); otherwise ("1", -1).
package com.lechange.opensdk;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class LCOpenSDK_Talk {
    private LCOpenSDK_TalkerListener listener;
    private SimDevice talkingTo;
    private boolean sampling;
    private boolean sound;

    public synchronized void setListener(LCOpenSDK_TalkerListener l) {
        listener = l;
    }

    private static SimDevice target(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                SimDevice d = target(v.getAsJsonObject());
                if (d != null) {
                    return d;
                }
                continue;
            }
            if (!v.isJsonPrimitive()) {
                continue;
            }
            String k = e.getKey().toLowerCase();
            if (k.contains("handle")) {
                try {
                    SimDevice d = SimulatedDevices.byHandle(v.getAsLong());
                    if (d != null && d.online) {
                        return d;
                    }
                } catch (NumberFormatException ignored) {
                    // not a number
                }
            } else if (k.equals("sn") || k.equals("ip") || k.equals("devicesn") || k.equals("serial")) {
                SimDevice d = SimulatedDevices.find(v.getAsString());
                if (d != null && d.online) {
                    return d;
                }
            }
        }
        return null;
    }

    public int playTalkWithJsonString(String json) {
        SimDevice d;
        try {
            d = target(JsonParser.parseString(json).getAsJsonObject());
        } catch (RuntimeException e) {
            d = null;
        }
        LCOpenSDK_TalkerListener l;
        synchronized (this) {
            if (talkingTo != null) {
                talkingTo.talking = false;
            }
            talkingTo = d;
            if (d != null) {
                d.talking = true;
            }
            l = listener;
        }
        if (l != null) {
            if (d != null) {
                l.onTalkResult("4", 0);
            } else {
                l.onTalkResult("1", -1);
            }
        }
        return d != null ? 0 : -1;
    }

    public synchronized int stopTalk() {
        boolean was = talkingTo != null;
        if (was) {
            talkingTo.talking = false;
        }
        talkingTo = null;
        return was ? 0 : -1;
    }

    public synchronized boolean isTalking() {
        return talkingTo != null;
    }

    public synchronized int playSound() {
        sound = true;
        return 0;
    }

    public synchronized int stopSound() {
        sound = false;
        return 0;
    }

    public synchronized int startSampleAudio() {
        sampling = talkingTo != null;
        return sampling ? 0 : -1;
    }

    public synchronized int stopSampleAudio() {
        sampling = false;
        return 0;
    }
}
