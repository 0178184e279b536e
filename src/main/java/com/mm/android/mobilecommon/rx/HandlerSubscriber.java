/*
 * An Rx OnSubscribe that runs doInBackground on the subscribing thread and reports failures to a
 * weakly held Handler as messages with what 2. The Rx subscriber passed to call is ignored.
 */
package com.mm.android.mobilecommon.rx;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.ErrorCodeException;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class HandlerSubscriber implements Observable.OnSubscribe {
  private WeakReference<Handler> handlerRef;

  public HandlerSubscriber(Handler handler) {
    this.handlerRef = new WeakReference<>(handler);
  }

  public Handler getHandler() {
    return handlerRef.get();
  }

  public abstract void doInBackground() throws ErrorCodeException;

  @Override
  public void call(Object o) {
    try {
      doInBackground();
    } catch (ErrorCodeException e) {
      Handler handler = getHandler();
      if (handler != null) {
        // arg1 and arg2 carry errorType and errorCode, and obj carries the exception itself.
        handler.obtainMessage(2, e.errorType, e.errorCode, e).sendToTarget();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Handler handler = getHandler();
      if (handler != null) {
        // Any other exception is wrapped in a new ErrorCodeException with both args set to 1.
        handler.obtainMessage(2, 1, 1, new ErrorCodeException()).sendToTarget();
      }
    }
  }

}
