package com.mm.android.direct.door.playback;

/**
 * Monitor a picture download is waited on: the downloading thread waits on it (with a timeout)
 * and the download callback marks it done and notifies. done tells a finished download from a
 * timeout; reset makes it ready for the next download. Access under synchronized (waiter).
 */
public class DownloadWaiter {

    public boolean done;

    public DownloadWaiter(boolean done) {
        this.done = done;
    }

    public void markDone() {
        done = true;
    }

    public void reset() {
        done = false;
    }
}
