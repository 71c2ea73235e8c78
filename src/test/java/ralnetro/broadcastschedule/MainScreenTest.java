/*
 * Starts the main activity on a bucket holding today's SAMPLE schedule and checks the title date,
 * the channel columns and the week-view events. One test moves forward to a day with no object and
 * back again. The last test checks that the application's uncaught-exception handler passes
 * crashes on to the handler set before it. headers() and event() are shared: ChannelScreensTest
 * reads the columns through headers, and ReminderTest and this file look up events by name through
 * event.
 */
package ralnetro.broadcastschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alamkanak.weekview.WeekViewEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each channel is one week-view column. Column n is read by passing the date 2000-01-(1+n) to
     * the week view's date interpreter, and the first empty header ends the list. For example,
     * column 0 uses January 1 and column 2 uses January 3.
     */
    static List<String> headers(BroadcastScheduleActivity activity) {
        List<String> headers = new ArrayList<>();
        for (int column = 0; ; column++) {
            Calendar date = Calendar.getInstance();
            // Clearing first leaves the hour and smaller fields at zero, so only the year, month
            // and day reach the interpreter.
            date.clear();
            date.set(2000, Calendar.JANUARY, 1 + column);
            String header = activity.getWeekView().getDateTimeInterpreter().interpretDate(date);
            if (header.isEmpty()) {
                return headers;
            }
            headers.add(header);
        }
    }

    /**
     * Returns the first event with that exact name, or fails the test with an AssertionError if
     * none has it.
     */
    static WeekViewEvent event(BroadcastScheduleActivity activity, String name) {
        for (WeekViewEvent event : AppTestHelper.events(activity)) {
            if (event.getName().equals(name)) {
                return event;
            }
        }
        throw new AssertionError("No event " + name);
    }

    @Test
    public void showsTodaysChannelsAndProgramsFromTheBucket() throws Exception {
        File bucket = AppTestHelper.prepare();
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(0), AppTestHelper.json(AppTestHelper.SAMPLE));

        BroadcastScheduleActivity activity = AppTestHelper.startMain().get();

        TextView title = activity.findViewById(R.id.title_view);
        // The title is today's date, formatted the same way and taken from the same clock.
        assertEquals(new SimpleDateFormat("yyyy년 M월 d일 (E)").format(Calendar.getInstance().getTime()), title.getText().toString());
        assertEquals(Arrays.asList("MBC", "KBS1", "JTBC"), headers(activity));
        // Three visible days, one for each of the three channel columns.
        assertEquals(3, activity.getWeekView().getNumberOfVisibleDays());
        // MBC's live news in the first column, over its hours, in the live colour
        WeekViewEvent news = event(activity, "뉴스데스크");
        // Day of month 1 is column 0, the MBC column, and the event spans 20:00 to 21:00 in colour
        // typeColors[1].
        assertEquals(1, news.getStartTime().get(Calendar.DAY_OF_MONTH));
        assertEquals(20, news.getStartTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(21, news.getEndTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(BroadcastScheduleActivity.typeColors[1], news.getColor());
        // A program that ends after midnight ends with its own day, in its own column
        WeekViewEvent late = event(activity, "다큐멘터리 재방송");
        // The end stays on day 2 at 23 o'clock instead of running on into the next column.
        assertEquals(2, late.getEndTime().get(Calendar.DAY_OF_MONTH));
        assertEquals(23, late.getEndTime().get(Calendar.HOUR_OF_DAY));
        // Seventeen events in total from the SAMPLE schedule.
        assertEquals(17, AppTestHelper.events(activity).size());
    }

    @Test
    public void movesADayAndSaysSoWhenADayFailsToLoad() throws Exception {
        File bucket = AppTestHelper.prepare();
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(0), AppTestHelper.json(AppTestHelper.SAMPLE));
        final BroadcastScheduleActivity activity = AppTestHelper.startMain().get();
        final TextView title = activity.findViewById(R.id.title_view);
        final String today = title.getText().toString();

        // Only today was seeded, so the next day cannot load and a toast reports the failure.
        activity.findViewById(R.id.next_button).performClick();
        AppTestHelper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("편성표를 불러오지 못했습니다", ShadowToast.getTextOfLatestToast());
        // After the failure both the events and the column headers are empty, so nothing from the
        // previous day stays on screen.
        assertTrue(AppTestHelper.events(activity).isEmpty());
        assertTrue(headers(activity).isEmpty());

        // Going back reloads today, and once its events return, the title matches the original
        // date again.
        activity.findViewById(R.id.previous_button).performClick();
        AppTestHelper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppTestHelper.events(activity).isEmpty();
            }
        });
        assertEquals(today, title.getText().toString());
    }

    @Test
    public void reportsAnUncaughtExceptionAndHandsItToThePreviousHandler() {
        // The original handler is restored in finally so a failed assertion cannot leave the test
        // handler in place for other tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> handed = new AtomicReference<>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.set(ex));
            // onCreate installs the app's handler on top of the one set just above; invoking the
            // new default handler must pass the very same Throwable on to the earlier one.
            RuntimeEnvironment.getApplication().onCreate();
            Throwable crash = new IllegalStateException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handed.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
