/*
 * Stores the user's channel choices, channel numbers, alarm type and display settings in private
 * SharedPreferences files, and manages per-day schedule files that hold a zipped JSON
 * ProgramSchedule. One shared instance is reached through getInstance, and each other method takes
 * the Context whose preferences and files directory it uses. Schedule files are addressed by a
 * date key through getScheduleFile, so the existence check, size, loading and deletion all resolve
 * the same path. loadSchedule removes a file it cannot read, and deleteOldSchedules prunes files
 * by age. The three channel preference files can be copied out and back through PreferencesBackup.
 */
package ralnetro.broadcastschedule.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

import ralnetro.broadcastschedule.common.PreferencesBackup;
import ralnetro.broadcastschedule.model.ProgramSchedule;

/**
 * Channel preferences, display settings and per-day schedule files. Schedules live as
 * "<dateKey>.dat" under the app files directory in "broadcast_schedule".
 */
public class ScheduleStorage {
    private static ScheduleStorage instance = new ScheduleStorage();

    /**
     * Returned by loadVisibleChannels when no channel preference is stored at all; the list is
     * public and mutable, so changes made to it change that fallback.
     */
    public static List<String> defaultChannels = new ArrayList<>();

    static {
        defaultChannels.add("MBC");
        defaultChannels.add("KBS1");
        defaultChannels.add("JTBC");
    }

    public static ScheduleStorage getInstance() {
        return instance;
    }

    /**
     * Clears the file and then writes the channels under the keys "0", "1", "2" and so on, in set
     * order, so removed channels leave no stale keys; for {"MBC", "JTBC"} the file ends with 0=MBC
     * and 1=JTBC.
     */
    public void saveVisibleChannels(Context context, LinkedHashSet<String> channelNames) {
        int index = 0;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_visible_channel", Context.MODE_PRIVATE).edit();
        editor.clear();
        for (String channelName : channelNames) {
            editor.putString(String.valueOf(index), channelName);
            index++;
        }
        editor.commit();
    }

    public LinkedHashSet<String> loadVisibleChannels(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref_visible_channel", Context.MODE_PRIVATE);
        // A string set under "channel_set" takes priority over the indexed keys written by
        // saveVisibleChannels, and channels then come back in that set's iteration order.
        Set<String> channelSet = preferences.getStringSet("channel_set", null);
        List<String> channels = new ArrayList<>();
        if (channelSet != null)
            for (String channelName : channelSet) {
                channels.add(channelName);
            }
        else {
            // The entry count bounds the index scan, so the keys "0" to count-1 are looked up;
            // with two saved channels, count is 2 and keys "0" and "1" are read.
            int count = preferences.getAll().size();
            for (int i = 0; i < count; i++) {
                String contained = preferences.getString(String.valueOf(i), null);
                if (contained != null)
                    channels.add(contained);
            }
            // Default channels
            if (count == 0) {
                // Only an empty preference file yields the defaults; a file whose entries are not
                // indexed channel names yields an empty set instead.
                channels.addAll(defaultChannels);
            }
        }
        // Keeps the list order and drops duplicate names.
        return new LinkedHashSet<>(channels);

    }

    /**
     * Looks only at the "channel_set" entry, so channels stored under indexed keys by
     * saveVisibleChannels count as none here.
     */
    public boolean hasVisibleChannels(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref_visible_channel", Context.MODE_PRIVATE);
        Set<String> channelSet = preferences.getStringSet("channel_set", null);
        if (channelSet == null ||
                channelSet.size() < 1) {
            return false;
        }

        return true;

    }

    public void saveChannelCount(Context context, int channelCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_visible_channel_count", Context.MODE_PRIVATE).edit();
        // getChannelCount reads the same key and returns 3 when it was never saved.
        editor.putInt("chanel_count", channelCount);
        editor.commit();
    }

