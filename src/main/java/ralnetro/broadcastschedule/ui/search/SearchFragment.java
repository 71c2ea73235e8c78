/*
 * Runs a dialog that searches the cached broadcast schedules by program name and lists the
 * matches. A query, either typed and submitted or passed as the query argument, clears the
 * adapter. The search then walks BroadcastSchedulePresenter.scheduleCache, keeps the days from
 * today onward and orders them by date. For each day it collects the matching programs as
 * WeekViewEvents sorted by start time. The results pile up in ResultAdapter in day order, and each
 * row is drawn with the text color and size of the host activity's week view. The host must be a
 * BroadcastScheduleActivity, because rows cast getActivity() to it and open its event dialog on a
 * tap.
 */
package ralnetro.broadcastschedule.ui.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.alamkanak.weekview.WeekViewEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.binding.ProgramDetailBinding;
import ralnetro.broadcastschedule.binding.SearchLayoutBinding;
import ralnetro.broadcastschedule.common.AppLog;
import ralnetro.broadcastschedule.model.ProgramSchedule;
import ralnetro.broadcastschedule.ui.activities.BroadcastScheduleActivity;
import ralnetro.broadcastschedule.ui.presenter.BroadcastSchedulePresenter;

public class SearchFragment extends DialogFragment {

    SearchLayoutBinding binding;
    ResultAdapter adapter;
    /**
     * scaledDensity, used to turn the week view's pixel text size into the sp units that
     * setTextSize expects.
     */
    float density;

