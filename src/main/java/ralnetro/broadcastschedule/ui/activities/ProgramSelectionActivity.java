/*
 * Lets the user tick which of the schedule's channels are visible and saves the ticked set through
 * ChannelPresenter when the save menu item is chosen. The channel list comes from the intent extra
 * EXTRA_CHANNELS. presenter.filterChannels reduces that list to the currently visible set, which
 * both pre-ticks the boxes and, on save, fixes the order of channels that stay visible. One
 * CheckBox per channel is kept in checkBoxes in intent order, and saving reads the boxes back from
 * that list rather than from the layout.
 */
package ralnetro.broadcastschedule.ui.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.analytics.ChannelSelectionLogger;
import ralnetro.broadcastschedule.binding.ActivityProgramSelectionBaseBinding;
import ralnetro.broadcastschedule.ui.callback.ScheduleViewContract;
import ralnetro.broadcastschedule.ui.presenter.ChannelPresenter;

/**
 * Chooses the visible channels among those of the displayed day's schedule, which the intent
 * lists in the schedule's category order.
 */
public class ProgramSelectionActivity extends AppCompatActivity implements ScheduleViewContract {

    /**
     * The caller puts the channel names under this key as an ArrayList of strings, since they are
     * read back with getStringArrayListExtra.
     */
    public static final String EXTRA_CHANNELS = "intent.channels";

    private ChannelPresenter presenter;
    /**
     * The visible set as filterChannels returned it at creation; its order decides where kept
     * channels go when saving.
     */
    private LinkedHashSet<String> visibleChannels;
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityProgramSelectionBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_program_selection);
        setSupportActionBar(binding.toolbar);

        presenter = new ChannelPresenter();
        presenter.setView(this);

        ArrayList<String> channels = getIntent().getStringArrayListExtra(EXTRA_CHANNELS);
        visibleChannels = presenter.filterChannels(this, channels);
        for (String channel : channels) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(channel);
            // A box starts ticked only when its channel is already visible.
            checkBox.setChecked(visibleChannels.contains(channel));
            binding.programLayout.addView(checkBox);
            checkBoxes.add(checkBox);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_program_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the default handling.
        if (item.getItemId() != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        }
        // Ticked channels are collected in the order the boxes were added, which is intent order.
        LinkedHashSet<String> checked = new LinkedHashSet<>();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                checked.add(checkBox.getText().toString());
            }
        }
        // Channels that stay keep their order; newly checked ones follow
        LinkedHashSet<String> selected = new LinkedHashSet<>(visibleChannels);
        // Example: visible {C, A} and boxes A, B, C all ticked. retainAll leaves {C, A} and addAll
        // appends B, giving {C, A, B}. A visible channel whose box is unticked drops out here.
        selected.retainAll(checked);
        selected.addAll(checked);
        presenter.saveChannelNames(this, selected);
        // The same set that was saved is logged.
        ChannelSelectionLogger.logChannelSelection(this, selected);
        finish();
        return true;
    }
}
