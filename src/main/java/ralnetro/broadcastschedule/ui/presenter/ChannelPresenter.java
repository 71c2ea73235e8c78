/*
 * Manages the set of visible channel names and the channel count through the ScheduleStorage
 * singleton, for screens that edit channel choices. filterChannels trims the saved set to channels
 * that currently exist and writes the result back, while the other methods read or write the
 * stored values directly. backupChannelSettings and restoreChannelSettings delegate to
 * ScheduleStorage's preference backup and restore. The stored view is kept but not used by any
 * method here.
 */
package ralnetro.broadcastschedule.ui.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.callback.ScheduleViewContract;

public class ChannelPresenter {
    private ScheduleViewContract view;

    public void setView(ScheduleViewContract view) {
        this.view = view;
    }

    public int getChannelCount(Context context) {
        return ScheduleStorage.getInstance().getChannelCount(context);
    }

    /**
     * When a saved set exists, keeps only names that also appear in channels, in the saved order,
     * and persists that trimmed set. Given saved {A, X, B} and channels [B, A], the result is {A,
     * B}. Without a saved set, the loaded value is returned unchanged and nothing is written.
     */
    public LinkedHashSet<String> filterChannels(Context context, ArrayList<String> channels) {
        LinkedHashSet<String> channelNames = ScheduleStorage.getInstance().loadVisibleChannels(context);

        boolean hasPref = ScheduleStorage.getInstance().hasVisibleChannels(context);
        if (hasPref) {
            LinkedHashSet<String> filtered = new LinkedHashSet<>();

            for (String channel : channels) {
                if (channelNames.contains(channel))
                    filtered.add(channel);
            }

            ScheduleStorage.getInstance().saveVisibleChannels(context, filtered);
            channelNames = filtered;
        }

        return channelNames;
    }

    public LinkedHashSet<String> getChannelNames(Context context) {
        return ScheduleStorage.getInstance().loadVisibleChannels(context);
    }

    public void setChannelCount(Context context, int count) {
        ScheduleStorage.getInstance().saveChannelCount(context, count);
    }

    public void saveChannelNames(Context context, LinkedHashSet<String> channelNames) {
        ScheduleStorage.getInstance().saveVisibleChannels(context, channelNames);
    }

    /**
     * Delegates to ScheduleStorage, which decides what is copied.
     */
    public void backupChannelSettings(Context context) {
        ScheduleStorage.getInstance().backupPreferences(context);
    }

    public void restoreChannelSettings(Context context) {
        ScheduleStorage.getInstance().restorePreferences(context);
    }
}
