/*
 * Loads a day's broadcast schedule for the UI and reserves program reminders, backed by
 * ScheduleStorage, ScheduleDatabase and Firebase Storage. A load first checks a process-wide
 * memory cache. It then checks a stored file, whose size is compared against the remote metadata,
 * and otherwise downloads the day's zip, blocking an io thread for up to 30 seconds per remote
 * step. The result is validated, cached and reported through ScheduleCallback, either once per
 * load or once per finished batch. attach must be called before loading or reserving, because both
 * use the view and repository it sets.
 */
package ralnetro.broadcastschedule.ui.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ralnetro.broadcastschedule.alarm.AlarmScheduler;
import ralnetro.broadcastschedule.common.AppLog;
import ralnetro.broadcastschedule.model.ProgramReminder;
import ralnetro.broadcastschedule.model.ProgramSchedule;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;
import ralnetro.broadcastschedule.storage.ScheduleStorage;
import ralnetro.broadcastschedule.ui.callback.ScheduleCallback;

public class BroadcastSchedulePresenter {
    /**
     * Shared by all instances and keyed by dateKey. Only schedules that pass the check in the
     * success callback are put here. Batch loads fill it from several threads at once.
     */
    public static ConcurrentHashMap<String, ProgramSchedule> scheduleCache = new ConcurrentHashMap<>();
    /**
     * Last fetch time per dateKey. A repeat request within 10 minutes is answered from
     * scheduleCache once it holds that day.
     */
    private static ConcurrentHashMap<String, Long> requestTimes = new ConcurrentHashMap<>();

    static {
        // Loads the native library named native-lib when this class is first initialized.
        System.loadLibrary("native-lib");
    }

    private ScheduleDatabase repository;
    private ScheduleCallback view;
    /**
     * Counts batch loads still running. Each batch request increments it once and decrements it
     * once, in onSuccess or onError, and the batch result fires when it reaches zero.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * context is not used here.
     */
    public void attach(final Context context, final ScheduleCallback view, final ScheduleDatabase repository) {
        this.view = view;
        this.repository = repository;
    }

    public void loadSchedule(final Context context, Calendar cal) {
        loadScheduleForDate(context, cal, false);
    }

    /**
     * With bMulti false the loaded schedule or its error goes to the view; with bMulti true only a
     * completion signal is sent when the last outstanding batch load ends.
     */
    public void loadScheduleForDate(final Context context, final Calendar cal, final boolean bMulti) {
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH) + 1;
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        // month is one-based with no zero padding, so calendar month index 0 and day 7 give a key
        // like year_1_7, which is also the file name stem used remotely and in ScheduleStorage.
        final String dateKey = year + "_" + month + "_" + day;

        // Incremented on the calling thread before the work is queued, so the count already
        // includes this request when the io thread starts.
        if (bMulti)
            pendingRequests.incrementAndGet();

