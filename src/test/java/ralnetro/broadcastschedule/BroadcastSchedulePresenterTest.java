/*
 * Drives BroadcastSchedulePresenter.loadScheduleForDate and reports which copy of a day's schedule
 * it answered with. setUp attaches the presenter with a callback that puts either the failure or
 * the ProgramSchedule into one shared AtomicReference. load() clears that reference, starts the
 * load and polls until an answer arrives. Tests seed the bucket directory from
 * AppTestHelper.prepare with programs named B… and the app's stored schedule file with programs
 * named A…, so the returned name shows which source was read.
 */
package ralnetro.broadcastschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralnetro.broadcastschedule.model.ProgramSchedule;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;
import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.callback.ScheduleCallback;
import ralnetro.broadcastschedule.ui.presenter.BroadcastSchedulePresenter;

/**
 * loadScheduleForDate's paths: memory, the stored file, the bucket, and the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastSchedulePresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BroadcastSchedulePresenter presenter = new BroadcastSchedulePresenter();
    /**
     * Null means no answer yet, which is what load() waits on; otherwise it holds the callback's
     * Throwable or ProgramSchedule.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private File bucket;

    @Before
    public void setUp() throws Exception {
        bucket = AppTestHelper.prepare();
        presenter.attach(context, new ScheduleCallback() {
            @Override
            public void onResult(ProgramSchedule programSchedule, boolean bAllLoaded, Throwable throwable) {
                // A failure takes precedence over a schedule, so load() can tell the two cases
                // apart with instanceof.
                result.set(throwable != null ? throwable : programSchedule);
            }
        }, ScheduleDatabase.getInstance());
    }

    /**
     * Builds one category holding one MBC channel: schedule("B1") gives a single 9:00 to 10:00
     * program named B1, while null leaves the programList empty.
     */
    static String schedule(String program) {
        return "{\"channelMap\":{\"지상파\":[{\"name\":\"MBC\",\"programList\":["
                + (program == null ? "" : "{\"name\":\"" + program + "\",\"type\":0,\"startHour\":9,\"startMin\":0,\"endHour\":10,\"endMin\":0}")
                + "]}]}}";
    }

    /** The first program of the day's schedule, or the failure's class. */
    private String load(Calendar day) throws Exception {
        // Cleared before each load so the poll cannot return the previous load's answer.
        result.set(null);
        presenter.loadScheduleForDate(context, day, false);
        AppTestHelper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        if (result.get() instanceof Throwable) {
            // Failures come back as their simple class name, which is how the last test tells
            // Exception from Throwable.
            return result.get().getClass().getSimpleName();
        }
        ProgramSchedule schedule = (ProgramSchedule) result.get();
        return schedule.get(schedule.getCategoryList().get(0)).get(0).getProgramList().get(0).getName();
    }

    private File storedFile(Calendar day) {
        return ScheduleStorage.getInstance().getScheduleFile(context, AppTestHelper.dateKey(day));
    }

    @Test
    public void downloadsAMissingFileAndAnswersARepeatWithinTenMinutesFromMemory() throws Exception {
        // With no stored files left, the first load has to download from the bucket, which also
        // writes the stored file checked below.
        ScheduleStorage.getInstance().deleteOldSchedules(context);
        Calendar today = AppTestHelper.day(0);
        File object = AppTestHelper.putSchedule(bucket, today, schedule("B1"));

        assertEquals("B1", load(today));
        assertTrue(storedFile(today).exists());

        // With both the bucket object and the stored file gone, the repeated load can only be
        // answered from the presenter's memory.
        object.delete();
        storedFile(today).delete();
        assertEquals("B1", load(today));
    }

    @Test
    public void readsAStoredFileOfTheBucketObjectsSizeWithoutDownloading() throws Exception {
        Calendar today = AppTestHelper.day(0);
        AppTestHelper.putSchedule(bucket, today, schedule("B1"));
        // schedule("A1") is exactly as long as schedule("B1"), so the stored file matches the
        // bucket object's size and its A1 is returned without a download.
        AppTestHelper.putSchedule(storedFile(today).getParentFile(), storedFile(today).getName(), schedule("A1"));

        assertEquals("A1", load(today));
    }

    @Test
    public void downloadsAStoredFileThatChangedTodayAndNextMonth() throws Exception {
        Calendar nextMonth = AppTestHelper.day(0);
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        for (Calendar day : new Calendar[] {AppTestHelper.day(0), nextMonth}) {
            AppTestHelper.putSchedule(bucket, day, schedule("B22"));
            // B22 makes the bucket object one character longer than the stored A1 file, so the
            // sizes differ and the downloaded B22 is returned, both for today and for the first
            // day of next month.
            AppTestHelper.putSchedule(storedFile(day).getParentFile(), storedFile(day).getName(), schedule("A1"));

            assertEquals("B22", load(day));
        }
    }

    @Test
    public void failsWithNoObjectAnywhereAndWithAnEmptyProgramListAndTriesAgainAtOnce() throws Exception {
        // Day 1 has neither a bucket object nor a stored file, so the load fails with a plain
        // Exception; once the object is added, the very next call succeeds, so the failure was not
        // remembered.
        assertEquals("Exception", load(AppTestHelper.day(1)));
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(1), schedule("B1"));
        assertEquals("B1", load(AppTestHelper.day(1)));

        AppTestHelper.putSchedule(bucket, AppTestHelper.day(2), schedule(null));
        // An empty programList fails with a bare Throwable rather than an Exception.
        assertEquals("Throwable", load(AppTestHelper.day(2)));
    }
}
