/*
 * Shows one day's broadcast schedule in a WeekView and lets the user set program reminders.
 * onCreate wires the week view's loader, labels and click handler, then moveDay asks the presenter
 * for a day's schedule. The presenter answers through onResult, which stores the schedule and
 * calls showSchedule to rebuild the event list. onResume reapplies stored settings before
 * rebuilding, because createEventAt reads the static typeColors. Tapping an event opens
 * showEventDialog, which sends the chosen reminder to the presenter; the options menu starts other
 * screens or a seven-day load that ends in the search dialog.
 */
package ralnetro.broadcastschedule.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.binding.ActivityMainBaseBinding;
import ralnetro.broadcastschedule.common.TimeFormatter;
import ralnetro.broadcastschedule.model.ProgramSchedule;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;
import ralnetro.broadcastschedule.ui.callback.ScheduleCallback;
import ralnetro.broadcastschedule.ui.presenter.BroadcastSchedulePresenter;
import ralnetro.broadcastschedule.ui.search.SearchFragment;

/**
 * The main screen: the displayed day's schedule in a week view, one column for each visible
 * channel. The week view lays days side by side, so column n stands on the date 2000-01-01 plus n
 * days, and its header shows the channel instead of that date.
 */
public class BroadcastScheduleActivity extends AppCompatActivity implements ScheduleCallback {

    /**
     * Background colours of normal, live and rerun programs while no setting is stored.
     */
    private static final int[] DEFAULT_COLORS = {0xFF9FD5F5, 0xFFF7B2B2, 0xFFC5E8A5};

    /**
     * The background colour of each program type: 0 normal, 1 live, 2 rerun.
     */
    public static int[] typeColors = DEFAULT_COLORS.clone();

    /**
     * Entry i names the stored setting for typeColors[i] and DEFAULT_COLORS[i], so the three
     * arrays must stay in the same order.
     */
    private static final String[] COLOR_SETTINGS = {"normal_program_background_color",
            "live_program_background_color", "re_program_background_color"};

    /**
     * The year on which column dates are placed; showSchedule, columnOf and the first-column jump
     * all depend on it.
     */
    private static final int COLUMN_YEAR = 2000;

    /**
     * The choices of how long before the start a reminder rings.
     */
    private static final int[] REMIND_MINUTES = {0, 5, 10, 30, 60};

    private ActivityMainBaseBinding binding;
    private BroadcastSchedulePresenter presenter;
    /**
     * The real date shown in the title. It starts at the current time, and moveDay shifts it in
     * place.
     */
    private final Calendar displayedDate = Calendar.getInstance();
    /**
     * Stays null until onResult stores one; showSchedule treats null as having no channels.
     */
    private ProgramSchedule schedule;
    /**
     * Visible channels in column order: entry n is drawn in column n.
     */
    private List<ProgramSchedule.Channel> channels = new ArrayList<>();
    /**
     * All events of the current schedule; each event's id is its index in this list.
     */
    private List<WeekViewEvent> events = new ArrayList<>();
    /**
     * Channel numbers keyed by channel name, read in showSchedule; it is null until showSchedule
     * first runs.
     */
    private Map<String, Integer> channelNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(binding.toolbar);

        presenter = new BroadcastSchedulePresenter();
        // The presenter must be attached before moveDay(0) below, which calls it.
        presenter.attach(this, this, ScheduleDatabase.getInstance());

