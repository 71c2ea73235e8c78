/*
 * Sends one Firebase Analytics SELECT_CONTENT event for each selected channel, and every event
 * carries the device's Android ID as item id and a fixed item name.
 */
package ralnetro.broadcastschedule.analytics;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

public class ChannelSelectionLogger {

    public static void logChannelSelection(Context context, Set<String> selectedChannels) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SELECTED_CHANNEL");

        for(String channel: selectedChannels) {
            // One bundle is reused and only CONTENT_TYPE changes on each pass, so each event names
            // its own channel; an empty set sends no event.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, channel);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}
