package ralnetro.broadcastschedule.ui;

/**
 * Simple ViewHolder callback to allow adapters to implement swipe-to-dismiss.
 */
public interface ItemTouchViewHolder {

  /**
   * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} first registers an item as being
   * moved or swiped.
   * Implementations should update the item view to indicate its active state.
   */
  void onItemSelected();


  /**
   * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} has completed the move or swipe,
   * and the active item state should be cleared.
   */
  void onItemClear();
}
