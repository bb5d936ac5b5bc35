package com.sytenia.camerahd.function.main.live;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * Keep-alive: a periodic job (every 15 minutes, JobScheduler's shortest period) that brings
 * the app's process up; it has no work of its own.
 */
public class AliveJobService extends JobService {
    static final int JOB_ID = 3;
    static final long INTERVAL = 15 * 60 * 1000L;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again with the same JOB_ID replaces the earlier job, so repeated calls do not
        // stack.
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
                .setPeriodic(INTERVAL)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // false: nothing keeps running after this returns, so each run ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a stopped run is not rescheduled early.
        return false;
    }
}
