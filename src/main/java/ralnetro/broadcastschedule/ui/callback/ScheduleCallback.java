/*
 * Callback through which a schedule load reports one schedule, batch completion, or an error.
 */
package ralnetro.broadcastschedule.ui.callback;

import ralnetro.broadcastschedule.model.ProgramSchedule;

public interface ScheduleCallback {
    void onResult(ProgramSchedule programSchedule, boolean bAllLoaded, Throwable throwable);
}
