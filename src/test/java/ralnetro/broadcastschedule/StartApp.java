/*
 * Runs the app once under Robolectric with native graphics, a Korean locale and a 411 by 731 dp
 * screen. The schedule goes into the bucket before the main screen is started. Then the screen's
 * channel headers and events are read back and printed, and the window is drawn to a bitmap.
 */
package ralnetro.broadcastschedule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alamkanak.weekview.WeekViewEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;

/**
 * The README's start command: puts today's schedule, made from the sample in stubs/, into the
 * bucket folder target/bucket, starts the app, prints what the main screen shows and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko-w411dp-h731dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        File bucket = AppTestHelper.prepare(new File("target/bucket"));
        AppTestHelper.putSchedule(bucket, AppTestHelper.day(0), AppTestHelper.json(AppTestHelper.SAMPLE));
        System.out.println("Bucket: " + bucket.getAbsolutePath());

        BroadcastScheduleActivity activity = AppTestHelper.startMain().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Date: " + ((android.widget.TextView) activity.findViewById(R.id.title_view)).getText());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        List<String> headers = MainScreenTest.headers(activity);
        for (int column = 0; column < headers.size(); column++) {
            System.out.println("Channel " + (column + 1) + ": " + headers.get(column));
            for (WeekViewEvent event : AppTestHelper.events(activity)) {
                // Each channel column is one day of the week view, and an event belongs to column
                // c when it starts on day c + 1 of the month; column 0 prints the events dated the
                // 1st.
                if (event.getStartTime().get(Calendar.DAY_OF_MONTH) == 1 + column) {
                    System.out.println("  " + time.format(event.getStartTime().getTime()) + "-"
                            + time.format(event.getEndTime().getTime()) + " " + event.getName());
                }
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
        // put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
