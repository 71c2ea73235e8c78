/*
 * Gives read access to the stored display settings map alone, without the schedule loading or
 * alarm logic that BroadcastSchedulePresenter carries.
 */
package ralnetro.broadcastschedule.ui.presenter;

import android.content.Context;

import java.util.Map;

import ralnetro.broadcastschedule.storage.ScheduleStorage;

public class ChannelMapProvider {
    /**
     * Returns the same map as BroadcastSchedulePresenter.getSettings, from
     * ScheduleStorage.getSettings.
     */
    public Map<String, Integer> getSettings(Context context) {
        return ScheduleStorage.getInstance().getSettings(context);
    }
}
