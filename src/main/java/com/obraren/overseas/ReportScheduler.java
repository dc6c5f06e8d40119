/*
 * Runs CallbackReporter.syncEvents on a java.util.Timer thread, once right away and then every 30
 * seconds (1000 * 30 ms) at a fixed rate. The singleton holds no reference to any timer. Each
 * start call creates and schedules a fresh Timer.
 */
package com.obraren.overseas;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class ReportScheduler {
    private static long intervalMillis = 1000 * 30;
    private static ReportScheduler instance;

    public static synchronized ReportScheduler getInstance() {
        if (instance == null) {
            synchronized (ReportScheduler.class) {
                if (instance == null)
                    instance = new ReportScheduler();

            }
        }
        return instance;
    }

    public void start(Context context) {
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new ReportTask(context), 0, intervalMillis);
    }

    public static class ReportTask extends TimerTask {
        private final Context appContext;

        private ReportTask(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void run() {
            // Runs on the timer's background thread, so each sync starts its network query off the
            // caller's thread.
            CallbackReporter.getInstance(appContext.getApplicationContext()).syncEvents();
        }
    }
}
