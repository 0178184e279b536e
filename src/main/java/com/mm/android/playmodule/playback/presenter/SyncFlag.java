/*
 * A boolean guarded by its own monitor; waiting and notifying on the same object lets a waiter
 * tell a signal from a timeout.
 */
package com.mm.android.playmodule.playback.presenter;

public class SyncFlag {
    public boolean signaled = false;

    public SyncFlag(boolean isSignaled) {
        synchronized(this) {
            this.signaled = isSignaled;
        }
    }

    public void set() {
        synchronized(this) {
            this.signaled = true;
        }
    }

    public void reset() {
        synchronized(this) {
            this.signaled = false;
        }
    }
}
