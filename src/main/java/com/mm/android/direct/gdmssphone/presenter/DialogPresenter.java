/*
 * Backs a dialog view with a presenter that forwards input checks, value writes and lookups
 * straight to a DialogModel and runs view actions later through a handler. The constructor builds
 * the model and then the handler, both from the view reference set up by the base presenter. show,
 * dismiss and openActivity each post a runnable delayed by 200 ms. The view is fetched from
 * viewRef only when that runnable runs, not when the method is called.
 */
package com.mm.android.direct.gdmssphone.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.direct.gdmssphone.contract.DialogContract;
import com.mm.android.direct.gdmssphone.model.DialogDataAccess;
import com.mm.android.direct.gdmssphone.model.DialogModel;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Common presenter for dialogs
 */
public class DialogPresenter<T extends DialogContract.View2, F extends DialogDataAccess> extends BasePresenter<T> implements DialogContract.Presenter {
    protected F model;
    protected PresenterHandler handler;

    public DialogPresenter(T view) {
        super(view);

        // Both init steps read viewRef, so they must follow super(view). Subclasses can override
        // either step to supply another model or handler.
        initModel();
        initHandler();
    }

    public boolean isValid(String input) {
        return this.model.isValidInput(input);
    }

    public String getValue(String input) {
        return this.model.removeSpecialChars(input);
    }

    public boolean isAllowed(String input) {
        return this.model.isNameAvailable(input);
    }

    @Override
    public boolean contains(String input) {
        return this.model.hasMessage(input);
    }

    public void show() {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ((DialogContract.View2) DialogPresenter.this.viewRef.get()).showDialog();
            }
        }, 200);
    }

    @Override
    public boolean checkValue(int i, String value) {
        return this.model.hasChannel(i, value);
    }

    @Override
    public void putString(String key, String value) {
        this.model.updateMessage(key, value);
    }

    @Override
    public void putIntPair(String key, int value, int value2) {
        this.model.updateStatus(key, value, value2);
    }

    @Override
    public void putInt(String key, int value) {
        this.model.saveMessage(key, value);
    }

    /**
     * Returns the model's encryptString result for key and lets any exception from it propagate to
     * the caller.
     */
    public String fetchValue(String key) throws Exception {
        return this.model.encryptString(key);
    }

    public void dismiss() {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ((DialogContract.View2) DialogPresenter.this.viewRef.get()).closeDialog();
            }
        }, 200);
    }

    /**
     * intent is final so the anonymous runnable can capture it and pass it to the view once the
     * delay ends.
     */
    public void openActivity(final Intent intent) {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ((DialogContract.View2) DialogPresenter.this.viewRef.get()).openActivity(intent);
            }
        }, 200);
    }

    protected void initHandler() {
        // onHandleMessage is empty, so this handler only runs posted runnables and acts on no
        // messages.
        this.handler = new PresenterHandler(this.viewRef) {
            @Override
            protected void onHandleMessage(Message msg) {
            }
        };
    }

    protected void initModel() {
        this.model = (F) new DialogModel(((DialogContract.View2) this.viewRef.get()).getContext2());
    }
}
