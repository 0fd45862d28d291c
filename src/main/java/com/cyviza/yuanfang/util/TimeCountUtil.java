/*
 * Drives a countdown on a button: CountDownTimer calls onTick each interval, which locks the
 * button and shows the remaining seconds with the unclickable colour and background. Then onFinish
 * restores its text, colour, background and clickability. The caller builds it with an Activity
 * for resources and must call start() itself.
 */
package com.cyviza.yuanfang.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.cyviza.yuanfang.R;

/**
 * 倒计时工具类
 *
 */
public class TimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private Button btn;
    /**
     * millisInFuture and countDownInterval go straight to CountDownTimer; the activity is kept
     * only to reach resources.
     */
    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval,Button btn) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        this.btn = btn;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division floors the seconds: 59999 ms shows as 59.
        btn.setText(millisUntilFinished / 1000 + "秒可重发");
        btn.setTextColor(mActivity.getResources().getColor(R.color.btn_unclikable));
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_unclickable));
        // Rebuilt from the text just set, so indexOf finds 秒 right after the number.
        Spannable span=new SpannableString(btn.getText().toString());
        // Colours the number, up to "秒": "59" of "59秒可重发", "5" of "5秒可重发".
        span.setSpan(new ForegroundColorSpan(Color.RED),0,span.toString().indexOf("秒"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(span);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        btn.setText("获取验证码");
        btn.setTextColor(mActivity.getResources().getColor(R.color.btn_call));
        btn.setClickable(true);
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_call_shape));
    }
}
