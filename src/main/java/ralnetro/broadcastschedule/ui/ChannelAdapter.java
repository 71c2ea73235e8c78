/*
 * Shows a reorderable list of channels with their numbers and lets the user set each number
 * through a dialog. The adapter copies the given items into its own list, and drag moves, swipe
 * dismissals and number edits all change that list in place; getItems exposes it so the caller can
 * read the result. A drag starts from a touch on the handle, through the DragStartListener, and
 * the item-touch events then reach onItemMove and onItemDismiss. A confirmed number is written to
 * ScheduleStorage at once, while order and removals live only in the list.
 */
package ralnetro.broadcastschedule.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.storage.ScheduleStorage;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> implements ItemTouchAdapter {

    /**
     * Only the list is copied; the ChannelItem objects are shared with the caller, so number edits
     * also show through the caller's items.
     */
    private final List<ChannelItem> items = new ArrayList<>();
    private final DragStartListener dragListener;

    public ChannelAdapter(Context context, DragStartListener dragStartListener, List<ChannelItem> items) {
        dragListener = dragStartListener;

        this.items.addAll(items);

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {

        final ChannelItem item = items.get(position);
        holder.nameView.setText(item.name);
        // Integer.MAX_VALUE means no number and shows an empty label; any other value is shown as
        // digits, so 11 shows "11".
        String numberText = String.valueOf(item.number == Integer.MAX_VALUE ? "" : item.number);
        holder.numberView.setText(numberText);
        // start dragging manually on first touch
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event starts the drag, so the handle needs no long press.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // we're not doing anything with the event
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when the click happens, not when the row was bound, so the
                // dialog edits the right item after moves that did not rebind this holder.
                showNumberDialog(holder.itemView.getContext(), holder.getAdapterPosition());
            }
        });
    }

    void showNumberDialog(final Context context, final int position) {
        // The item and its name are captured here, so the dialog edits this channel even if the
        // list is reordered while the dialog is open.
        final ChannelItem item = items.get(position);
        final String channelName = item.name;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("채널번호");

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);

        builder.setPositiveButton("등록", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int number;
                // Empty input stores Integer.MAX_VALUE, which clears the shown number and makes
                // getChannelNo report no number.
                if (input.getText().toString().length() > 0) {
                    try {
                        number = Integer.parseInt(input.getText().toString());
                    } catch (NumberFormatException e) {
                        // A number past the int range is not stored; the old number stays.
                        return;
                    }

                } else {
                    number = Integer.MAX_VALUE;
                }

                // The number is saved before the item is updated and the row is redrawn, so
                // storage and the list agree by the time this handler returns.
                ScheduleStorage.getInstance().saveChannelNo(context, channelName, number);
                item.number = number;
                notifyItemChanged(position);
            }
        });

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard as soon as the dialog shows, so the number can be typed
        // straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }


    @Override
    public void onItemDismiss(int position) {
        // Removes the channel from this list only; its stored number stays in ScheduleStorage.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each call swaps the two positions it is given; for [A, B, C], a drag from 0 to 2 that
        // arrives as 0 to 1 and then 1 to 2 ends as [B, C, A].
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so it reflects the current order,
     * removals and numbers.
     */
    public List<ChannelItem> getItems() {
        return items;
    }

    /**
     * Implements ItemTouchViewHolder so the touch callback can highlight the row while it is
     * dragged or swiped and clear it afterwards.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {
        public final TextView nameView;
        public final ImageView handleView;

        public final TextView numberView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text);
            handleView = itemView.findViewById(R.id.handle);
            numberView = itemView.findViewById(R.id.channelNo);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Fully transparent, which clears the highlight set in onItemSelected().
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * A mutable pair of a channel name and a number, where the number is Integer.MAX_VALUE when no
     * number is set.
     */
    public static class ChannelItem {
        String name;
        int number;

        public ChannelItem(String name, int number) {
            this.name = name;
            this.number = number;

        }

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }
    }


}
