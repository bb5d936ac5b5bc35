package com.sytenia.camerahd.function.main.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Posts the camera reminder notification once a day, through JobScheduler (Android 5 and
 * later).
 */
public class NotificationJobService extends JobService {
    static final int JOB_ID = 2;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    static final long INTERVAL = 24 * 60 * 60 * 1000L;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again with the same JOB_ID replaces the earlier job instead of adding a
        // second one.
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, NotificationJobService.class))
                .setPeriodic(INTERVAL)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // The job stays scheduled when Notifications is turned off in Settings, so it posts only
        // while the setting is on (on by default, as the camera screen reads it when scheduling).
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_notification_push", true)) {
            NotificationService.showNotification(this);
        }
        // The work is done before returning, so the job needs no jobFinished call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A stopped run is not rescheduled; the periodic schedule stays.
        return false;
    }
}
