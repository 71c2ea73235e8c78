/*
 * Abstract holder of the four named views of a program-detail row, exposed as public fields. The
 * subclass collects the views and passes them to the constructor, which forwards localFieldCount
 * to ViewDataBinding.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The public final view fields are set once from the subclass constructor's collected views and
 * are never reassigned.
 */
public abstract class ProgramDetailBinding extends ViewDataBinding {
    public final LinearLayout eventLayout;
    public final TextView timeTextView;
    public final TextView channelTextView;
    public final TextView programTextView;

    protected ProgramDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout eventLayout, TextView timeTextView, TextView channelTextView, TextView programTextView) {
        // The fields are assigned after super returns, and the four view parameters must arrive in
        // the subclass's slot order.
        super(bindingComponent, root, localFieldCount);
        this.eventLayout = eventLayout;
        this.timeTextView = timeTextView;
        this.channelTextView = channelTextView;
        this.programTextView = programTextView;
    }
}