    /**
     * The arguments bundle starts empty, so the query lookup in onActivityCreated gets null, and
     * TextUtils.isEmpty skips it unless a caller adds a query string.
     */
    public static SearchFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept so onActivityCreated and the listeners can reach the views.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_dialog, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        density = getResources().getDisplayMetrics().scaledDensity;
        adapter = new ResultAdapter();
        int orientation = getResources().getConfiguration().orientation;
        // Portrait shows one column; any other orientation uses a two-column grid.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            binding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        binding.recyclerView.setAdapter(adapter);
        binding.searchView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the search view reruns a non-empty query, then hides the soft
                        // keyboard and moves focus to the container.
                        if (!TextUtils.isEmpty(binding.searchView.getQuery().toString())) {
                            adapter.clearResults();
                            search(binding.searchView.getQuery().toString());
                            adapter.notifyDataSetChanged();
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(binding.searchView.getWindowToken(), 0);
                            binding.container.requestFocus();
                        }
                    }
                }
        );
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Results are cleared first because addResults only appends. Unlike the click
                // path, this path does not check the query for emptiness, and an empty string
                // would match every name in findPrograms.
                adapter.clearResults();
                search(query);
                adapter.notifyDataSetChanged();
                binding.container.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        binding.closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
        // setQuery with submit set to true goes through onQueryTextSubmit, so the dialog opens
        // already showing results.
        String program = getArguments().getString("query");
        if (!TextUtils.isEmpty(program)) {
            binding.searchView.setQuery(program, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // getMetrics runs after getRealMetrics on the same object, so its values are the ones used
        // below.
        display.getRealMetrics(metrics);
        display.getMetrics(metrics);
        Window dialogWindow = getDialog().getWindow();
        // The height leaves 60 dp free at the bottom. At density 2.0 that is 120 pixels, so a
        // 1920-pixel screen gives a 1800-pixel dialog.
        dialogWindow.setLayout(metrics.widthPixels, (int) (metrics.heightPixels - 60 * metrics.density));
        dialogWindow.setGravity(Gravity.TOP);
    }

    public void search(final String query) {
        // Reads the presenter's shared static cache directly; days not in the cache are not
        // searched.
        Set<Map.Entry<String, ProgramSchedule>> days = BroadcastSchedulePresenter.scheduleCache.entrySet();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // The month is made 1-based and nothing is zero-padded, so March 7, 2026 gives 2026_3_7.
        // today.equals(key) below matches only keys written the same way.
        final String today = "" + year + '_' + month + '_' + day;

        // Keep only the days from today on, in date order
        List<Map.Entry<String, ProgramSchedule>> dates =
                Observable.fromIterable(days).filter(new Predicate<Map.Entry<String, ProgramSchedule>>() {
                    @Override
                    public boolean test(Map.Entry<String, ProgramSchedule> entry) throws Exception {
                        // Keys are compared as dates, so "2027_1_1" follows "2026_12_31".
                        return dayNumber(entry.getKey()) >= dayNumber(today);
                    }
                })
                        .sorted(new Comparator<Map.Entry<String, ProgramSchedule>>() {
                            @Override
                            public int compare(Map.Entry<String, ProgramSchedule> lhs, Map.Entry<String, ProgramSchedule> rhs) {
                                // The difference of two yyyymmdd numbers stays well inside int
                                // range for real dates, and a negative result puts the earlier day
                                // first.
                                return dayNumber(lhs.getKey()) - dayNumber(rhs.getKey());
                            }
                        })
                        .toList().blockingGet();

        // Days are added in date order and each day's list is already sorted by start time, so
        // results run day by day, each day by time.
        for (int i = 0; i < dates.size(); i++) {
            Map.Entry<String, ProgramSchedule> entry = dates.get(i);
            adapter.addResults(findPrograms(entry.getKey(), entry.getValue(), query, today.equals(entry.getKey())));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A date key "year_month_day" as the number yyyymmdd, which orders the days.
     */
    private static int dayNumber(String date) {
        // For 2026_3_7 this gives 2026*10000 + 3*100 + 7 = 20260307. A key with fewer than three
        // parts, or a part that is not a number, throws.
        String[] date_arr = date.split("_");
        return Integer.parseInt(date_arr[0]) * 10000 + Integer.parseInt(date_arr[1]) * 100 + Integer.parseInt(date_arr[2]);
    }

    private List<SearchResult> findPrograms(final String date, ProgramSchedule schedule, String query, boolean today) {
        final Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);

        // The query and the program names are both lowercased, so matching ignores case.
        query = query.toLowerCase();

        Map<String, List<ProgramSchedule.Channel>> channelMap = schedule.getCategorys();
        Iterator<List<ProgramSchedule.Channel>> iter = channelMap.values().iterator();
        List<SearchResult> result = new ArrayList<>();
        while (iter.hasNext()) {
            List<ProgramSchedule.Channel> channels = iter.next();
            for (ProgramSchedule.Channel channel : channels) {
                // Null channels are logged and skipped rather than ending the search.
                if (channel != null) {
                    for (ProgramSchedule.Program program : channel.getProgramList()) {
                        if (program.getName().toLowerCase().contains(query)) {
                            // For today, skip programs that have already started
                            if (today) {
                                // Times become hhmm numbers: 14:05 gives 1405. At 14:05, a program
                                // starting at 14:05 or earlier is dropped.
                                int startTime = program.getStartHour() * 100 + program.getStartMin();
                                if (startTime <= currentHour * 100 + currentMin)
                                    continue;
                            }
                            String[] date_arr = date.split("_");
                            // The year, month and day come from the cache key, so the event is
                            // placed on that cached day.
                            WeekViewEvent event = BroadcastScheduleActivity.createEventAt(program,
                                    Integer.parseInt(date_arr[0]), Integer.parseInt(date_arr[1]), Integer.parseInt(date_arr[2]));
                            result.add(new SearchResult(channel.getName(), event));
                        }
                    }
                } else {
                    AppLog.debug("SearchDialog", "channel is null");
                }
            }
        }
        // Matches from every category and channel are merged, then ordered by each event's start
        // Calendar.
        return Observable.fromIterable(result).sorted(new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult lhs, SearchResult rhs) {
                return lhs.event.getStartTime().compareTo(rhs.event.getStartTime());
            }
        }).toList().blockingGet();
    }

    /**
     * Pairs a matching event with its channel name; the row holder reads the fields directly.
     */
    public static class SearchResult {
        private WeekViewEvent event;
        private String channelName;

        public SearchResult(String channelName, WeekViewEvent event) {
            this.event = event;
            this.channelName = channelName;
        }
    }

    private class ResultViewHolder extends RecyclerView.ViewHolder {
        ProgramDetailBinding binding;

        public ResultViewHolder(ProgramDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(final SearchResult result) {
            WeekViewEvent event = result.event;
            Calendar startTime = event.getStartTime();

            // Throws ClassCastException if the fragment is hosted by any other activity.
            final BroadcastScheduleActivity activity = (BroadcastScheduleActivity) getActivity();
            int eventTextColor = activity.getWeekView().getEventTextColor();
            // Dividing by scaledDensity turns the pixel size into sp, the unit setTextSize uses by
            // default: 24 px at 2.0 gives 12.
            int textSize = (int)(activity.getWeekView().getEventTextSize() / density);
            SimpleDateFormat format = new SimpleDateFormat("MM월 dd일 (E)\n HH시 mm분");
            binding.eventLayout.setBackgroundColor(event.getColor());
            binding.eventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row opens the host activity's event dialog for this result's
                    // event.
                    activity.showEventDialog(result.event);
                }
            });
            binding.timeTextView.setText(format.format(startTime.getTime()));
            binding.timeTextView.setTextSize(textSize);
            binding.timeTextView.setTextColor(eventTextColor);
            binding.channelTextView.setText(result.channelName);
            binding.channelTextView.setTextSize(textSize);
            binding.channelTextView.setTextColor(eventTextColor);
            binding.programTextView.setText(event.getName());
            binding.programTextView.setTextSize(textSize);
            binding.programTextView.setTextColor(eventTextColor);
        }
    }

    public class ResultAdapter extends RecyclerView.Adapter {
        /**
         * Grows only through addResults and empties only through clearResults; callers notify the
         * view themselves.
         */
        List<SearchResult> results = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever makes ResultViewHolders.
            bindResult((ResultViewHolder) holder, position);
        }

        public ResultViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            ProgramDetailBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.viewholder_program, parent, false);
            return new ResultViewHolder(binding);
        }

        public void addResults(List<SearchResult> results) {
            this.results.addAll(results);
        }

        public void clearResults() {
            results.clear();
        }

        public void bindResult(ResultViewHolder viewHolder, int position) {
            viewHolder.bind(results.get(position));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
