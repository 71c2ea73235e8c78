/*
 * Seeds today and tomorrow in the bucket and puts yesterday's schedule straight into the
 * presenter's static scheduleCache. It then opens the search dialog from the main menu and submits
 * a mixed-case query. The test checks which programs come back and in what order, the first row's
 * colour, the reservation dialog that row opens, and closing the search dialog.
 */
package ralnetro.broadcastschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ralnetro.broadcastschedule.model.ProgramSchedule;
import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;
import ralnetro.broadcastschedule.ui.presenter.BroadcastSchedulePresenter;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Programs are given as name and "H:M" start pairs, and each runs from its start to 23:59 with
     * type 1; for example, schedule("SBS", "Yesterday News", "23:00") gives one program from 23:00
     * to 23:59.
     */
    static String schedule(String channel, String... programs) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < programs.length; i += 2) {
            String[] time = programs[i + 1].split(":");
            list.append(i == 0 ? "" : ",").append("{\"name\":\"").append(programs[i]).append("\",\"type\":1,\"startHour\":")
                    .append(time[0]).append(",\"startMin\":").append(time[1]).append(",\"endHour\":23,\"endMin\":59}");
        }
        return "{\"channelMap\":{\"지상파\":[{\"name\":\"" + channel + "\",\"programList\":[" + list + "]}]}}";
    }

    @Test
    public void findsProgramsOfTheComingDaysAndReservesOne() throws Exception {
        File bucket = AppTestHelper.prepare();
        // Today's MBC programs start at 0:00, 23:59 and 23:59; only the second one has "news" in
        // its name among the late pair.
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(0), schedule("MBC", "Morning News", "0:00", "Night NEWS", "23:59", "Drama", "23:59"));
        // Tomorrow's programs are listed in start order; the days after it fail to load
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(1), schedule("KBS1", "news at noon", "12:00", "News Early", "6:00"));
        final BroadcastScheduleActivity activity = AppTestHelper.startMain().get();
        // Yesterday's schedule is placed in the cache, so it is available without the bucket, yet
        // it still must not show up in the results.
        BroadcastSchedulePresenter.scheduleCache.put(AppTestHelper.dateKey(AppTestHelper.day(-1)),
                new Gson().fromJson(schedule("SBS", "Yesterday News", "23:00"), ProgramSchedule.class));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        AppTestHelper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag("search") != null;
            }
        });
        DialogFragment search = (DialogFragment) activity.getFragmentManager().findFragmentByTag("search");
        View content = search.getDialog().getWindow().getDecorView();
        ((SearchView) content.findViewById(R.id.search_view)).setQuery("NeWs", true);
        // The query is submitted in mixed case and with submit set to true, and idling lets the
        // results come in.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView results = content.findViewById(R.id.recycler_view);
        results.measure(0, 0);
        results.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.channel_text_view)).getText() + " "
                    + ((TextView) row.findViewById(R.id.program_text_view)).getText());
        }
        // Matching ignores case. Today's Morning News and yesterday's program are left out.
        // Tomorrow's KBS1 programs follow today's, ordered by start, so 6:00 comes before 12:00.
        assertEquals("[MBC Night NEWS, KBS1 News Early, KBS1 news at noon]", rows.toString());
        View first = results.getChildAt(0).findViewById(R.id.event_layout);
        // The row background uses the type 1 colour, the same one MainScreenTest checks for the
        // live news.
        assertEquals(BroadcastScheduleActivity.typeColors[1], ((ColorDrawable) first.getBackground()).getColor());

        // Clicking a result opens the same reservation dialog as tapping a week-view event, with
        // the weekly option and the title and channel lines.
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View reminder = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppTestHelper.withText(reminder, "매주 예약"));
        assertNotNull(AppTestHelper.withText(reminder, "Night NEWS\nMBC\n"));

        // The close button dismisses the search dialog, which leaves the fragment detached.
        content.findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.isAdded());
    }
}
