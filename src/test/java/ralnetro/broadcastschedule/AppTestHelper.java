/*
 * Gives Robolectric tests a fresh app start. prepare points a system property at a bucket folder
 * and empties the presenter's static caches, and putSchedule writes schedule zips where the
 * presenter looks for them. startMain launches the main screen and runs the main looper until it
 * shows events or a toast. Because the caches are static, prepare must run before each start, or
 * schedules from earlier tests would be served from memory. The remaining helpers open screens
 * from menus, find views by text and read the week view's events.
 */
package ralnetro.broadcastschedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alamkanak.weekview.WeekViewEvent;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;
import ralnetro.broadcastschedule.ui.presenter.BroadcastSchedulePresenter;

/**
 * Starts the app under Robolectric on a bucket folder and waits for its background work.
 */
public final class AppTestHelper {
    /**
     * Relative to the working directory; read with json.
     */
    public static final String SAMPLE = "stubs/sample-schedule.json";

    /**
     * Points the storage stand-in at a bucket folder and forgets the schedules that the presenter
     * holds in memory.
     */
    public static File prepare(File bucket) throws Exception {
        // mkdirs does nothing harmful when the folder already exists.
        bucket.mkdirs();
        System.setProperty(FirebaseStorage.BUCKET_PROPERTY, bucket.getPath());
        BroadcastSchedulePresenter.scheduleCache.clear();
        // requestTimes is private, so it is reached by reflection; it is static, hence get(null).
        Field requestTimes = BroadcastSchedulePresenter.class.getDeclaredField("requestTimes");
        requestTimes.setAccessible(true);
        ((Map<?, ?>) requestTimes.get(null)).clear();
        return bucket;
    }

    public static File prepare() throws Exception {
        // Each call makes a new temporary folder, so tests do not share files.
        return prepare(Files.createTempDirectory("bucket").toFile());
    }

    public static String json(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    public static Calendar day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return day;
    }

    public static String dateKey(Calendar day) {
        // Calendar months start at 0, hence the + 1, and no zero padding is added: month index 2
        // and day 5 end in "_3_5".
        return day.get(Calendar.YEAR) + "_" + (day.get(Calendar.MONTH) + 1) + "_" + day.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Stores a schedule object as the presenter names it: a zip whose first entry is the JSON.
     */
    public static File putSchedule(File folder, String name, String json) throws IOException {
        File file = new File(folder, name);
        // Creates intermediate folders such as zip/.
        file.getParentFile().mkdirs();
        // Closing the stream finishes the entry and the zip directory, so the file is complete
        // only after this block.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("schedule.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    public static File putSchedule(File bucket, Calendar day, String json) throws IOException {
        // A day gives a name like zip/<year>_3_5.zip.
        return putSchedule(bucket, "zip/" + dateKey(day) + ".zip", json);
    }

    /**
     * Runs the main looper until the condition holds, for at most a minute.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 60000 ms from now.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            // idle runs the tasks posted to the main thread, and the short sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Opens a screen from the main screen's menu item, as Android does.
     */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> main, Class<T> screen, int menuItem) {
        // The click records the intent it starts, and the main screen is paused as it would be on
        // a real switch. That recorded intent then builds the new screen, and setup takes it
        // through create, start and resume.
        shadowOf(main.get()).clickMenuItem(menuItem);
        main.pause();
        return Robolectric.buildActivity(screen, shadowOf(main.get()).getNextStartedActivity()).setup();
    }

    /**
     * The first view in the tree under view that matches.
     */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // Searches depth-first, parent before children; the instanceof check keeps leaves from
        // being indexed as groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first view whose text starts with the given text.
     */
    public static View withText(View view, final String text) {
        // Matches by prefix, and returns the first match in tree order.
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
    }

    /**
     * The events that the main screen's week view shows.
     */
    public static List<? extends WeekViewEvent> events(BroadcastScheduleActivity activity) {
        // The month arguments are fixed, so the result is whatever the listener returns for them.
        return activity.getWeekView().getMonthChangeListener().onMonthChange(2000, 1);
    }

    /**
     * Starts the main screen as Android does and waits until its first load has ended.
     */
    public static ActivityController<BroadcastScheduleActivity> startMain() throws Exception {
        ActivityController<BroadcastScheduleActivity> controller = Robolectric.buildActivity(BroadcastScheduleActivity.class).setup();
        final BroadcastScheduleActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast also ends the wait, so a failed load does not have to run until the
                // timeout.
                return !events(activity).isEmpty() || ShadowToast.getLatestToast() != null;
            }
        });
        return controller;
    }
}
