/*
 * Renders one month as a grid of day cells from the "date" argument that CalendarFragment gives
 * each page. onCreateView works out the weekday of the 1st, the cell count (weeks × 7), this
 * month's events from MainActivity.eventStore and the header text, then passes them to
 * createDayAdapter. The adapter numbers cells lazily as the grid requests them, storing the
 * numbers in dayNumbers and advancing dayCounter. Each day cell shows DateFormatter text and up to
 * two event titles. Tapping a day moves the shared selection in MainActivity and lists that day's
 * events in a dialog; the arrow buttons page CalendarFragment's pager.
 */
package app.calendar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;

import base.BaseFragment;
import app.content.DateFormatter;
import app.content.PrefsHelper;
import app.content.RowViewFactory;
import app.home.CallbackListAdapter;
import app.model.CalendarEvent;
import app.model.EventStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MonthFragment extends BaseFragment {

    /**
     * Maps each 1-based grid position to its printed day number. A cell that is requested again
     * reuses its number instead of advancing dayCounter.
     */
    private HashMap<Integer, String> dayNumbers = new HashMap<>();
    /**
     * After onCreateView this sits on the month's last day; the adapter reads only its month and
     * year.
     */
    private Calendar calendar;

    /**
     * The next day number to assign. It stays 0 until the first-day cell is reached, and once it
     * passes max the remaining cells are left blank.
     */
    private int dayCounter;

    private CallbackListAdapter gridAdapter;

    /**
     * Holds only this month's events, filled in onCreateView; findEventsForDate searches just this
     * list.
     */
    private ArrayList<CalendarEvent> dayEvents = new ArrayList<>();

    /**
     * Matches the strings the grid builds, e.g. "05-03-2024"; SimpleDateFormat also accepts a
     * one-digit day such as "5-03-2024".
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    private TextView todayView;
    private View rootView;

    /**
     * Keeps the Hijri day, the text before the first space. DateFormatter output must contain a
     * space, or substring throws.
     */
    private String formatHijriDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String text = DateFormatter.format(c, getActivity());
        return text.substring(0, text.indexOf(" "));
    }

    private String formatFullDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return DateFormatter.format(c, getActivity());
    }

    /**
     * Returns null for a string that does not parse, and getView treats that as a cell with no
     * date.
     */
    private Date parseDate(String date) {
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the already fetched events that fall on the given date.
     *
     * @param date date in dd-MM-yyyy format
     * @return list of events for the day
     */
    private ArrayList<CalendarEvent> findEventsForDate(String date) {
        // An unparseable date gives an empty list. An event matches only when its Date equals the
        // parsed value exactly.
        ArrayList<CalendarEvent> eventsForDay = new ArrayList<>();
        Date d = null;
        try {
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            return eventsForDay;
        }
        // Events whose getDate throws are skipped, not fatal.
        for (CalendarEvent de : dayEvents) {
            try {
                if (de.getDate().compareTo(d) == 0) {
                    eventsForDay.add(de);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return eventsForDay;
    }


    /**
     * Compares only the zero-based month. The caller passes a single year's list, so the year is
     * already fixed.
     */
    private ArrayList<CalendarEvent> filterByMonth(ArrayList<CalendarEvent> eventList, int month) {
        ArrayList<CalendarEvent> oEvents = new ArrayList<>();
        for (CalendarEvent e : eventList) {
            try {
                Date date = e.getDate();
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int m = c.get(Calendar.MONTH);
                if (m == month) {
                    oEvents.add(e);
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return oEvents;

    }

    /**
     * Creates the adapter for the day grid (7 items per row).
     *
     * @param firstDay grid position of the first day of the month
     * @param list     grid cells
     * @param max      number of days in the month
     * @return adapter for the grid
     */
    private CallbackListAdapter createDayAdapter(final int firstDay, ArrayList<String> list, final int max) {
        return new CallbackListAdapter(list, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Makes the position 1-based so it lines up with firstDay's DAY_OF_WEEK (Sunday =
                // 1). A month starting on Tuesday has firstDay 3, so the third cell becomes day 1.
                position++;
                final RelativeLayout rowView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_item, parent, false);
                TextView date = rowView.findViewById(R.id.date);
                View background = rowView.findViewById(R.id.root);
                // Numbering assumes the grid first requests cells in ascending order, because
                // dayCounter advances only on a position's first visit.
                if (!dayNumbers.containsKey(position)) {
                    if (position == firstDay) {
                        if (dayCounter == 0) {
                            dayCounter++;
                        }
                    }
                    // Cells before firstDay (counter 0) and after max stay blank with no
                    // background. In a 30-day month the counter reaches 31 and stops filling
                    // cells.
                    if (dayCounter > 0 && dayCounter <= max) {
                        date.setText("" + dayCounter);
                        dayNumbers.put(position, "" + dayCounter);
                        dayCounter++;
                    } else {
                        background.setBackgroundResource(0);
                    }
                } else {
                    date.setText("" + dayNumbers.get(position));
                }

                // Pads the month to two digits, March giving "03". A blank cell yields "-03-2024",
                // which is 8 characters, so the length check below skips parsing it.
                int month = calendar.get(Calendar.MONTH) + 1;
                String monthString = month < 10 ? "0" : "";
                String monthString2 = monthString + month;
                final String dateString = date.getText() + "-" + monthString2 + "-" + calendar.get(Calendar.YEAR);

                // find matching events
                final ArrayList<CalendarEvent> eventsForDay = findEventsForDate(dateString);
                TextView e3 = rowView.findViewById(R.id.e3);
                Date d = null;
                if (dateString.length() > 8) {
                    d = parseDate(dateString);
                }
                if (d != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    // DAY_OF_WEEK 1 is Sunday; Sunday numbers get the accent colour.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                        date.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                    e3.setVisibility(View.VISIBLE);
                    e3.setText(formatHijriDay(d));

                    // Compares against the shared selection, not the actual date. The matching
                    // cell is recorded so that a later tap can restore its background.
                    Date td = MainActivity.selectedDate.getTime();
                    Calendar today = Calendar.getInstance();
                    today.setTime(td);

                    // highlight the selected date
                    if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                            calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                            calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                        rowView.setBackgroundColor(Color.parseColor("#eeeeee"));
                        MainActivity.selectedDayView = rowView;
                    }
                    final Date clickedDate = d;
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // move the selection to the clicked day
                            Calendar calender = Calendar.getInstance();
                            calender.setTime(clickedDate);
                            String dateStr = DateFormatter.format(calender, getActivity());
                            // The previously selected cell gets its outline drawable back, or
                            // plain white if loading it throws.
                            if (MainActivity.selectedDayView != null) {
                                try {
                                    MainActivity.selectedDayView.setBackground(getContext().getDrawable(R.drawable.outline));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MainActivity.selectedDayView.setBackgroundColor(Color.WHITE);
                                }
                            }
                            view.setBackgroundColor(Color.parseColor("#eeeeee"));
                            MainActivity.selectedDayView = view;

                            todayView.setText(dateStr);
                            // Updates the shared selection, so month pages built later highlight
                            // this day.
                            MainActivity.selectedDate.setTime(clickedDate);
                            if (eventsForDay != null && eventsForDay.size() > 0) {
                                showEventsDialog(eventsForDay, dateString);
                            }
                        }
                    });
                }
                // Only the first two titles fit in a cell; the rest appear only in the dialog.
                if (eventsForDay != null && eventsForDay.size() > 0) {
                    TextView e1 = rowView.findViewById(R.id.e1);
                    TextView e2 = rowView.findViewById(R.id.e2);
                    e1.setText(eventsForDay.get(0).getTitle());
                    e1.setVisibility(View.VISIBLE);
                    if (eventsForDay.size() > 1) {
                        e2.setText(eventsForDay.get(1).getTitle());
                        e2.setVisibility(View.VISIBLE);
                    }
                }
                return rowView;
            }
        });
    }

    /**
     * Moves the pager reached through ContainerActivity.instance by one page without animation,
     * and does nothing when instance is null. ViewPager clamps requests past the first or last
     * page.
     */
    private void setupNavButtons(ImageView next, ImageView prev) {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContainerActivity.instance != null) {
                    ViewPager pager = ContainerActivity.instance.calendarFragment.pager;
                    pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                }
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContainerActivity.instance != null) {
                    ViewPager pager = ContainerActivity.instance.calendarFragment.pager;
                    pager.setCurrentItem(pager.getCurrentItem() - 1, false);
                }
            }
        });
    }

    /**
     * Views are looked up only after show(), because the layout passed to setView is inflated when
     * the dialog is shown.
     */
    private void showEventsDialog(ArrayList<CalendarEvent> events, String date) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(R.layout.events_layout);
        dialog.setPositiveButton("OK", null);
        Dialog moreInfo = dialog.create();
        moreInfo.show();
        View v = moreInfo.getWindow().getDecorView();

        ListView eventList = v.findViewById(R.id.listView);
        eventList.setAdapter(createEventAdapter(events));
        TextView header = v.findViewById(R.id.header);
        TextView dateArabic = v.findViewById(R.id.date_arabic);

        // Parses the cell's date string back into a Date. On failure the header is hidden and the
        // full-date text stays empty.
        try {
            Date d = dateFormat.parse(date);
            header.setText(MainActivity.headerDateFormat.format(d));
            dateArabic.setText(formatFullDate(d));
        } catch (ParseException e) {
            header.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Each row shows the title in event_desc2 and the description in event_desc. event_name is
     * filled but hidden.
     */
    private CallbackListAdapter createEventAdapter(final ArrayList<CalendarEvent> events) {
        return new CallbackListAdapter(events, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.event_item, null, false);
                TextView eventName = row.findViewById(R.id.event_name);
                TextView eventDesc = row.findViewById(R.id.event_desc);
                TextView eventDesc2 = row.findViewById(R.id.event_desc2);
                String text = events.get(position).getTitle();
                eventName.setText(text);
                eventDesc2.setText(text);
                eventName.setVisibility(View.GONE);
                eventDesc.setText(events.get(position).getDescription());

                return row;
            }
        });
    }


    /**
     * Expects the zero-based Calendar.MONTH, 0 to 11; any other value throws
     * ArrayIndexOutOfBoundsException. The non-English names are used unless the "en" preference is
     * set.
     */
    public String getMonthName(int position) {
        String[] months;
        boolean isEnglish = PrefsHelper.getBooleanPref("en", getActivity());
        if (!isEnglish) {
            months = new String[]{
                    "जनवरी", "फरवरी", "मार्च", "अप्रैल", "मई", "जून", "जुलाई", "अगस्त",
                    "सितम्बर", "अक्टूबर", "नवम्बर", "दिसंबर"};
        } else {
            months = new String[]{
                    "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        }
        return months[position];
    }

    /**
     * Sets the label to today's DateFormatter text rather than the selected date. It does nothing
     * before onCreateView has assigned todayView.
     */
    public void updateTodayLabel(ArrayList<CalendarEvent> events) {
        if (todayView != null) {
            // reset the label to today's date
            String dateStr = DateFormatter.format(Calendar.getInstance(), getActivity());
            todayView.setText(dateStr);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.month_view, container, false);
        GridView gridView = rootView.findViewById(R.id.gridView);
        TextView month = rootView.findViewById(R.id.month_name); // setting header month
        TextView monthArabic = rootView.findViewById(R.id.month_name_arabic); // setting header month
        todayView = rootView.findViewById(R.id.today_date); // setting today's date

        setupNavButtons(rootView.findViewById(R.id.next), rootView.findViewById(R.id.prev));
        // Missing arguments or an unparseable date fall back to the current month.
        String dateStr = getArguments() != null ? getArguments().getString("date", "") : "";
        Date inputDate;
        try {
            inputDate = MainActivity.pageDateFormat.parse(dateStr);
        } catch (ParseException e) {
            inputDate = Calendar.getInstance().getTime();
            e.printStackTrace();
        }
        calendar = Calendar.getInstance();
        // The grid's weeks start on Sunday, whatever the locale's week.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Counts the partial week holding the 1st as week 1, so every partial week gets a row. A
        // 31-day month starting on Saturday spans 6 weeks, giving 42 cells.
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.setTime(inputDate);
        // The label starts on the shared selected date, which can lie outside this page's month.
        String todayDateString = DateFormatter.format(MainActivity.selectedDate, getActivity());
        todayView.setText(todayDateString);

        calendar.set(Calendar.DATE, 1);
        // Ranges from 1 (Sunday) to 7 (Saturday), the same scale as the adapter's 1-based
        // positions.
        final int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
        final ArrayList<String> list = new ArrayList<String>();
        int monthLength = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) * 7; //gridview items (weeks*7)
        for (int i = 0; i < monthLength; i++) {
            // The day factory never reads these strings.
            list.add(i + "");
        }
        final int monthOfYear = calendar.get(Calendar.MONTH);

        // getting events from store
        EventStore.YearEvents yearEvents = MainActivity.eventStore.getYear(calendar.get(Calendar.YEAR) + "");
        if (yearEvents != null) {
            dayEvents = filterByMonth(yearEvents.getEvents(), monthOfYear);
        }
        month.setText(getMonthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
        String monthNameString = DateFormatter.format(calendar, getActivity());
        // Keeps the text from the first space onward, leading space included, for the 1st and the
        // last day. Each DateFormatter result must contain a space, or substring throws.
        String startDate = monthNameString.substring(monthNameString.indexOf(" "), monthNameString.length());
        // Moves to the last day, so the max read below is the month length. The month and year
        // used by getView are unchanged.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        String endDate = DateFormatter.format(calendar, getActivity());

        monthArabic.setText(startDate + " - " + endDate.substring(endDate.indexOf(" "), endDate.length()));

        // Numbering starts fresh for this view; the adapter sets the counter to 1 when it reaches
        // firstDay.
        dayCounter = 0;
        final int max = calendar.getActualMaximum(Calendar.DATE);

        gridAdapter = createDayAdapter(firstDay, list, max);
        gridView.setAdapter(gridAdapter);
        return rootView;
    }


}