        // defer runs the body on each subscription, here on an io thread, which is why blocking
        // waits are acceptable below.
        Single.defer(new Callable<SingleSource<? extends ProgramSchedule>>() {
            @Override
            public SingleSource<? extends ProgramSchedule> call() throws Exception {
                AppLog.debug("BroadcastSchedulePresenter", "Thread=" + Thread.currentThread().getName() + "Date=" + dateKey);
                ScheduleStorage storage = ScheduleStorage.getInstance();

                long cur = System.currentTimeMillis();
                Calendar today = Calendar.getInstance();
                // The clone keeps today's time of day, so the two times differ by whole days. For
                // tomorrow, 86,400,000 ms divided by 86,400,000.0 rounds to 1, and rounding
                // absorbs an hour gained or lost at a clock change.
                Calendar requested = (Calendar) today.clone();
                requested.set(year, month - 1, day);
                Long lastRequestTime;

                // Days from today to the requested date, across month and year ends. A negative
                // value sends an existing stored file back without comparing sizes.
                int dayInterval = (int) Math.round((requested.getTimeInMillis() - today.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
                // Records that a stored file exists, so that a failed or timed-out download can
                // still fall back to it.
                boolean bExist = false;

                // Memory Cache
                lastRequestTime = requestTimes.get(dateKey);
                if (lastRequestTime != null) {
                    // 10 * 60 * 1000 = 600,000 ms. The time is recorded before fetching, so the
                    // next request within that window reads the cache, unless the load failed,
                    // was rejected or has not ended.
                    if (cur - lastRequestTime <= 10 * 60 * 1000 && scheduleCache.get(dateKey) != null) {
                        AppLog.debug("BroadcastSchedulePresenter", "DATE=" + dateKey + ", Memory Read");
                        return Single.just(scheduleCache.get(dateKey));
                    }
                    requestTimes.put(dateKey, System.currentTimeMillis());
                } else {
                    requestTimes.put(dateKey, System.currentTimeMillis());
                }

                // Remote object path is zip/<dateKey>.zip in the default Firebase Storage bucket.
                StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("zip/" + dateKey + ".zip");

                // Firebase Metadata Check
                if (storage.scheduleExists(context, dateKey)) {
                    AppLog.debug("BroadcastSchedulePresenter", "DATE=" + dateKey + ", File Exist");
                    bExist = true;

                    if (dayInterval < 0) {
                        return Single.just(storage.loadSchedule(context, dateKey));
                    }

                    // Written on the Firebase callback thread and read by the waiting io thread,
                    // hence the atomic.
                    final AtomicBoolean bMetaUpdated = new AtomicBoolean(false);
                    final Object lock = new Object();

                    storageRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                        @Override
                        public void onSuccess(StorageMetadata storageMetadata) {
                            long storedSize = storage.getScheduleSize(context, dateKey);
                            // Equal byte counts are taken as unchanged. A different size, a
                            // metadata failure or no answer within the wait all fall through to a
                            // fresh download.
                            if (storedSize == storageMetadata.getSizeBytes()) {
                                AppLog.debug("BroadcastSchedulePresenter", "DATE=" + dateKey + "Meta Info : 동일한 파일 사이즈 입니다. 변경사항이 없습니다.");
                                bMetaUpdated.set(true);
                            }

                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    });

                    synchronized (lock) {
                        // Waits at most 30,000 ms and returns earlier when a listener calls
                        // notifyAll.
                        lock.wait(30 * 1000);
                        if (bMetaUpdated.get()) {
                            AppLog.debug("BroadcastSchedulePresenter", "DATE=" + dateKey + ", File Exist");
                            return Single.just(storage.loadSchedule(context, dateKey));
                        }
                    }
                }

                // Download from Firebase
                AppLog.debug("BroadcastSchedulePresenter", "Request Network : " + dateKey);
                // Creates the schedule directory first so getFile has somewhere to write.
                final File parent = ScheduleStorage.getInstance().getScheduleDir(context);
                if (!parent.exists())
                    parent.mkdirs();
                final File localFile = ScheduleStorage.getInstance().getScheduleFile(context, dateKey);

                final AtomicBoolean bFileExist = new AtomicBoolean(false);
                final Object lock = new Object();
                storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Older stored schedules are pruned only after a successful download.
                        ScheduleStorage.getInstance().deleteOldSchedules(context);
                        bFileExist.set(true);

                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLog.error("BroadcastSchedulePresenter", "Storage getFile", e);

                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                });

                synchronized (lock) {
                    lock.wait(30 * 1000);
                    if (bFileExist.get()) {
                        ProgramSchedule schedule = ScheduleStorage.getInstance().loadSchedule(context, dateKey);
                        return Single.just(schedule);
                    }
                }

                // With neither a download nor a stored file there is nothing to return, so the
                // error reaches onError.
                if (!bExist)
                    throw new Exception("message=file not");

                // Download failed or timed out, but a stored file exists, so that older copy is
                // used.
                return Single.just(storage.loadSchedule(context, dateKey));

            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new SingleObserver<ProgramSchedule>() {
            @Override
            public void onSuccess(ProgramSchedule programSchedule) {
                AppLog.debug("BroadcastSchedulePresenter", "onSuccess");
                try {
                    // Checks the first channel of the first category. An empty category list,
                    // empty channel list or empty program list throws, is sent to onError, and is
                    // never cached.
                    List<ProgramSchedule.Channel> channelList = programSchedule.get(programSchedule.getCategoryList().get(0));
                    if (channelList.get(0).getProgramList().size() == 0) {
                        throw new Throwable("ProgramList size is Zero");
                    }
                } catch (Throwable e) {
                    onError(e);
                    return;
                }

                // Only validated schedules enter the cache, so the 10-minute memory read cannot
                // return an empty day.
                scheduleCache.put(dateKey, programSchedule);
                if (!bMulti)
                    view.onResult(programSchedule, false, null);
                else {
                    if (pendingRequests.decrementAndGet() == 0) {
                        // Batch completion carries no schedule; callers read the loaded days from
                        // scheduleCache.
                        view.onResult(null, true, null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLog.error("BroadcastSchedulePresenter", "onError", e);

                // A single load reports the error, but a failed batch load only counts down and
                // then reports completion with a null throwable.
                if (!bMulti)
                    view.onResult(null, false, e);
                else {
                    if (pendingRequests.decrementAndGet() == 0) {
                        view.onResult(null, true, null);
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Saves a reminder and schedules its alarm, showing a toast on every path. Because Toast needs
     * a thread with a Looper, this is called from the main thread.
     */
    public void reserveAlarm(final Context context,
                             final String channel,
                             final String program,
                             long start,
                             long end,
                             boolean isRecord,
                             boolean isNextWeek) {

        long now = System.currentTimeMillis();

        if (isNextWeek) {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int before being
            // added to the long times.
            start += 7 * 24 * 60 * 60 * 1000;
            end += 7 * 24 * 60 * 60 * 1000;
        }

        // Only a program that has already ended is rejected. One that has started but not ended
        // can still be reserved.
        if (now > end) {
            Toast.makeText(context, "알림 예약을 할 수 없습니다", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgramReminder reminder = new ProgramReminder();
        // The id serves both as the stored sort order and as the alarm id passed to
        // AlarmScheduler, which AlarmPresenter.deleteAlarm later cancels by.
        int id = makeRequestId(program);
        reminder.setSortOrder(id);
        reminder.setTitle(program);
        reminder.setStartTime(start);
        reminder.setEndTime(end);
        // The enabled flag stores isRecord. AlarmPresenter.getAlarms keeps an ended reminder only
        // while this is true.
        reminder.setEnabled(isRecord);

        repository.openRealm();
        repository.startTransaction();
        repository.saveAlarm(reminder);
        repository.endTransaction();


        AlarmScheduler.schedule(context,
                reminder.getSortOrder(),
                start,
                end,
                channel,
                program,
                isRecord);

        if (isNextWeek)
            Toast.makeText(context, "다음주로 알림 예약이 완료되었습니다", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "알림 예약이 완료되었습니다", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the Channel objects whose names are in the saved visible set, in that set's order.
     * When a saved set exists, it is first trimmed to names present in this schedule and saved
     * back. For example, a saved set {A, X, B} where X is absent from the schedule becomes {A, B},
     * and the method returns channels A then B.
     */
    public List<ProgramSchedule.Channel> filterChannels(Context context, ProgramSchedule schedule) {
        LinkedHashSet<String> channelNames = ScheduleStorage.getInstance().loadVisibleChannels(context);

        boolean hasPref = ScheduleStorage.getInstance().hasVisibleChannels(context);
        if (hasPref) {
            LinkedHashSet<String> filtered = new LinkedHashSet<>();

            for (String cate : schedule.getCategoryList()) {
                List<ProgramSchedule.Channel> channels = schedule.get(cate);
                for (ProgramSchedule.Channel channel : channels) {
                    if (channelNames.contains(channel.getName()))
                        filtered.add(channel.getName());
                }
            }

            ScheduleStorage.getInstance().saveVisibleChannels(context, filtered);
            channelNames = filtered;
        }

        List<ProgramSchedule.Channel> channels = new ArrayList<>();
        // Indexes channels by name across all categories; a name appearing in several categories
        // keeps its last Channel.
        HashMap<String, ProgramSchedule.Channel> hashMap = new HashMap<>();
        for (String cate : schedule.getCategoryList()) {
            for (ProgramSchedule.Channel channel : schedule.get(cate)) {
                if (channel != null)
                    hashMap.put(channel.getName(), channel);
            }
        }

        // Output order follows channelNames' insertion order, not the schedule's category order,
        // and names without a matching channel are skipped.
        for (String name : channelNames) {
            ProgramSchedule.Channel channel = hashMap.get(name);
            if (channel != null)
                channels.add(channel);
        }

        return channels;
    }

    public Set<String> getChannelNames(Context context) {
        return ScheduleStorage.getInstance().loadVisibleChannels(context);
    }

    public int getChannelCount(Context context) {
        return ScheduleStorage.getInstance().getChannelCount(context);
    }

    public void setChannelCount(Context context, int count) {
        ScheduleStorage.getInstance().saveChannelCount(context, count);
    }

    private int makeRequestId(String program) {
        // Only the current millisecond feeds the id. program has no effect, so two calls in the
        // same millisecond get the same id.
        String id = "" + System.currentTimeMillis();
        return id.hashCode();
    }

    public void setChannelNumber(Context context, String name, int no) {
        AppLog.debug("BroadcastSchedulePresenter", "channelName=" + name + ", channelNo=" + no);
        ScheduleStorage.getInstance().saveChannelNo(context, name, no);
    }

    public int getChannelNumber(Context context, String name) {
        return ScheduleStorage.getInstance().getChannelNo(context, name);
    }

    public Map<String, Integer> getChannelNumbers(Context context) {
        return ScheduleStorage.getInstance().getChannelNos(context);
    }

    public Map<String, Integer> getSettings(Context context) {
        return ScheduleStorage.getInstance().getSettings(context);
    }

    /**
     * Forwards the six display values to ScheduleStorage in the same order.
     */
    public void setSettings(Context context, int channelTimeTextSize, int programTextSize, int programTextColor,
                            int normalProgramBackgroundColor, int liveProgramBackgroundColor, int reProgramBackgroundColor) {
        ScheduleStorage.getInstance().saveSettings(context, channelTimeTextSize, programTextSize, programTextColor,
                normalProgramBackgroundColor, liveProgramBackgroundColor, reProgramBackgroundColor);
    }
}
