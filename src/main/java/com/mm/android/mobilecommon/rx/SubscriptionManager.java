/*
 * Tracks Rx work started for one owner so it can be cancelled together. Each subscribe method
 * wraps an OnSubscribe in an Observable and runs it on the shared pool or the io scheduler.
 * Results are delivered on the Android main thread, and each subscription is added to one
 * CompositeSubscription that unsubscribeAll cancels.
 */
package com.mm.android.mobilecommon.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionManager {
  /**
   * Five threads per manager instance, shared by the pool-based methods.
   */
  Executor executor = Executors.newFixedThreadPool(5);
  /**
   * Once this is unsubscribed, any subscription added later is unsubscribed at once, so a manager
   * cannot be reused after unsubscribeAll.
   */
  CompositeSubscription subscriptions = new CompositeSubscription();

  public Subscription subscribeOnPool(Observable.OnSubscribe subscriber) {
    Subscription subscribe =
        Observable.create(subscriber).subscribeOn(Schedulers.from(executor)).onTerminateDetach().observeOn(AndroidSchedulers.mainThread())
            .subscribe();
    subscriptions.add(subscribe);
    return subscribe;
  }

  public Subscription subscribeOnIo(Observable.OnSubscribe subscriber) {
    Subscription subscribe =
        Observable.create(subscriber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    subscriptions.add(subscribe);
    return subscribe;
  }

  /**
   * action receives each emitted item on the main thread.
   */
  public Subscription subscribeWithAction(Action1 action, Observable.OnSubscribe onSubscribe) {
    Subscription subscribe =
        Observable.create(onSubscribe).subscribeOn(Schedulers.from(executor)).onTerminateDetach().observeOn(AndroidSchedulers.mainThread())
            .subscribe(action);
    subscriptions.add(subscribe);
    return subscribe;
  }

  public void unsubscribeAll() {
    if (subscriptions != null && subscriptions.isUnsubscribed() == false) {
      subscriptions.unsubscribe();
    }
  }

  public void addSubscription(Subscription subscription) {
    subscriptions.add(subscription);
  }

  /**
   * Runs the work on the pool (as subscribeOnPool) and keeps its subscription with the others.
   */
  public Subscription addSubscription(Observable.OnSubscribe subscriber) {
    return subscribeOnPool(subscriber);
  }
}
