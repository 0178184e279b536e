package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * The shared work behind the base screens: one progress dialog per screen, toasts that may be
 * asked for from any thread, and the soft keyboard.
 */
class BaseUi {
    /** The code callers pass with a success message. */
    static final int SUCCESS_CODE = 20000;

    private final Activity activity;
    private ProgressDialog progressDialog;
    private Toast toast;

    BaseUi(Activity activity) {
        this.activity = activity;
    }

    private boolean isAlive() {
        return activity != null && !activity.isFinishing();
    }

    String text(int resId) {
        try {
            return activity.getString(resId);
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * Shows the screen's progress dialog with message; a dialog already showing only gets the new
     * message and cancelable flag.
     */
    void showProgress(final String message, final boolean cancelable) {
        if (!isAlive()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    void dismissProgress() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                        // the window is already gone
                    }
                }
            }
        });
    }

    /**
     * Shows text in the middle of the screen. A code of 20000 marks success and shows the text as
     * it is; another code other than 0 (or Toast.LENGTH_LONG, which callers pass as a duration)
     * is appended so the user can quote it.
     */
    void showToast(final String text, final int code) {
        if (!isAlive() || text == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                int duration = code == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                String shown = text;
                if (code != 0 && code != SUCCESS_CODE && code != Toast.LENGTH_LONG && text.length() > 0) {
                    shown = text + " (" + code + ")";
                }
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity, shown, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    void showKeyboard() {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    void destroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone
            }
        }
        progressDialog = null;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
