package ralnetro.broadcastschedule;

import android.app.Application;

import com.google.firebase.crash.FirebaseCrash;

import ralnetro.broadcastschedule.storage.ScheduleDatabase;

/**
 * Application for 방송 편성표
 */

public class BroadcastApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // This runs before the handler below is installed, so an exception thrown here does not
        // reach that handler.
        ScheduleDatabase.initRealm(getApplicationContext());
        FirebaseCrash.log("Application Started");
        // Report every uncaught exception to Firebase crash reporting, then hand it to the
        // previous handler, which ends the process
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                FirebaseCrash.report(ex);
                if (previousHandler != null)
                    previousHandler.uncaughtException(thread, ex);
            }
        });
    }
}
