package ralnetro.broadcastschedule.ui;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * An implementation of {@link android.support.v7.widget.helper.ItemTouchHelper.Callback} that
 * enables reordering by drag and, in lists, dismissal by horizontal swipe.
 */
public class ReorderCallback extends ItemTouchHelper.Callback {

  public ReorderCallback(ItemTouchAdapter adapter) {
    listener = adapter;
  }

  /**
   * Grids drag in all four directions with swiping off. Lists drag vertically and swipe
   * horizontally; START and END follow the layout direction.
   */
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

    final int dragFlags;
    final int swipeFlags;
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      swipeFlags = 0;
    } else {
      dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
    }
    return makeMovementFlags(dragFlags, swipeFlags);
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

    if (source.getItemViewType() != target.getItemViewType()) {
      // cannot move objects of different types
      return false;
    }

    // notify the adapter to move the items
    listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    return true;
  }

  @Override
  public boolean isLongPressDragEnabled() {
    // return true, so that item is dragged with a long press. The drag is also started manually on
    // touch down of the drag handle
    return true;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    // return true, so swipe is enabled
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder source, int direction) {
    // notify the adapter to dismiss the item
    listener.onItemDismiss(source.getAdapterPosition());

  }

  @Override
  public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
      float dY, int actionState, boolean isCurrentlyActive) {

    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // fade the view as it is moved offscreen
      final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);

    } else {
      // default behaviour for drag animation
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  /**
   * Called when an item changes it's selected state, either by swipe or drag
   *
   * @param viewHolder The current view holder whose state has changed
   * @param actionState The new state of the view
   */
  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    // Only non-idle states highlight here; the idle state is restored in clearView().
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      if (viewHolder instanceof ItemTouchViewHolder) {
        ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
        itemViewHolder.onItemSelected();
      }
    }

    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);

    // A swipe leaves the alpha lowered, and a recycled view would keep it unless reset here.
    viewHolder.itemView.setAlpha(1.0f);

    // tell the view holder it's time to restore the idle state
    if (viewHolder instanceof ItemTouchViewHolder) {
      ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
      itemViewHolder.onItemClear();
    }
  }

  /**
   * Adapter that is notified of moved and dismissed items.
   */
  private final ItemTouchAdapter listener;

}
