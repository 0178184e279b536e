package com.mm.buss.commonmodule.callback;

/**
 * Callback shapes shared by the settings screens and the requests they start.
 */
public class Callbacks {

    /** The outcome of a request: result 1 is success, any other value a failure with its message. */
    public interface ResultListener {
        void onResult(int result, String message);
    }
}
