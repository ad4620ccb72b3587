/*
 * Counts elapsed time with a java.util.Timer that fires every millisecond and adds one per tick.
 * It passes minute, second and millisecond text to an attached onTimeCount listener. A separate
 * wall-clock measure comes from startTime, set by startTimer, and endTime, set by setEndTime, and
 * is read through getTimeDifference. startTimer and stopCount are expected to alternate, since
 * each one flips running.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HelapayTimer {
    private final String timeFormat = "%02d:%02d:%2d";
    private long elapsedMillis;
    private onTimeCount listener;

    private String timeText;
    private Timer timer;
    private boolean running = false;
    private FirebaseRemoteConfig remoteConfig;

    public HelapayTimer(Context context) {
        remoteConfig = AppUtil.getRemoteConfig(context);
    }

    private long startTime = 0;
    private long endTime = 0;

    public void startTimer(boolean byConfig) {
        // A start driven by config is skipped only when remote config exists and its flag is not
        // "1". With no remote config the timer always starts.
        if (byConfig && remoteConfig != null && !isEnableFromConfig()) {
            return;
        }
        elapsedMillis = 0;
        timeText = "";
        timer = new Timer();
        startTime = System.currentTimeMillis();
        Log.d("stopCount", "  " + startTime);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Counts ticks, not real milliseconds, so it can fall behind the clock when ticks
                // are delayed; getTimeDifference gives the clock-based value.
                elapsedMillis += 1.0;
                // Time text is only formatted while a listener is attached
                if (listener != null) {
                    String m = "00";
                    String s = "00";
                    String ms = "00";
                    int min = 0;
                    int sec = 0;
                    int milSec = 0;
                    if (elapsedMillis > 0) {
                        // At 65432 ticks: totalSeconds 65, min 1, sec 5, milSec 432, giving m
                        // "01", s ": 05 ", ms ". 432" and timeText "01:05:432". Below a minute,
                        // 5432 gives "00:05:432".
                        if (elapsedMillis >= DateUtils.MINUTE_IN_MILLIS) {
                            int totalSeconds = (int) elapsedMillis / 1000;
                            min = elapsedMillis >= 1000 ? totalSeconds / 60 : 0;
                            sec = elapsedMillis >= 1000 ? totalSeconds % 60 : elapsedMillis < 1000 ? 0 : 0;
                            milSec = (int) elapsedMillis % 1000;
                        } else {
                            milSec = (int) elapsedMillis % 1000;
                            sec = (int) elapsedMillis / 1000;
                            min = elapsedMillis <= 1000 ? 0 : 0;
                        }
                    }
                    m = String.format("%02d", min);
                    s = String.format(": %02d ", sec);
                    ms = String.format(". %02d", milSec);
                    timeText = String.format(Locale.getDefault(), timeFormat, min, sec, milSec);

                    // Runs on the Timer's background thread, not the UI thread.
                    listener.onCount(m, s, ms);
                }
            }
        }, 0, 1);
        running = !running;
    }

    public void stopCount() {
        Log.d("stopCount end", "  " + endTime);
        if (timer != null) {
            running = !running;
            timer.cancel();
            timer = null;
        }
    }

    public String getTimeText() {
        if (timeText != null) {
            // Turns "01:05:432" into "01:05.43" and stores the result. A repeat call then sees
            // only two parts and returns it unchanged until the next tick.
            String[] parts = String.valueOf(timeText).split(":");
            if (parts.length < 3) {
                return timeText;
            }
            String part3 = parts[2].trim();
            part3 = part3.length() > 2 ? part3.substring(0, 2) : part3;
            timeText = parts[0] + ":" + parts[1] + "." + part3;
            return timeText;
        } else {
            return timeText;
        }
    }

    public long getTimeDifference() {
        Log.d("getTimeDifference ", "start " + startTime + " end time " + endTime);
        // If setEndTime was not called after the start, endTime is 0 and the result is -startTime.
        long difInMillis = endTime - startTime;
        return difInMillis;
    }


    public void setOnTimeListener(onTimeCount listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    /**
     * Clears the counters but does not cancel a running timer, which goes on counting from 0.
     */
    public void resetValues() {
        elapsedMillis = 0;
        timeText = "";
        startTime = 0;
        endTime = 0;
    }

    public boolean isEnableFromConfig() {
        String isEnable = remoteConfig.getString("show_helapay_qr_timer");
        return isEnable != null && isEnable.equals("1");
    }

    public void setEndTime() {
        endTime = System.currentTimeMillis();
    }

    /**
     * Returns the tick count that the time text is built from.
     */
    public long getCompleteTime() {
        return elapsedMillis;
    }

    public boolean isRunning() {
        return running;
    }

    public interface onTimeCount {
        /**
         * Receives the minute, second and millisecond strings, in that order.
         */
        void onCount(String... time);
    }

}
