/*
 * Checks the two channel screens reached from the main screen's menu: the sort screen, which
 * reorders, removes and numbers channels, and the selection screen, which picks the day's
 * channels. setUp seeds today's bucket object with the SAMPLE schedule and starts the main
 * activity. Each test opens a screen with AppTestHelper.open, works it, then calls back() to stop
 * that screen and resume the main one before reading the main week view's column headers through
 * MainScreenTest.headers. rows() and enterNumber() drive the sort screen's RecyclerView directly.
 */
package ralnetro.broadcastschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.ChannelAdapter;
import ralnetro.broadcastschedule.ui.ReorderCallback;
import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;
import ralnetro.broadcastschedule.ui.activities.ChannelSortActivity;
import ralnetro.broadcastschedule.ui.activities.ProgramSelectionActivity;

/**
 * The channel order and channel choice screens, opened from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {
    /**
     * Kept so back() can resume the main screen after another screen stops.
     */
    private ActivityController<BroadcastScheduleActivity> main;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.putSchedule(AppTestHelper.prepare(), AppTestHelper.day(0), AppTestHelper.json(AppTestHelper.SAMPLE));
        main = AppTestHelper.startMain();
    }

    /** Leaves a screen back to the main screen and returns its column headers. */
    private List<String> back(ActivityController<?> screen) {
        // The other screen is stopped before the main one resumes, so the headers read afterwards
        // reflect what that screen saved.
        screen.pause().stop();
        main.resume();
        return MainScreenTest.headers(main.get());
    }

    private static List<String> rows(RecyclerView recycler) {
        // Dropping the item animator and idling the main looper makes adapter changes show up as
        // laid-out children straight away.
        recycler.setItemAnimator(null);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(0, 0);
        // A 1000-pixel-tall layout fits every row, so getChildCount covers the whole list.
        recycler.layout(0, 0, 480, 1000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // A row reads as name, a space and its number, so a channel without a number ends in a
            // space, as in "MBC ".
            rows.add(((TextView) row.findViewById(R.id.text)).getText() + " " + ((TextView) row.findViewById(R.id.channelNo)).getText());
        }
        return rows;
    }

    private static void enterNumber(RecyclerView recycler, int position, String number) {
        // Clicking a row opens the number dialog; the latest dialog is that one, and its only
        // EditText takes the entered number.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) AppTestHelper.find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(number);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersRemovesAndNumbersTheVisibleChannels() {
        // KBS1 gets number 9 before the screen opens, so the first row list already shows it.
        ScheduleStorage.getInstance().saveChannelNo(RuntimeEnvironment.getApplication(), "KBS1", 9);
        ActivityController<ChannelSortActivity> sort = AppTestHelper.open(main, ChannelSortActivity.class, R.id.action_channel_sort);
        RecyclerView recycler = sort.get().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("MBC ", "KBS1 9", "JTBC "), rows(recycler));

        // Touching a handle starts its row's drag
        View handle = recycler.getChildAt(0).findViewById(R.id.handle);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The touched row turns light grey, which shows its drag has started.
        assertEquals(Color.LTGRAY, ((ColorDrawable) recycler.getChildAt(0).getBackground()).getColor());

        // A separate ReorderCallback on the same adapter calls onMove and onSwiped directly
        // instead of simulating a drag: moving 0 to 1 swaps MBC and KBS1, and the swipe at
        // position 2 removes JTBC.
        ReorderCallback callback = new ReorderCallback((ChannelAdapter) recycler.getAdapter());
        callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(0), recycler.findViewHolderForAdapterPosition(1));
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(2), ItemTouchHelper.END);
        assertEquals(Arrays.asList("KBS1 9", "MBC "), rows(recycler));

        // KBS1's 9 becomes 11, while MBC gets 7 and then an empty entry, which leaves it with no
        // number at all.
        enterNumber(recycler, 0, "11");
        enterNumber(recycler, 1, "7");
        enterNumber(recycler, 1, "");
        assertEquals(Arrays.asList("KBS1 11", "MBC "), rows(recycler));

        // The main screen shows names only, in the new order and without the removed JTBC.
        assertEquals(Arrays.asList("KBS1 11", "MBC"), back(sort));
    }

    @Test
    public void choosesTheChannelsAmongTheDaysSchedule() {
        ActivityController<ProgramSelectionActivity> select = AppTestHelper.open(main, ProgramSelectionActivity.class, R.id.action_channel_select);
        LinearLayout boxes = select.get().findViewById(R.id.program_layout);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            // Records each box's label and check state before changing it, then leaves only SBS
            // and JTBC checked.
            shown.add(box.getText() + (box.isChecked() ? "+" : ""));
            box.setChecked(box.getText().equals("SBS") || box.getText().equals("JTBC"));
        }
        // The boxes list every channel of the day's schedule in alphabetical order, with the three
        // channels the main screen shows already checked.
        assertEquals(Arrays.asList("JTBC+", "KBS1+", "MBC+", "SBS"), shown);

        shadowOf(select.get()).clickMenuItem(R.id.action_save);
        // Saving finishes the screen and leaves two FirebaseAnalytics log entries.
        assertTrue(select.get().isFinishing());
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        // The chosen channels appear in the order their boxes were listed.
        assertEquals(Arrays.asList("JTBC", "SBS"), back(select));

        // With nothing checked, the default channels come back
        select = AppTestHelper.open(main, ProgramSelectionActivity.class, R.id.action_channel_select);
        boxes = select.get().findViewById(R.id.program_layout);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) boxes.getChildAt(i)).setChecked(false);
        }
        shadowOf(select.get()).clickMenuItem(R.id.action_save);
        // Unchecking every box and saving brings back MBC, KBS1 and JTBC, the three the main
        // screen showed at the start.
        assertEquals(Arrays.asList("MBC", "KBS1", "JTBC"), back(select));
    }
}
