/*
 * Counts fast clicks per listener instance and restarts a TimerUtils timer on each click; when the
 * timer fires, it zeroes the count.
 */
package me.belnovo.zhibo.lifecycle;

import android.view.View;

import java.util.Timer;

import me.belnovo.zhibo.utils.TimerUtils;

/**
 * Calls onMultiClick from the fifth click on, as long as the clicks come less than 200 ms apart.
 */
public abstract class MultiClickListener implements View.OnClickListener {
    int clickCount = 0;
    Timer resetTimer;
    boolean triggered;

    protected abstract void onMultiClick(View view);

    @Override
    public void onClick(View v) {
        // Clicks one to four only add to the count; after that, every click in the burst calls
        // onMultiClick, so seven fast clicks call it three times.
        if (this.clickCount < 4) {
            this.clickCount++;
        } else {
            onMultiClick(v);
            this.triggered = true;
        }
        scheduleReset();
    }

    private void scheduleReset() {
        if (this.resetTimer != null) {
            this.resetTimer.cancel();
        }
        this.resetTimer = TimerUtils.schedule(200L, new TimerUtils.TimerCallback() {
            @Override
            public void onTimer() {
                clickCount = 0;
            }
        });
    }
}
