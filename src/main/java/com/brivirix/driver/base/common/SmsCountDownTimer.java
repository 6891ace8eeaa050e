/*
 * Drives a button through a resend countdown: while ticking, it is disabled and shows the seconds
 * left; when finished, it is re-enabled with the normal background.
 */
package com.brivirix.driver.base.common;

import android.os.CountDownTimer;
import android.widget.Button;

import com.brivirix.driver.R;

public class SmsCountDownTimer extends CountDownTimer {
    private Button button;

    public SmsCountDownTimer(Button mButtom,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        button = mButtom;
    }

    @Override
    public void onFinish() {
        button.setText("重新发送");
        button.setBackgroundResource(R.drawable.shape_btn_general);
        button.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.shape_btn_general_disable);
        // Whole seconds come from integer division: 59,500 ms left shows 59s.
        button.setText("重新发送 ("+millisUntilFinished / 1000+"s)");
        button.setPadding(20,0,20,0);
    }
}
