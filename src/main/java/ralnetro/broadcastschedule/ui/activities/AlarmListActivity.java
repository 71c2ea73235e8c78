/*
 * Shows the stored program reminders in a list and lets the user choose an alarm type from the
 * options menu. On creation the activity binds the layout and sets up the toolbar with an up
 * arrow. It then gives an AlarmPresenter the ScheduleDatabase instance and hands the presenter's
 * alarm list to an inner adapter. The menu reads the saved alarm type (0, 1 or 2) to check one
 * item, and each item's click listener saves its own number through ScheduleStorage. Each row's
 * delete button removes the reminder from the adapter and, through the presenter, from storage.
 */
package ralnetro.broadcastschedule.ui.activities;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.List;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.binding.AlarmBaseBinding;
import ralnetro.broadcastschedule.binding.ProgramItemBinding;
import ralnetro.broadcastschedule.common.AppLog;
import ralnetro.broadcastschedule.common.BindingListAdapter;
import ralnetro.broadcastschedule.common.TimeFormatter;
import ralnetro.broadcastschedule.model.ProgramReminder;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;
import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.presenter.AlarmPresenter;

public class AlarmListActivity extends AppCompatActivity {

    public static final String TAG = AppLog.simpleNameOf(AlarmListActivity.class);

    /**
     * Set in onCreate before the adapter exists, so every row's delete button finds it set.
     */
    private AlarmPresenter alarmModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlarmBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_alarm);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        binding.recyclerView.setLayoutManager(layoutManager);

        alarmModel = new AlarmPresenter();
        // The presenter is given its repository before the alarms are read on the next step.
        alarmModel.setRepository(ScheduleDatabase.getInstance());

        List<ProgramReminder> alarms = alarmModel.getAlarms();
        AlarmAdapter adapter = new AlarmAdapter(alarms);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alarm, menu);
        MenuItem soundItem = menu.findItem(R.id.action_sound);
        MenuItem vibrateItem = menu.findItem(R.id.action_vibrate);
        MenuItem voiceItem = menu.findItem(R.id.action_voice);
        // A stored type other than 0, 1 or 2 leaves no item checked.
        switch (ScheduleStorage.getInstance().getAlarmType(getApplicationContext())) {
            case 0:
                soundItem.setChecked(true);
                break;
            case 1:
                vibrateItem.setChecked(true);
                break;
            case 2:
                voiceItem.setChecked(true);
                break;
        }
        soundItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ScheduleStorage.getInstance().saveAlarmType(getApplicationContext(), 0);
                // Returning false lets the click go on to onOptionsItemSelected, which flips the
                // checked mark; the type is saved here first.
                return false;
            }
        });
        vibrateItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ScheduleStorage.getInstance().saveAlarmType(getApplicationContext(), 1);
                return false;
            }
        });
        voiceItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ScheduleStorage.getInstance().saveAlarmType(getApplicationContext(), 2);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_sound:
                // Only flips this item's checked state; the alarm type itself is saved by the
                // listener set in onCreateOptionsMenu.
                item.setChecked(!item.isChecked());
                return true;
            case R.id.action_vibrate:
                item.setChecked(!item.isChecked());
                return true;
            case R.id.action_voice:
                item.setChecked(!item.isChecked());
                return true;
            // The up arrow enabled in onCreate closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adapts the presenter's ProgramReminder list to list_alarm rows. The base class passes each
     * item to bindItemView as an Object, so it is cast back here.
     */
    class AlarmAdapter extends BindingListAdapter {

        public AlarmAdapter(List<ProgramReminder> items) {
            super(items);
        }

        @Override
        protected ProgramItemBinding inflateBinding(ViewGroup parent) {
            return DataBindingUtil.bind(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_alarm, parent, false));
        }

        @Override
        protected void bindItemView(ViewDataBinding binding, Object item) {
            bindAlarm((ProgramItemBinding) binding, (ProgramReminder) item);
        }

        protected void bindAlarm(ProgramItemBinding binding, final ProgramReminder reminder) {
            SimpleDateFormat format = new SimpleDateFormat("MM월 dd일 (E) HH시 mm분");
            // The label shows getStartTime() minus getEndTime(), formatted by
            // TimeFormatter.formatMillis, after a fixed prefix.
            long alarmTime = reminder.getStartTime() - reminder.getEndTime();

            StringBuilder builder = new StringBuilder("알림 ");
            builder.append(TimeFormatter.formatMillis(alarmTime));

            // Enabled reminders get a fixed suffix on the same label.
            if (reminder.isEnabled())
                builder.append(" (매주 예약)");

            binding.programTextView.setText(reminder.getTitle());
            // The start time is shown as month, day, weekday, hour and minute using the pattern
            // above.
            binding.dateTextView.setText(format.format(reminder.getStartTime()));
            binding.alarmDateTextView.setText(builder.toString());
            binding.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row leaves the shown list before the presenter deletes the stored alarm
                    // with the application context.
                    removeItem(reminder);
                    alarmModel.deleteAlarm(getApplicationContext(), reminder);
                }
            });
        }
    }
}
