/*
 * Holds one day's broadcast schedule as a map from category name to channels, where each channel
 * is a named list of programs with start and end hour and minute. A schedule is built either by
 * putting channel lists per category or by reading JSON with Gson from a file or stream, and
 * writeFile stores it back as JSON. Gson maps the private fields by name, so renaming a field
 * changes the JSON format. getCategoryList gives the categories in a fixed display order.
 */
package ralnetro.broadcastschedule.model;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramSchedule {

    /**
     * The date fields are set only by the constructor or by Gson, and are read only by toString
     * and the JSON form.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Key is the category, with one list per category; getCategorys hands out this map live.
     */
    private Map<String,List<Channel>> channelMap;

    public ProgramSchedule(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        channelMap = new HashMap<>();
    }

    /**
     * Pairs a channel with a separate query name; toString prints the channel's name, so channel
     * must not be null there.
     */
    public static class ChannelWrapper {
        private Channel channel;
        private String queryName;

        @Override
        public String toString() {
            return "ChannelWrapper{" +
                    "channel=" + channel.getName() +
                    ", queryName='" + queryName + '\'' +
                    '}';
        }

        public ChannelWrapper(Channel channel, String queryName) {
            this.channel = channel;
            this.queryName = queryName;
        }

        public Channel getChannel() {
            return channel;
        }

        public String getQueryName() {
            return queryName;
        }
    }

    public static class Channel {
        /**
         * Starts as an empty list; set swaps in the caller's list without copying, and
         * getProgramList returns the live list.
         */
        private List<Program> programList = new ArrayList<>();
        private String name;

        public Channel(String name) {
            this.name = name;
        }

        public void set(List<Program> programList) {
            this.programList = programList;
        }

        public List<Program> getProgramList() {
            return programList;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Channel{" +
                    "name='" + name + '\'' +
                    ", programList=" + programList +
                    '}';
        }
    }

    public static class Program {
        private String name;
        private int type;
        /**
         * Start time is fixed at construction; end time has setters and stays 0:00 until they are
         * called.
         */
        private int startHour;
        private int startMin;

        private int endHour;

        public Program(String name, int type, int startHour, int startMin) {
            this.name = name;
            this.type = type;
            this.startHour = startHour;
            this.startMin = startMin;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getStartHour() {
            return startHour;
        }

        public int getStartMin() {
            return startMin;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public int getEndMin() {
            return endMin;
        }

        public void setEndMin(int endMin) {
            this.endMin = endMin;
        }

        /**
         * Still a field of Program despite its position, so toString and Gson include it.
         */
        private int endMin;

        @Override
        public String toString() {
            return "Program{" +
                    "name='" + name + '\'' +
                    ", type=" + type +
                    ", startHour=" + startHour +
                    ", startMin=" + startMin +
                    ", endHour=" + endHour +
                    ", endMin=" + endMin +
                    '}';
        }
    }

    public void put(String category, List<Channel> list) {
        // Replaces any list already stored for the category.
        channelMap.put(category, list);
    }

    public List<Channel> get(String category) {
        // Returns null for an unknown category.
        return channelMap.get(category);
    }

    public Map<String, List<Channel>> getCategorys() {
        return channelMap;
    }

    public ArrayList<String> getCategoryList() {
        ArrayList<String> categoryList = new ArrayList<>(channelMap.keySet());

        // Sorts by length first and alphabetically only on equal length, so "AB", "10" and "2"
        // come out as "2", "10", "AB", and numeric keys without leading zeros sort by value.
        Collections.sort(categoryList, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                int diff = left.length() - right.length();

                if(diff == 0)
                    return left.compareTo(right);

                return diff;
            }
        });

        return categoryList;
    }

    @Override
    public String toString() {
        return "ProgramSchedule{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", channelMap=" + channelMap +
                '}';
    }

    public static void writeFile(String fileName, ProgramSchedule programSchedule) {

        Writer writer = null;

        try {
            writer = new FileWriter(fileName);
            // IOExceptions are only printed, so the caller can't tell a failed or partial write
            // from success.
            new GsonBuilder().create().toJson(programSchedule, writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeFile(String fileName) {
        File file = new File(fileName);
        if(file.exists()) {
            // A missing file is a no-op, and the delete result is not checked.
            file.delete();
        }
    }

    public static ProgramSchedule readFile(String fileName) {

        ProgramSchedule programSchedule;

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(fileName));
            // Returns null only when the file is missing; other read or parse failures thrown by
            // Gson are not caught here.
            programSchedule = new GsonBuilder().create().fromJson(reader, ProgramSchedule.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return programSchedule;
    }

    public static ProgramSchedule readFile(InputStream inputStream) {

        ProgramSchedule programSchedule;

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // Catches every exception, parse errors included, and returns null; closing the reader
            // also closes the caller's stream, which is decoded with the platform default charset.
            programSchedule = new GsonBuilder().create().fromJson(reader, ProgramSchedule.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return programSchedule;
    }

}
