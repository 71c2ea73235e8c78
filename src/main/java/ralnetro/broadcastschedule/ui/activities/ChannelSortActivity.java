/*
 * Shows the stored channel names as a drag-sortable list and writes the list's final order back
 * through ChannelPresenter whenever the screen pauses. onCreate builds one ChannelItem per name,
 * each with the number ScheduleStorage holds for it, and hands the list to ChannelAdapter. An
 * ItemTouchHelper driven by ReorderCallback moves items within that adapter. onPause then reads
 * the adapter's items, so the order saved is whatever the list shows at that moment.
 */
package ralnetro.broadcastschedule.ui.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.binding.ChannelSortBaseBinding;
import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.ChannelAdapter;
import ralnetro.broadcastschedule.ui.DragStartListener;
import ralnetro.broadcastschedule.ui.ReorderCallback;
import ralnetro.broadcastschedule.ui.callback.ScheduleViewContract;
import ralnetro.broadcastschedule.ui.presenter.ChannelPresenter;

/**
 * Orders, removes and numbers the visible channels. Leaving the screen saves the order.
 */
public class ChannelSortActivity extends AppCompatActivity implements ScheduleViewContract, DragStartListener {

    private ChannelPresenter presenter;
    private ChannelAdapter adapter;
    private ItemTouchHelper touchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelSortBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_channel_sort);
        setSupportActionBar(binding.toolbar);

        presenter = new ChannelPresenter();
        // The view is set before getChannelNames is called below.
        presenter.setView(this);

        List<ChannelAdapter.ChannelItem> items = new ArrayList<>();
        for (String name : presenter.getChannelNames(this)) {
            // Each number is looked up once, when the item is built.
            items.add(new ChannelAdapter.ChannelItem(name, ScheduleStorage.getInstance().getChannelNo(this, name)));
        }
        adapter = new ChannelAdapter(this, this, items);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        // ReorderCallback works on the same adapter that onPause reads, so a move made by dragging
        // is what gets saved.
        touchHelper = new ItemTouchHelper(new ReorderCallback(adapter));
        touchHelper.attachToRecyclerView(binding.recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // touchHelper is only assigned in onCreate, so a drag can only start after creation.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A LinkedHashSet keeps the adapter's order and drops a repeated name after its first
        // position: items X, Y, X save as X, Y.
        LinkedHashSet<String> channelNames = new LinkedHashSet<>();
        for (ChannelAdapter.ChannelItem item : adapter.getItems()) {
            channelNames.add(item.getName());
        }
        presenter.saveChannelNames(this, channelNames);
    }
}
