/*
 * Covers program reminders from reservation to ring. The presenter is attached with no callback,
 * and reserveAlarm is called either directly or through the week view's reservation dialog. Each
 * reservation stores a ProgramReminder in ScheduleDatabase and sets an AlarmManager alarm, which
 * ring() fires by sending its PendingIntent. Tests then check the toast, the stored reminders read
 * through reminders(), the next alarm time, the notification and its channel, the AlarmActivity
 * dialog, the speech service, the boot broadcast that sets reminders again, and the alarm list
 * screen. setForeground makes the shadow ActivityManager report this app at a chosen importance,
 * which decides whether a ring opens the dialog.
 */
package ralnetro.broadcastschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import ralnetro.broadcastschedule.alarm.AlarmActivity;
import ralnetro.broadcastschedule.alarm.AlarmTTSService;
import ralnetro.broadcastschedule.model.ProgramReminder;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;
import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.activities.AlarmListActivity;
import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;
import ralnetro.broadcastschedule.ui.presenter.BroadcastSchedulePresenter;

/**
 * Reserving a reminder, its ring, its restart after a reboot and the alarm list.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * MINUTE is 60,000 ms and WEEK is 7 × 24 × 60 minutes, which is 604,800,000 ms.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long WEEK = 7 * 24 * 60 * MINUTE;

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final BroadcastSchedulePresenter presenter = new BroadcastSchedulePresenter();

    @Before
    public void setUp() {
        // No callback is needed, because these tests only reserve alarms and never load a schedule
        // through the presenter.
        presenter.attach(context, null, ScheduleDatabase.getInstance());
        // Every test starts in the foreground, so a ring opens the dialog unless a test changes
        // this.
        setForeground(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private void setForeground(int importance) {
        // The only reported process is this app's own, so its importance is the one the alarm code
        // sees.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    static List<ProgramReminder> reminders() {
        ScheduleDatabase db = ScheduleDatabase.getInstance();
        // Opens the realm before querying, and copies the results into a plain list in the order
        // findAlarmsSorted returns them.
        db.openRealm();
        return new ArrayList<>(db.findAlarmsSorted());
    }

    /** Fires the next alarm that is set, as AlarmManager does at its time. */
    private void ring() throws Exception {
        // getNextScheduledAlarm removes the alarm it returns from the shadow's list, unlike
        // peekNextScheduledAlarm; idling the looper lets the receiver's work finish before the
        // assertions.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reservesAProgramTappedInTheWeekView() throws Exception {
        File bucket = AppTestHelper.prepare();
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(0), AppTestHelper.json(AppTestHelper.SAMPLE));
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(1), AppTestHelper.json(AppTestHelper.SAMPLE));
        final BroadcastScheduleActivity activity = AppTestHelper.startMain().get();
        // The waits below compare this instance: when the event with that name is a different
        // object, tomorrow's schedule is on screen.
        final Object today = MainScreenTest.event(activity, "뉴스데스크");
        activity.findViewById(R.id.next_button).performClick();
        AppTestHelper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainScreenTest.event(activity, "뉴스데스크") != today;
            }
        });

        // Tapping the event through the week view's click listener opens the reservation dialog.
        activity.getWeekView().getEventClickListener().onEventClick(MainScreenTest.event(activity, "뉴스데스크"), new RectF());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        Calendar start = AppTestHelper.day(1);
        // Tomorrow at exactly 20:00:00.000, the start of this news program in the SAMPLE schedule,
        // as MainScreenTest shows.
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), 20, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The dialog shows the title, the channel and the formatted start time, one per line.
        assertTrue(AppTestHelper.withText(content, "뉴스데스크\nMBC\n" + ralnetro.broadcastschedule.common.TimeFormatter.formatDate(start.getTimeInMillis())) != null);
        // Picks the lead-time option and the weekly option before confirming; the lead time shows
        // up below as 10 minutes before the start.
        AppTestHelper.withText(content, "10분 전").performClick();
        AppTestHelper.withText(content, "매주 예약").performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("알림 예약이 완료되었습니다", ShadowToast.getTextOfLatestToast());
        ProgramReminder reminder = reminders().get(0);
        assertEquals("뉴스데스크", reminder.getTitle());
        assertEquals(start.getTimeInMillis(), reminder.getStartTime());
        // The reminder's end time holds the alarm time, which is the start minus 10 minutes, so
        // 20:00 gives 19:50, and the alarm is set for that moment.
        assertEquals(start.getTimeInMillis() - 10 * MINUTE, reminder.getEndTime());
        assertTrue(reminder.isEnabled());
        assertEquals(start.getTimeInMillis() - 10 * MINUTE, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void refusesAPastAlarmAndTakesNextWeeksAiring() {
        // The start was an hour ago, so the alarm time 10 minutes before it is already 70 minutes
        // past.
        long start = System.currentTimeMillis() - 60 * MINUTE;

        // The sixth argument marks a weekly reminder and the seventh lets a past time move to the
        // next week; with both false, the reservation is refused, and nothing is stored or set.
        presenter.reserveAlarm(context, "MBC", "뉴스", start, start - 10 * MINUTE, false, false);
        assertEquals("알림 예약을 할 수 없습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(reminders().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());

        // With the seventh argument true, the same past time is moved one WEEK later, and the
        // alarm follows it by 10 minutes before.
        presenter.reserveAlarm(context, "MBC", "뉴스", start, start - 10 * MINUTE, false, true);
        assertEquals("다음주로 알림 예약이 완료되었습니다", ShadowToast.getTextOfLatestToast());
        assertEquals(start + WEEK, reminders().get(0).getStartTime());
        assertEquals(start + WEEK - 10 * MINUTE, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void ringsANotificationAndTheDialogAndStoresAWeeklyReminderAgain() throws Exception {
        long start = System.currentTimeMillis() + 60 * MINUTE;
        // A weekly reservation whose alarm is due 50 minutes from now.
        presenter.reserveAlarm(context, "MBC", "뉴스", start, start - 10 * MINUTE, true, false);

        ring();

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("MBC", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("뉴스", notification.extras.getString(Notification.EXTRA_TEXT));
        // Without a saved alarm type, the notification uses the message_sound channel, which is
        // type 0 in the channel test below.
        assertEquals("message_sound", notification.getChannelId());
        // The app is in the foreground from setUp, so the ring also starts AlarmActivity; building
        // that activity from the same intent shows the title as the dialog message.
        Intent dialogIntent = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), dialogIntent.getComponent().getClassName());
        Robolectric.buildActivity(AlarmActivity.class, dialogIntent).setup();
        assertEquals("뉴스", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The weekly reminder comes back one week on, in place of the one that fired
        List<ProgramReminder> stored = reminders();
        // After firing, only one weekly reminder is stored, with its start moved forward by
        // exactly WEEK.
        assertEquals(1, stored.size());
        assertEquals(start + WEEK, stored.get(0).getStartTime());
        assertEquals(start + WEEK - 10 * MINUTE, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void showsTheDialogOnlyInTheForegroundUnlockedWithTheScreenOn() throws Exception {
        // All three reservations below use the same title; notification ids are the title's
        // hashCode, as the next test looks them up, so three rings still leave a single
        // notification.
        long start = System.currentTimeMillis() + 60 * MINUTE;
        // A cached process counts as not in the foreground, so no activity is started.
        setForeground(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        presenter.reserveAlarm(context, "MBC", "뉴스", start, start - 10 * MINUTE, false, false);
        ring();
        assertNull(shadowOf(context).getNextStartedActivity());

        setForeground(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Screen off while in the foreground: still no dialog.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        presenter.reserveAlarm(context, "MBC", "뉴스", start, start - 10 * MINUTE, false, false);
        ring();
        assertNull(shadowOf(context).getNextStartedActivity());

        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        // Screen on but the keyguard is in restricted input mode: still no dialog.
        shadowOf((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        presenter.reserveAlarm(context, "MBC", "뉴스", start, start - 10 * MINUTE, false, false);
        ring();
        assertNull(shadowOf(context).getNextStartedActivity());
        // The notification is posted in every case
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void notifiesOnTheChannelOfEachAlarmType() throws Exception {
        String[] channels = {"message_sound", "message_vibration", "message_tts"};
        long start = System.currentTimeMillis() + 60 * MINUTE;
        for (int type = 0; type < channels.length; type++) {
            // The alarm types 0, 1 and 2 match the channels in the order of the array above.
            ScheduleStorage.getInstance().saveAlarmType(context, type);
            // A distinct title per type gives each notification its own id, so each type's
            // notification can be looked up separately.
            presenter.reserveAlarm(context, "MBC", "뉴스 " + type, start, start - 10 * MINUTE, false, false);
            ring();
            Notification notification = shadowOf(notifications).getNotification(("뉴스 " + type).hashCode());
            assertEquals(channels[type], notification.getChannelId());
            // Since Android O the channel decides how a notification alerts
            NotificationChannel channel = notifications.getNotificationChannel(channels[type]);
            // Only the type 0 channel has a sound and only the type 1 channel vibrates; the type 2
            // speech channel does neither.
            assertEquals(type == 0, channel.getSound() != null);
            assertEquals(type == 1, channel.shouldVibrate());
        }
    }

    @Test
    public void speaksTheAlarmAndStopsOnceIdle() throws Exception {
        // Type 2 is the speech type, which makes the ring start AlarmTTSService.
        ScheduleStorage.getInstance().saveAlarmType(context, 2);
        long start = System.currentTimeMillis() + 60 * MINUTE;
        presenter.reserveAlarm(context, "MBC", "뉴스", start, start - 10 * MINUTE, false, false);
        ring();

        Intent speech = shadowOf(context).getNextStartedService();
        assertEquals(AlarmTTSService.class.getName(), speech.getComponent().getClassName());
        // The service is built from the started intent and given one start command with id 1.
        final ServiceController<AlarmTTSService> service = Robolectric.buildService(AlarmTTSService.class, speech).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow TextToSpeech does not initialise by itself, so the init listener is called
        // here with SUCCESS.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the channel, a space and the title.
        assertEquals("MBC 뉴스", shadowOf(tts).getLastSpokenText());

        AppTestHelper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only once the service has stopped itself after speaking.
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
    }

    @Test
    public void setsRemindersAgainAfterAReboot() {
        long now = System.currentTimeMillis();
        // An upcoming reminder with its alarm 50 minutes from now.
        presenter.reserveAlarm(context, "MBC", "다가올 방송", now + 60 * MINUTE, now + 50 * MINUTE, false, false);
        ScheduleDatabase db = ScheduleDatabase.getInstance();
        db.startTransaction();
        ProgramReminder weekly = new ProgramReminder();
        weekly.setTitle("매주 방송");
        // The weekly reminder started 15 days ago, with its alarm 10 minutes before that. It is
        // enabled like the weekly reservation in the first test, while the other past reminder is
        // left unset.
        weekly.setStartTime(now - 15 * 24 * 60 * MINUTE);
        weekly.setEndTime(now - 15 * 24 * 60 * MINUTE - 10 * MINUTE);
        weekly.setEnabled(true);
        db.saveAlarm(weekly);
        ProgramReminder once = new ProgramReminder();
        once.setTitle("지난 방송");
        // A reminder whose alarm passed one minute ago.
        once.setEndTime(now - MINUTE);
        db.saveAlarm(once);
        db.endTransaction();
        // Clears the alarms set so far, so the count at the end only includes alarms set again on
        // boot.
        ShadowAlarmManager.reset();

        // The boot broadcast makes the app set its reminders again.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<ProgramReminder> stored = reminders();
        assertEquals(2, stored.size());
        assertEquals("다가올 방송", stored.get(0).getTitle());
        assertEquals("매주 방송", stored.get(1).getTitle());
        // The past one-time reminder is dropped. The weekly one moves forward by whole weeks: −15
        // days plus 3 weeks is +6 days, so its alarm is now + 6 days − 10 minutes. Two alarms are
        // set again.
        assertEquals(now + 6 * 24 * 60 * MINUTE - 10 * MINUTE, stored.get(1).getEndTime());
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void listsRemindersInAlarmOrderAndDeletesThem() throws Exception {
        long now = System.currentTimeMillis();
        // A weekly reminder whose alarm is 110 minutes away.
        presenter.reserveAlarm(context, "MBC", "나중 방송", now + 120 * MINUTE, now + 110 * MINUTE, true, false);
        Thread.sleep(5); // alarm ids come from the clock's milliseconds
        // The alarm time equals the start here, unlike the other reservations.
        presenter.reserveAlarm(context, "KBS1", "먼저 방송", now + 60 * MINUTE, now + 60 * MINUTE, false, false);
        ScheduleDatabase db = ScheduleDatabase.getInstance();
        db.startTransaction();
        ProgramReminder past = new ProgramReminder();
        past.setTitle("지난 방송");
        past.setEndTime(now - MINUTE);
        db.saveAlarm(past);
        db.endTransaction();

        BroadcastScheduleActivity main = Robolectric.buildActivity(BroadcastScheduleActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_alarm);
        // The alarm-list menu item starts AlarmListActivity, which is built from that intent.
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 1000);

        // Only the two upcoming reminders are listed, and the database also holds two, so the past
        // reminder is gone by the time these screens are open.
        assertEquals(2, recycler.getAdapter().getItemCount());
        View first = recycler.getChildAt(0);
        // The reminder with the earlier alarm is listed first even though it was reserved second.
        assertEquals("먼저 방송", ((TextView) first.findViewById(R.id.program_text_view)).getText().toString());
        assertEquals("알림 정각", ((TextView) first.findViewById(R.id.alarm_date_text_view)).getText().toString());
        assertEquals("알림 10분 전 (매주 예약)",
                ((TextView) recycler.getChildAt(1).findViewById(R.id.alarm_date_text_view)).getText().toString());
        assertEquals(2, reminders().size());

        // Deleting a row removes it from the list, from the database and from AlarmManager, which
        // leaves one alarm.
        first.findViewById(R.id.delete_button).performClick();
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("나중 방송", reminders().get(0).getTitle());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The menu shows the stored alarm type and saves the one chosen
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        // No alarm type was saved in this test, so the sound item is the one checked.
        assertTrue(menu.findItem(R.id.action_sound).isChecked());
        // Choosing the voice item saves type 2 and moves the check from sound to voice.
        menu.performIdentifierAction(R.id.action_voice, 0);
        assertEquals(2, ScheduleStorage.getInstance().getAlarmType(context));
        assertTrue(menu.findItem(R.id.action_voice).isChecked());
        assertFalse(menu.findItem(R.id.action_sound).isChecked());
    }
}
