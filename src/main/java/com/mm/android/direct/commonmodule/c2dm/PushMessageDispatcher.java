/*
 * Keeps one app-wide list of push listeners behind a lazily made singleton; pages register through
 * getInstance, and the receiving side calls dispatchMessage or dispatchPushChanged, which run each
 * listener's callback on the calling thread in registration order.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands incoming pushes and changes of the stored push messages to the registered pages. A page
 * registers once; registering again is ignored.
 */
public class PushMessageDispatcher {

    private static PushMessageDispatcher instance;

    /**
     * A copy-on-write list lets a listener unregister itself inside its callback: the loop keeps
     * walking the snapshot it started with, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<PushMessageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so two first calls on different threads cannot make two instances.
     */
    public static synchronized PushMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new PushMessageDispatcher();
        }
        return instance;
    }

    public void registerListener(PushMessageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(PushMessageListener listener) {
        listeners.remove(listener);
    }

    public void dispatchMessage(Message message) {
        for (PushMessageListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    public void dispatchPushChanged() {
        for (PushMessageListener listener : listeners) {
            listener.onPushChanged();
        }
    }
}
