package ralnetro.broadcastschedule.ui;

/**
 * An interface to notify an adapter of relevant events sent from the
 * {@link android.support.v7.widget.helper.ItemTouchHelper.Callback}. Implementations can decide how
 * to react to these events.
 */
public interface ItemTouchAdapter {

  /**
   * Called when an item has been dismissed by a swipe.
   *
   * @param position The position of the item dismissed.
   */
  void onItemDismiss(int position);

  /**
   * Called when an item has been dragged far enough to trigger a move. This is called every time
   * an item is shifted, and <strong>not</strong> at the end of a "drop" event.
   *
   * @param fromPosition The start position of the moved item.
   * @param toPosition   The resolved position of the moved item.
   */
  boolean onItemMove(int fromPosition, int toPosition);
}