        WeekView weekView = getWeekView();
        weekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                // The week view requests events month by month, and this filter returns only those
                // placed in the requested month; newMonth counts from 1 while Calendar.MONTH
                // counts from 0. With more than 31 columns, the later columns fall into February
                // and are returned when that month is requested.
                List<WeekViewEvent> monthEvents = new ArrayList<>();
                for (WeekViewEvent event : events) {
                    Calendar start = event.getStartTime();
                    if (start.get(Calendar.YEAR) == newYear && start.get(Calendar.MONTH) + 1 == newMonth) {
                        monthEvents.add(event);
                    }
                }
                return monthEvents;
            }
        });
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // For example, DAY_OF_YEAR 3 in COLUMN_YEAR gives column 2. Any day outside the
                // channel columns gets an empty label.
                int column = columnOf(date);
                if (column < 0) {
                    return "";
                }
                String name = channels.get(column).getName();
                Integer number = channelNumbers.get(name);
                // A missing number, or one equal to Integer.MAX_VALUE, shows the channel name
                // alone; otherwise the number follows after a space.
                return number == null || number == Integer.MAX_VALUE ? name : name + " " + number;
            }

            @Override
            public String interpretTime(int hour) {
                // Hour labels are the bare hour number followed by a fixed suffix.
                return hour + "시";
            }
        });
        weekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {
                showEventDialog(event);
            }
        });
        // Previous and next each shift the displayed date by one day and reload.
        binding.contentMain.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveDay(-1);
            }
        });
        binding.contentMain.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveDay(1);
            }
        });

        // Offset 0 fills in the title and loads today's schedule without moving the date.
        moveDay(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings, channels and numbers may have changed on another screen
        applySettings();
        // applySettings must run first, because createEventAt reads typeColors while showSchedule
        // rebuilds the events.
        showSchedule();
    }

    public WeekView getWeekView() {
        return binding.contentMain.weekView;
    }

    private void moveDay(int days) {
        // Calendar.add rolls the month and year over, so stepping back from the first of a month
        // lands on the previous month's last day.
        displayedDate.add(Calendar.DATE, days);
        binding.contentMain.titleView.setText(new SimpleDateFormat("yyyy년 M월 d일 (E)").format(displayedDate.getTime()));
        // The presenter gets a copy, so later moves do not change the date of a load that was
        // already requested.
        presenter.loadSchedule(this, (Calendar) displayedDate.clone());
    }

    /**
     * Called off the main thread: a day's schedule, the end of a search batch, or a failed load.
     */
    @Override
    public void onResult(final ProgramSchedule programSchedule, final boolean bAllLoaded, final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finished batch only opens the search dialog and leaves the displayed schedule
                // untouched.
                if (bAllLoaded) {
                    SearchFragment.newInstance().show(getFragmentManager(), "search");
                    return;
                }
                // The schedule is replaced and shown even when throwable is set; the toast then
                // reports the failure.
                schedule = programSchedule;
                showSchedule();
                if (throwable != null) {
                    Toast.makeText(BroadcastScheduleActivity.this, "편성표를 불러오지 못했습니다", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void applySettings() {
        Map<String, Integer> settings = presenter.getSettings(this);
        WeekView weekView = getWeekView();
        // Stored sizes are multiplied by scaledDensity and truncated to whole pixels; for example,
        // 12 at 2.0 gives 24.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // An absent key leaves the week view's current text size or colour as it is.
        if (settings.containsKey("channel_time_text_size")) {
            weekView.setTextSize((int) (settings.get("channel_time_text_size") * scaledDensity));
        }
        if (settings.containsKey("program_text_size")) {
            weekView.setEventTextSize((int) (settings.get("program_text_size") * scaledDensity));
        }
        if (settings.containsKey("program_text_color")) {
            weekView.setEventTextColor(settings.get("program_text_color"));
        }
        // Unlike sizes, colours fall back to their defaults when a key is missing, so a cleared
        // setting restores its default.
        for (int type = 0; type < COLOR_SETTINGS.length; type++) {
            Integer color = settings.get(COLOR_SETTINGS[type]);
            typeColors[type] = color == null ? DEFAULT_COLORS[type] : color;
        }
    }

    private void showSchedule() {
        // Without a schedule there are no columns, so the week view is emptied.
        channels = schedule == null ? new ArrayList<ProgramSchedule.Channel>() : presenter.filterChannels(this, schedule);
        channelNumbers = presenter.getChannelNumbers(this);
        events = new ArrayList<>();
        for (int column = 0; column < channels.size(); column++) {
            for (ProgramSchedule.Program program : channels.get(column).getProgramList()) {
                // Column n is placed on day 1 + n of January in COLUMN_YEAR. Calendar is lenient
                // by default, so day 32 carries over to the first of February.
                WeekViewEvent event = createEventAt(program, COLUMN_YEAR, 1, 1 + column);
                // The id is the event's index, which is unique within one rebuild.
                event.setId(events.size());
                events.add(event);
            }
        }
        WeekView weekView = getWeekView();
        // The number of visible days is taken from the presenter, not from channels.size().
        weekView.setNumberOfVisibleDays(presenter.getChannelCount(this));
        Calendar firstColumn = Calendar.getInstance();
        // clear() drops the current time, so the target is midnight of the first column.
        firstColumn.clear();
        firstColumn.set(COLUMN_YEAR, Calendar.JANUARY, 1);
        weekView.goToDate(firstColumn);
        // This makes the week view call onMonthChange again, which now reads the new events list.
        weekView.notifyDatasetChanged();
    }

    /**
     * The column that a week view date stands for, or -1 where it stands for none.
     */
    private int columnOf(Calendar date) {
        // DAY_OF_YEAR counts from 1, so the first day of the year is column 0.
        int column = date.get(Calendar.DAY_OF_YEAR) - 1;
        return date.get(Calendar.YEAR) == COLUMN_YEAR && column < channels.size() ? column : -1;
    }

    /**
     * The program on the given date (month 1 to 12), from its start to its end time, coloured by
     * its type. A program that ends after midnight is shown up to the end of its own day.
     */
    public static WeekViewEvent createEventAt(ProgramSchedule.Program program, int year, int month, int day) {
        Calendar startTime = Calendar.getInstance();
        startTime.clear();
        // Calendar months count from 0, hence month - 1.
        startTime.set(year, month - 1, day, program.getStartHour(), program.getStartMin());
        Calendar endTime = (Calendar) startTime.clone();
        endTime.set(Calendar.HOUR_OF_DAY, program.getEndHour());
        endTime.set(Calendar.MINUTE, program.getEndMin());
        // An end at or before the start is taken as crossing midnight. For example, 23:30 to 00:30
        // gives an end of 00:30 on the same day, which is earlier, so the end becomes 23:59.
        if (!endTime.after(startTime)) {
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
        }
        WeekViewEvent event = new WeekViewEvent(0, program.getName(), startTime, endTime);
        // getType() must be 0, 1 or 2, since typeColors has three entries.
        event.setColor(typeColors[program.getType()]);
        return event;
    }

    /**
     * The reminder dialog of a program: a week view event airs on its column's channel on the
     * displayed date, a search result on its own date.
     */
    public void showEventDialog(WeekViewEvent event) {
        final String program = event.getName();
        final Calendar programStart = (Calendar) event.getStartTime().clone();
        final String channel;
        // Week view events lie on column dates and yield a column; other events, such as search
        // results on their real dates, normally yield -1.
        int column = columnOf(programStart);
        if (column >= 0) {
            channel = channels.get(column).getName();
            // The column date is replaced by the displayed date while the hour and minute are
            // kept, so the reminder refers to the real broadcast.
            programStart.set(displayedDate.get(Calendar.YEAR), displayedDate.get(Calendar.MONTH),
                    displayedDate.get(Calendar.DAY_OF_MONTH));
        } else {
            channel = channelOf(program, programStart);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 density-independent pixels are converted to pixels; the bottom is left unpadded.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        TextView info = new TextView(this);
        info.setText(program + "\n" + channel + "\n" + TimeFormatter.formatDate(programStart.getTimeInMillis()));
        layout.addView(info);
        final RadioGroup remindGroup = new RadioGroup(this);
        for (int i = 0; i < REMIND_MINUTES.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1 so that the listener maps id i + 1 back to REMIND_MINUTES[i];
            // check(1) preselects the 0-minute choice.
            button.setId(i + 1);
            button.setText(TimeFormatter.formatMinutes(REMIND_MINUTES[i]));
            remindGroup.addView(button);
        }
        remindGroup.check(1);
        layout.addView(remindGroup);
        final CheckBox weekly = new CheckBox(this);
        weekly.setText("매주 예약");
        layout.addView(weekly);
        final CheckBox nextWeek = new CheckBox(this);
        nextWeek.setText("다음주 예약");
        layout.addView(nextWeek);

        new AlertDialog.Builder(this)
                .setTitle("알림 예약")
                .setView(layout)
                .setPositiveButton("등록", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long start = programStart.getTimeInMillis();
                        // For example, the third choice has id 3, index 2 and 10 minutes, so the
                        // alarm is 600000 ms before the start. The 1000L keeps the product in long
                        // arithmetic.
                        long alarmTime = start - REMIND_MINUTES[remindGroup.getCheckedRadioButtonId() - 1] * 60 * 1000L;
                        // Both check boxes are read when the button is pressed, not when the
                        // dialog is built.
                        presenter.reserveAlarm(BroadcastScheduleActivity.this, channel, program, start, alarmTime,
                                weekly.isChecked(), nextWeek.isChecked());
                    }
                })
                .setNegativeButton("취소", null)
                .show();
    }

    /**
     * The channel of the cached schedule of that day that airs the program at that time, or "".
     */
    private static String channelOf(String program, Calendar start) {
        // The key is the year, the month counted from 1 and the day, joined by underscores without
        // padding; for example, month 3 and day 5 end in _3_5.
        String dateKey = start.get(Calendar.YEAR) + "_" + (start.get(Calendar.MONTH) + 1) + "_" + start.get(Calendar.DAY_OF_MONTH);
        ProgramSchedule day = BroadcastSchedulePresenter.scheduleCache.get(dateKey);
        if (day == null) {
            return "";
        }
        // The first program with the same name and the same start hour and minute wins, scanning
        // channels in the map's own iteration order.
        for (List<ProgramSchedule.Channel> categoryChannels : day.getCategorys().values()) {
            for (ProgramSchedule.Channel channel : categoryChannels) {
                // A null channel entry is skipped by iterating an empty list in its place.
                for (ProgramSchedule.Program item : channel == null ? new ArrayList<ProgramSchedule.Program>() : channel.getProgramList()) {
                    if (item.getName().equals(program) && item.getStartHour() == start.get(Calendar.HOUR_OF_DAY)
                            && item.getStartMin() == start.get(Calendar.MINUTE)) {
                        return channel.getName();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Today and the six days after it fill the memory cache as one batch; the search
                // dialog opens when the last has ended
                Calendar day = Calendar.getInstance();
                // The same Calendar object goes to every call and is advanced one day after it.
                for (int i = 0; i < 7; i++) {
                    presenter.loadScheduleForDate(this, day, true);
                    day.add(Calendar.DATE, 1);
                }
                return true;
            case R.id.action_alarm:
                startActivity(new Intent(this, AlarmListActivity.class));
                return true;
            case R.id.action_channel_sort:
                startActivity(new Intent(this, ChannelSortActivity.class));
                return true;
            case R.id.action_channel_select:
                // The choice is among the channels of the displayed day's schedule
                if (schedule == null) {
                    // Without a loaded schedule there is nothing to choose from, so only the
                    // failure toast is shown.
                    Toast.makeText(this, "편성표를 불러오지 못했습니다", Toast.LENGTH_SHORT).show();
                    return true;
                }
                ArrayList<String> names = new ArrayList<>();
                // Names are gathered across every category in getCategoryList order, including
                // channels that the filter currently hides.
                for (String category : schedule.getCategoryList()) {
                    for (ProgramSchedule.Channel channel : schedule.get(category)) {
                        names.add(channel.getName());
                    }
                }
                startActivity(new Intent(this, ProgramSelectionActivity.class)
                        .putStringArrayListExtra(ProgramSelectionActivity.EXTRA_CHANNELS, names));
                return true;
            case R.id.action_setting:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            default:
                // Items not handled above fall through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
