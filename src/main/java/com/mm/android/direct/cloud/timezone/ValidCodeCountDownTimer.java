/*
 * Drives a resend-code countdown on a TextView once the caller starts it. Each tick makes the view
 * unclickable and white and shows the whole seconds left followed by "s". onFinish shows the
 * refetch text, makes the view clickable again and turns it blue.
 */
package com.mm.android.direct.cloud.timezone;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;

/**
 * 获取验证码后的计时器
 *
 */

public class ValidCodeCountDownTimer extends CountDownTimer {
    private TextView countdownView;
    private Context context;

    public ValidCodeCountDownTimer(Context context, TextView countdownView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.countdownView = countdownView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        countdownView.setClickable(false);
        // Integer division drops the remainder, so 59 900 ms left shows "59s".
        countdownView.setText(joinStrings(String.valueOf(millisUntilFinished / 1000)
                , "s"));

        countdownView.setTextColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public void onFinish() {

        countdownView.setText(context.getResources().getString(R.string.user_verify_valid_code_refetch_valid_code));
        countdownView.setClickable(true);
        countdownView.setTextColor(context.getResources().getColor(R.color.colour_btn_blue));
    }



    /**
     * Concatenates its arguments in order; with no arguments it returns an empty string.
     */
    public static String joinStrings(String... strings) {
        StringBuilder result = new StringBuilder();

        for (String string : strings) {
            result.append(string);
        }

        return result.toString();
    }
}
