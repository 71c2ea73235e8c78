/*
 * Abstract holder of the four named views of an alarm list row, exposed as public fields. The
 * subclass collects the views and passes them to the constructor, which forwards localFieldCount
 * to ViewDataBinding.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The public final view fields are set once from the subclass constructor's collected views and
 * are never reassigned.
 */
public abstract class ProgramItemBinding extends ViewDataBinding {
    public final TextView programTextView;
    public final TextView dateTextView;
    public final TextView alarmDateTextView;
    public final Button deleteButton;

    protected ProgramItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, TextView programTextView, TextView dateTextView, TextView alarmDateTextView, Button deleteButton) {
        // The fields are assigned after super returns, and the four view parameters must arrive in
        // the subclass's slot order.
        super(bindingComponent, root, localFieldCount);
        this.programTextView = programTextView;
        this.dateTextView = dateTextView;
        this.alarmDateTextView = alarmDateTextView;
        this.deleteButton = deleteButton;
    }
}
