/*
 * Robolectric tests that work the settings screen as a user would and check the result on the main
 * screen, in the stored settings and in the backup folder. The first test picks list items through
 * choose and then resumes the main screen. The second runs backup and restore from the screen's
 * buttons, before and after the write permission is granted. The third restores a hand-made backup
 * file directly.
 */
package ralnetro.broadcastschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.alamkanak.weekview.WeekView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ralnetro.broadcastschedule.common.PreferencesBackup;
import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;
import ralnetro.broadcastschedule.ui.activities.SettingActivity;
import ralnetro.broadcastschedule.ui.presenter.ChannelPresenter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the row showing the setting's text, which opens a list dialog, then clicks item
     * choice (a 0-based position) in the newest dialog. Idling the main looper afterwards runs
     * whatever the click posted, so the next choice or assertion sees the saved value.
     */
    private static void choose(Activity screen, String setting, int choice) {
        AppTestHelper.withText(screen.getWindow().getDecorView(), setting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedSettingChangesTheMainScreenAndKeepsTheOthers() throws Exception {
        AppTestHelper.putSchedule(AppTestHelper.prepare(), AppTestHelper.day(0), AppTestHelper.json(AppTestHelper.SAMPLE));
        ActivityController<BroadcastScheduleActivity> main = AppTestHelper.startMain();
        ActivityController<SettingActivity> setting = AppTestHelper.open(main, SettingActivity.class, R.id.action_setting);

        // Position 0 of the channel count list leads to two visible day columns, as asserted
        // below. Position 2 of text size leads to 14 sp, position 1 of text color to white, and
        // position 6 of rebroadcast color to the color checked on the rebroadcast event.
        choose(setting.get(), "채널 수", 0);
        choose(setting.get(), "프로그램 글자 크기", 2);
        choose(setting.get(), "프로그램 글자 색", 1);
        choose(setting.get(), "재방송 색", 6);
        // The test relies on the main screen reading the settings again when it resumes.
        setting.pause().stop();
        main.resume();

        WeekView weekView = main.get().getWeekView();
        assertEquals(2, weekView.getNumberOfVisibleDays());
        // 14 sp in pixels is the scaled density times 14, truncated to int; for example, 28 at a
        // scaled density of 2.
        assertEquals((int) (14 * context.getResources().getDisplayMetrics().scaledDensity), weekView.getEventTextSize());
        assertEquals(Color.WHITE, weekView.getEventTextColor());
        assertEquals(0xFFBDBDBD, MainScreenTest.event(main.get(), "다큐멘터리 재방송").getColor());
        // A program that is not a rebroadcast keeps a color of its own, so only the rebroadcast
        // event took the chosen color.
        assertEquals(0xFFF7B2B2, MainScreenTest.event(main.get(), "뉴스데스크").getColor());
        // Each choice passed 0 or -2 for the others, which kept what was stored
        Map<String, Integer> stored = ScheduleStorage.getInstance().getSettings(context);
        assertEquals(3, stored.size());
        assertEquals(Color.WHITE, (int) stored.get("program_text_color"));
    }

    @Test
    public void restoresTheBackedUpChannelChoiceOnceStorageMayBeWritten() throws Exception {
        ChannelPresenter channels = new ChannelPresenter();
        channels.saveChannelNames(context, new LinkedHashSet<>(Arrays.asList("JTBC", "MBC")));
        channels.setChannelCount(context, 2);
        ScheduleStorage.getInstance().saveChannelNo(context, "MBC", 11);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Without the write permission the backup click only asks for it, so no backup file
        // appears.
        AppTestHelper.withText(setting.getWindow().getDecorView(), "백업").performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(PreferencesBackup.backupDirectory(), "backup_pref_visible_channel.txt").exists());

        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestHelper.withText(setting.getWindow().getDecorView(), "백업").performClick();
        channels.saveChannelNames(context, new LinkedHashSet<>(Arrays.asList("SBS")));
        channels.setChannelCount(context, 4);
        ScheduleStorage.getInstance().saveChannelNo(context, "MBC", 5);
        AppTestHelper.withText(setting.getWindow().getDecorView(), "복원").performClick();

        // Comparing as lists checks that the names come back in the order they were saved.
        assertEquals(Arrays.asList("JTBC", "MBC"), Arrays.asList(channels.getChannelNames(context).toArray()));
        assertEquals(2, channels.getChannelCount(context));
        assertEquals(11, ScheduleStorage.getInstance().getChannelNo(context, "MBC"));
    }

    @Test
    public void refusesABackupHoldingAnyOtherClass() throws Exception {
        ScheduleStorage.getInstance().saveAlarmType(context, 1);
        HashMap<String, Object> backup = new HashMap<>();
        backup.put("alarm_type", new Date());
        PreferencesBackup.backupDirectory().mkdirs();
        // The file is named "backup_" plus the preference name and ".txt", as the test above also
        // expects; its map holds a Date instead of a setting value.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(PreferencesBackup.backupDirectory(), "backup_pref_alarm_type.txt")))) {
            out.writeObject(backup);
        }

        assertFalse(PreferencesBackup.restorePreferences(context, "pref_alarm_type"));
        assertEquals(1, ScheduleStorage.getInstance().getAlarmType(context));
    }
}
