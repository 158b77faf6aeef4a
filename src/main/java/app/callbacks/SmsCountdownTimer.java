package app.callbacks;

import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;

import android.os.CountDownTimer;
import android.view.View;

public class SmsCountdownTimer extends CountDownTimer {
    public final RegisterGetSmsActivity registerActivity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public SmsCountdownTimer(RegisterGetSmsActivity registerActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.registerActivity = registerActivity;
    }

    @Override
    public void onFinish() {
        // Swaps the countdown for the resend button once the time is up.
        registerActivity.timerTextView.setVisibility(View.GONE);
        registerActivity.sendAgainButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 9999 ms gives 9, shown as "00:09".
        long time = millisUntilFinished / 1000;
        // Minutes are fixed at 00, so the format holds only for countdowns under 60 seconds.
        String result = "00:" + (time < 10 ? "0" : "") + time;
        registerActivity.timerTextView.setText(result);
    }
}