    public int getChannelCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref_visible_channel_count", Context.MODE_PRIVATE);
        return preferences.getInt("chanel_count", 3);
    }

    /**
     * One int per channel, keyed by channel name in its own preference file; getChannelNos returns
     * all of them at once.
     */
    public void saveChannelNo(Context context, String channelName, int channelNo) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_channel_no", Context.MODE_PRIVATE).edit();
        editor.putInt(channelName, channelNo);
        editor.commit();
    }

    /**
     * Integer.MAX_VALUE marks a channel with no number; ChannelAdapter shows it as an empty label
     * and stores it when the number field is left empty.
     */
    public int getChannelNo(Context context, String channelName) {
        return context.getSharedPreferences("pref_channel_no", Context.MODE_PRIVATE)
                .getInt(channelName, Integer.MAX_VALUE);
    }

    /**
     * Unchecked cast: the map holds whatever values the file contains, and saveChannelNo writes
     * them as ints.
     */
    public Map<String, Integer> getChannelNos(Context context) {
        return (Map<String, Integer>) context.getSharedPreferences("pref_channel_no", Context.MODE_PRIVATE)
                .getAll();
    }

    public int getAlarmType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_alarm_type", Context.MODE_PRIVATE);
        // Returns 0 when no alarm type has been saved.
        return sharedPreferences.getInt("alarm_type", 0);
    }

    public void saveAlarmType(Context context, int alarmType) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_alarm_type", Context.MODE_PRIVATE).edit();
        editor.putInt("alarm_type", alarmType);
        editor.commit();
    }

    /**
     * Sizes of zero or less and colors equal to -2 are skipped, so callers pass those to keep the
     * stored value; for example, (0, 14, -2, -2, -2, -2) writes only the program text size. Keys
     * that are skipped keep their earlier values.
     */
    public void saveSettings(Context context, int channelTimeTextSize, int programTextSize, int programTextColor,
                             int normalProgramBackgroundColor, int liveProgramBackgroundColor, int reProgramBackgroundColor) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_setting", Context.MODE_PRIVATE).edit();
        if (channelTimeTextSize > 0)
            editor.putInt("channel_time_text_size", channelTimeTextSize);
        if (programTextSize > 0)
            editor.putInt("program_text_size", programTextSize);
        if (programTextColor != -2)
            editor.putInt("program_text_color", programTextColor);
        if (normalProgramBackgroundColor != -2)
            editor.putInt("normal_program_background_color", normalProgramBackgroundColor);
        if (liveProgramBackgroundColor != -2)
            editor.putInt("live_program_background_color", liveProgramBackgroundColor);
        if (reProgramBackgroundColor != -2) {
            editor.putInt("re_program_background_color", reProgramBackgroundColor);
        }
        editor.commit();
    }

    /**
     * Keys that were never saved are absent from the map rather than given defaults.
     */
    public Map<String, Integer> getSettings(Context context) {
        return (Map<String, Integer>) context.getSharedPreferences("pref_setting",
                Context.MODE_PRIVATE).getAll();
    }

    public boolean scheduleExists(Context context, String dateKey) {
        File file = getScheduleFile(context, dateKey);
        return file.exists();
    }

    /**
     * Removes any file in the schedule directory last modified more than five days before now,
     * whatever its date key; a file written six days ago is deleted and one written four days ago
     * stays.
     */
    public void deleteOldSchedules(Context context) {
        File scheduleDir = getScheduleDir(context);

        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        calendar.add(Calendar.DATE, -5);
        Date prevDate = calendar.getTime();
        long prevTimestamp = prevDate.getTime();
        File[] deleteList = scheduleDir.listFiles();
        // listFiles gives null when the directory does not exist yet, and then there is nothing to
        // prune.
        if (deleteList == null)
            return;
        for (File file : deleteList) {
            if (file.lastModified() < prevTimestamp) {
                file.delete();
            }
        }
    }

    public ProgramSchedule loadSchedule(Context context, String dateKey) throws Exception {
        File scheduleFile = getScheduleFile(context, dateKey);
        ZipInputStream zis = null;
        BufferedReader br = null;
        ProgramSchedule programSchedule;
        try {
            // Only the first zip entry is read, and it must hold the JSON of one ProgramSchedule.
            zis = new ZipInputStream(new FileInputStream(scheduleFile));
            zis.getNextEntry();

            br = new BufferedReader(new InputStreamReader(zis));
            programSchedule = new GsonBuilder().create().fromJson(br, ProgramSchedule.class);
            // Gson gives null for an entry with no JSON in it; that case is turned into an error
            // so the catch below deletes the file as well.
            if (programSchedule == null) {
                throw new NullPointerException("propgramSchedule is null");
            }
        } catch (Exception ex) {
            // An unreadable schedule file is removed before the error is passed on
            deleteSchedule(context, dateKey);
            // Rethrown after the deletion so the caller still learns that the load failed; once
            // the file is gone, scheduleExists for this key returns false.
            throw ex;

        } finally {
            // Each stream is closed in its own try, so a failure while closing one still lets the
            // other be closed.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return programSchedule;
    }

    public long getScheduleSize(Context context, String dateKey) {
        File file = getScheduleFile(context, dateKey);
        if (file.exists()) {
            return file.length();
        }
        // -1 tells a missing file apart from an empty one, whose length is 0.
        return -1;
    }

    public void deleteSchedule(Context context, String dateKey) {
        File file = getScheduleFile(context, dateKey);
        if (file.exists()) {
            file.delete();
        }
    }

    public File getScheduleDir(Context context) {
        // Only builds the path; nothing here creates the directory.
        return new File(context.getFilesDir(), "broadcast_schedule");
    }

    public File getScheduleFile(Context context, String dateKey) {
        File scheduleDir = getScheduleDir(context);

        // The date key is used unchanged as the file name.
        return new File(scheduleDir, dateKey + ".dat");
    }

    /**
     * Covers the channel selection, count and number files only; the alarm type and display
     * settings files are not included.
     */
    public void backupPreferences(Context context) {
        PreferencesBackup.backupPreferences(context, "pref_visible_channel");
        PreferencesBackup.backupPreferences(context, "pref_visible_channel_count");
        PreferencesBackup.backupPreferences(context, "pref_channel_no");
    }

    public void restorePreferences(Context context) {
        PreferencesBackup.restorePreferences(context, "pref_visible_channel");
        PreferencesBackup.restorePreferences(context, "pref_visible_channel_count");
        PreferencesBackup.restorePreferences(context, "pref_channel_no");
    }

}
