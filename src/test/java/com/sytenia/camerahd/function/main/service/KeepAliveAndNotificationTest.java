/*
 * Checks the app's background pieces: that scheduling the reminder and keep-alive jobs leaves two
 * periodic jobs, and that the reminder service and its job post a notification gated by the
 * "preference_notification_push" setting. It also checks that the one-pixel activity finishes when
 * its local broadcast arrives. Each test reads its results from Robolectric shadows of the system
 * services.
 */
package com.sytenia.camerahd.function.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.sytenia.camerahd.function.main.live.AliveJobService;
import com.sytenia.camerahd.function.main.live.CamS10PixelActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveAndNotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void schedulesTheReminderAndKeepAliveJobs() {
        NotificationJobService.schedule(app);
        AliveJobService.schedule(app);
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Both jobs stay pending side by side, which needs distinct job ids, since JobScheduler
        // replaces a pending job that shares an id.
        assertEquals(2, jobs.size());
        for (JobInfo job : jobs) {
            assertTrue(job.isPeriodic());
        }
    }

    @Test
    public void theReminderServicePostsANotificationThatOpensTheApp() {
        // create() and then startCommand with flags 0 and start id 1 run the service as a started
        // one; the notification is posted during that call.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The title is read from the notification's extras, where the builder stores it.
        assertEquals("Camera", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(posted.get(0).contentIntent != null);
    }

    @Test
    public void theScheduledReminderJobPostsNothingWhileNotificationsAreOffInSettings() {
        // apply() updates the in-memory preferences at once, so the job sees the value immediately
        // although the disk write is asynchronous.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_notification_push", false).apply();
        NotificationJobService job = Robolectric.buildService(NotificationJobService.class).create().get();
        // onStartJob is called directly on the created service, with no JobParameters.
        job.onStartJob(null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_notification_push", true).apply();
        job.onStartJob(null);
        // With the same job instance and the setting now on, exactly one notification appears.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theOnePixelActivityClosesOnItsBroadcast() {
        // setup() runs the activity through create, start, resume and visible.
        ActivityController<CamS10PixelActivity> controller = Robolectric.buildActivity(CamS10PixelActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("finish_onepixel_activity"));
        // LocalBroadcastManager delivers through the main looper, so the looper has to be idled
        // before the receiver runs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
