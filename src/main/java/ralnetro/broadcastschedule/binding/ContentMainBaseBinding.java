/*
 * Abstract base for the content_main bindings, holding the ad view, the header with its title and
 * previous and next buttons, the content layout and the WeekView calendar. ActivityMainBinding
 * casts the included content_main binding to this type, so code reaching these views through
 * contentMain sees only these fields.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.google.android.gms.ads.AdView;

public abstract class ContentMainBaseBinding extends ViewDataBinding {
    public final AdView adView;

    public final LinearLayout contentLayout;
    public final TextView titleView;
    public final RelativeLayout headerLayout;

    public final ImageButton previousButton;

    public final ImageButton nextButton;
    public final WeekView weekView;

    /**
     * Each field is assigned only here, from views the subclass passes in, and none is checked for
     * null.
     */
    protected ContentMainBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, AdView adView, LinearLayout contentLayout, TextView titleView, RelativeLayout headerLayout, ImageButton previousButton, ImageButton nextButton, WeekView weekView) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.headerLayout = headerLayout;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.weekView = weekView;
    }
}
