/*
 * Declares no methods; ChannelPresenter only stores an instance of it.
 */
package ralnetro.broadcastschedule.ui.callback;

public interface ScheduleViewContract {
}
