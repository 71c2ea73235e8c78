/*
 * Turns minute counts into Korean relative-time text and millisecond timestamps into a Korean date
 * string.
 */
package ralnetro.broadcastschedule.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormatter {

    /**
     * Uses the default locale for the weekday name and the default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM월 dd일 (E) HH시 mm분");

    public static String formatMinutes(int remindBeforeStartTime) {
        StringBuilder stringBuilder = new StringBuilder();

        // For 90 this gives hours 1 and minutes 30, so the result is "1시간 30분 전"; 60 gives "1시간 전"
        // and 0 gives "정각".
        int hours = remindBeforeStartTime / 60;
        int minutes = remindBeforeStartTime % 60;

        if(remindBeforeStartTime == 0) {
            stringBuilder.append("정각");
        } else {
            if(hours != 0) {
                stringBuilder.append(hours);
                stringBuilder.append("시간");
            }
            if(hours != 0 && minutes != 0) {
                stringBuilder.append(" ");
            }

            if(minutes != 0) {
                stringBuilder.append(minutes);
                stringBuilder.append("분");
            }
            stringBuilder.append(" 전");
        }

        return stringBuilder.toString();
    }

    public static String formatMillis(long startTime) {
        // Truncates to whole minutes, so 5,400,000 ms gives 90, and anything under 60,000 ms gives
        // "정각".
        return formatMinutes((int)(startTime/1000L/60L));
    }

    public static String formatDate(long timeMillis) {
        Date date = new Date(timeMillis);
        return dateFormat.format(date);
    }
}
