/*
 * Shows a month calendar whose day markers come from the event list held in AppManager, plus a
 * search box that filters those events by name. onCreate wires the views and listeners, then asks
 * for the "calendars" data. The reply lands in onGeneralAPICallBack, which has AppManager parse it
 * and Setdate turn each entry into markers from its start day to its end day. Day taps, month
 * scrolls, the month-year picker and search-result taps each fetch the markers for one day from
 * the calendar view and rebuild the list adapter for them. The events and search-result fields are
 * shared by all these handlers.
 */
package apps.yeslink.hkcmi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.CalendarEventAdapter;
import apps.yeslink.hkcmi.Adpater.SearchAdapter;
import apps.yeslink.hkcmi.Class.CalendarEvent;
import apps.yeslink.hkcmi.Class.MonthYearPickerDialog;
import apps.yeslink.hkcmi.Class.RecyclerItemClickListener;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.wanderingcan.persistentsearch.PersistentSearchView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class CalendarActivity extends BaseActivity {
    Activity mActivity;
    CompactCalendarView compactCalendarView;
    /**
     * Formats the header as the year followed by the short month name in the device locale, and is
     * reused for every header update.
     */
    private SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy MMM", Locale.getDefault());
    TextView tx_date;
    RecyclerView event_detail_layout,search_recyclerview;
    CalendarEventAdapter calendarEventAdapter;
    Context context;
    String formattedDate;
    Date c;
    ImageView next_month,pass_month,search,menu;
    PersistentSearchView search_view;
    SearchAdapter searchAdapter;
    /**
     * Markers of the day whose list is shown. Each handler that changes the selected day replaces
     * this before building a new adapter from it.
     */
    List<Event> events = new ArrayList<>();
    /**
     * Current search matches. Handlers usually swap in a new list rather than clear this one, so
     * they also build a new SearchAdapter each time. The tap handler indexes this field, so it
     * must stay the list the adapter shows.
     */
    private ArrayList<CalendarEvent> search_event_arrayList = new ArrayList<>();
    RelativeLayout search_suggest_layout,show_date_layout;
    /**
     * Request code that lets onActivityResult pick out the speech recognizer's reply.
     */
    private static final int VOICE_RECOGNITION_CODE = 9999;
    /**
     * Set once in onCreate. When false, the mic icon does nothing.
     */
    private boolean mMicEnabled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        context=this;
        mActivity=this;
        compactCalendarView = findViewById(R.id.compactcalendar_view);
        tx_date=findViewById(R.id.text);
        event_detail_layout=findViewById(R.id.event_detail_layout);
        search_view=findViewById(R.id.search_view);
        search=findViewById(R.id.search_btn);
        pass_month=findViewById(R.id.pass_month);
        next_month=findViewById(R.id.next_month);
        show_date_layout=findViewById(R.id.show_date_layout);
        search_recyclerview =findViewById(R.id.search_recyclerview);
        search_suggest_layout=findViewById(R.id.search_suggest_layout);
        // Needs search_view to be found first, since isIntentAvailable takes the package manager
        // from its context.
        mMicEnabled = isIntentAvailable(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        search_recyclerview.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        searchAdapter = new SearchAdapter(context,search_event_arrayList);
        search_recyclerview.setAdapter(searchAdapter);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        menu=findViewById(R.id.menu);
        menu.setVisibility(View.GONE);
        // The header starts at the current month before any scrolling.
        c =  Calendar.getInstance().getTime();
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        formattedDate = simpleDateFormat.format(c);
        tx_date.setText(""+formattedDate);
        pass_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.scrollLeft();
            }
        });
        next_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.scrollRight();

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SearchView","Clicked");
                // The search button only toggles whether the search view is shown. Opening and
                // closing the search itself is left to the view.
                if (search_view.getVisibility()==View.VISIBLE){
                    search_view.setVisibility(View.GONE);
                }else {
                    search_view.setVisibility(View.VISIBLE);
                }

            }
        });
        // The navigation icon closes an open search, and the end icon starts speech input.
        search_view.setOnIconClickListener(new PersistentSearchView.OnIconClickListener() {
            @Override
            public void OnNavigationIconClick() {
                if (search_view.isSearchOpen()) {
                    search_view.closeSearch();
                }
            }

            @Override
            public void OnEndIconClick() {
                startVoiceRecognition();
            }
        });
        search_view.setOnSearchListener(new PersistentSearchView.OnSearchListener() {

            @Override
            public void onSearchCleared() {
                // Clearing empties the shared list in place and binds a fresh adapter to it.
                search_event_arrayList.clear();
                searchAdapter=new SearchAdapter(context,search_event_arrayList);
                search_recyclerview.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchTermChanged(CharSequence term) {
                // Keeps events whose name contains the term, case-sensitively. An empty term
                // matches every event, since every string contains the empty string. The hits
                // replace the date panel in the suggestion panel.
                search_event_arrayList = new ArrayList<>();
                for (int i=0;i<AppManager.calendarEventArrayList.size();i++){
                    if (AppManager.calendarEventArrayList.get(i).getName().contains(term.toString())){
                        search_event_arrayList.add(AppManager.calendarEventArrayList.get(i));
                        Log.i("Search Event: ", String.valueOf(search_event_arrayList.size()));
                    }
                }
                show_date_layout.setVisibility(View.GONE);
                search_suggest_layout.setVisibility(View.VISIBLE);
                searchAdapter=new SearchAdapter(context,search_event_arrayList);
                search_recyclerview.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearch(CharSequence term) {
                // Submitting runs the same filter as typing, so the results match what was
                // suggested.
                search_event_arrayList = new ArrayList<>();
                for (int i=0;i<AppManager.calendarEventArrayList.size();i++){
                    if (AppManager.calendarEventArrayList.get(i).getName().contains(term.toString())){
                        search_event_arrayList.add(AppManager.calendarEventArrayList.get(i));
                        Log.i("Search Event: ", String.valueOf(search_event_arrayList.size()));
                    }
                }
                show_date_layout.setVisibility(View.GONE);
                search_suggest_layout.setVisibility(View.VISIBLE);
                searchAdapter=new SearchAdapter(context,search_event_arrayList);
                search_recyclerview.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                // Results are dropped only when the whole search view is hidden. Closing the
                // search while the view stays visible keeps the last matches on screen.
                if (search_view.getVisibility()!=View.VISIBLE){
                    search_event_arrayList.clear();
                    searchAdapter= new SearchAdapter(context,search_event_arrayList);
                    search_recyclerview.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                }
                hideSoftKeyboard(mActivity);
            }
        });
        // Tapping a match moves the calendar to the event's start date and lists that day's
        // markers. Position indexes search_event_arrayList, which is the list the current adapter
        // was built from.
        search_recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(context, search_recyclerview, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                show_date_layout.setVisibility(View.VISIBLE);
                search_suggest_layout.setVisibility(View.GONE);
                // The start date goes through getDate, which returns the current time if the text
                // is not yyyy-MM-dd.
                compactCalendarView.setCurrentDate(getDate(search_event_arrayList.get(position).getStart_date()));
                tx_date.setText(simpleDateFormat.format( getDate(search_event_arrayList.get(position).getStart_date())));
                events = compactCalendarView.getEvents(getDate(search_event_arrayList.get(position).getStart_date()));
                calendarEventAdapter=new CalendarEventAdapter(context,events,getDate(search_event_arrayList.get(position).getStart_date()).getTime());
                event_detail_layout.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                event_detail_layout.setAdapter(calendarEventAdapter);
                Log.i("Search item : ", String.valueOf(position));
                hideSoftKeyboard(mActivity);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        tx_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a month jumps the calendar to that month's first day and lists the
                // markers of that day.
                MonthYearPickerDialog dialog = new MonthYearPickerDialog();
                dialog.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // Pads single-digit months to two digits for the yyyy-MM-dd parser. Month
                        // 3 builds "-03-01", and month 11 builds "-11-01".
                        if (month<10){
                            compactCalendarView.setCurrentDate(getDate(year+"-0"+month+"-01"));
                        }else {
                            compactCalendarView.setCurrentDate(getDate(year+"-"+month+"-01"));
                        }

                        tx_date.setText(simpleDateFormat.format(getDate(year+"-0"+month+"-01")));
                        events = compactCalendarView.getEvents(getDate(year+"-0"+month+"-01"));
                        calendarEventAdapter=new CalendarEventAdapter(context,events,getDate(year+"-0"+month+"-01").getTime());
                        event_detail_layout.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                        event_detail_layout.setAdapter(calendarEventAdapter);
                        Log.i("Test Date Picker","year"+String.valueOf(year));
                        Log.i("Test Date Picker","month"+String.valueOf(month));

                    }
                });

                dialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
                Log.i("Date","Clicked");
            }
        });

        // The cast requires the calendar's parent to be a LinearLayout. The view is sized to half
        // the screen height reported by AppManager, and requestLayout applies the new height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) compactCalendarView.getLayoutParams();
        params.height = AppManager.getScreenSizeHeight()/2;
        compactCalendarView.requestLayout();
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Colours are ARGB ints with full alpha.
                compactCalendarView.setCurrentDayBackgroundColor(0xFF4EAD80);
                compactCalendarView.setCurrentDayTextColor(0xFFDC143C);
                // Markers for the tapped day go into a new adapter together with that day's time
                // in milliseconds.
                events = compactCalendarView.getEvents(dateClicked);
                calendarEventAdapter=new CalendarEventAdapter(context,events,dateClicked.getTime());
                event_detail_layout.setAdapter(calendarEventAdapter);
                calendarEventAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Clears the markers before Setdate re-adds every entry from AppManager's list.
                compactCalendarView.removeAllEvents();
                Setdate();
                tx_date.setText(simpleDateFormat.format(firstDayOfNewMonth));
                events = compactCalendarView.getEvents(firstDayOfNewMonth);
                calendarEventAdapter=new CalendarEventAdapter(context,events,firstDayOfNewMonth.getTime());
                event_detail_layout.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                event_detail_layout.setAdapter(calendarEventAdapter);
            }
        });
        doGetCalendars();
    }
    /**
     * Adds white markers to the calendar view for every entry in
     * AppManager.calendarEventArrayList. Each marker carries the entry's private id parsed as an
     * Integer, which throws NumberFormatException if the id isn't numeric. Existing markers are
     * not cleared first. An entry whose start and end strings are equal gets one marker. Otherwise
     * markers run day by day from start to end inclusive, and an end before the start gives none.
     */
    public void Setdate(){
        for (int i=0;i<AppManager.calendarEventArrayList.size();i++){
            if (AppManager.calendarEventArrayList.get(i).getStart_date().equals(AppManager.calendarEventArrayList.get(i).getEnd_date())){
                Event ev = new Event(Color.WHITE, milliseconds(AppManager.calendarEventArrayList.get(i).getStart_date()),
                        Integer.valueOf(AppManager.calendarEventArrayList.get(i).getPrivate_id()));
                compactCalendarView.addEvent(ev);
            }else {
                long add;
                add = milliseconds(AppManager.calendarEventArrayList.get(i).getStart_date());
                int days;
                // The day count is the whole-day span between start and end, rounded so that a
                // 23- or 25-hour day at a daylight-saving change still counts as one. If the end is
                // two days after the start, the difference is 172,800,000 ms, which gives 2. The
                // loop then adds three markers.
                days =(int)Math.round((milliseconds(AppManager.calendarEventArrayList.get(i).getEnd_date())-milliseconds(AppManager.calendarEventArrayList.get(i).getStart_date()))/ (1000 * 60 * 60 * 24.0));
                Log.i("Event differnt day",String.valueOf(days));
                // one event per day of a multi-day entry
                for (int a=0;a<days+1;a++){

                    final Event ev = new Event(Color.WHITE,add,
                            Integer.valueOf(AppManager.calendarEventArrayList.get(i).getPrivate_id()));
                    compactCalendarView.addEvent(ev);
                    // Steps by calendar day, so a daylight-saving change keeps one marker a day.
                    Calendar next = Calendar.getInstance();
                    next.setTimeInMillis(add);
                    next.add(Calendar.DAY_OF_MONTH, 1);
                    add = next.getTimeInMillis();
                }
            }

        }
    }
    /**
     * Parses yyyy-MM-dd as local midnight. On a parse failure it prints the trace and returns the
     * current time instead of null.
     */
    public Date getDate(String string){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date();
        try {
            date =   simpleDateFormat.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }
    /**
     * Same parse as getDate but yields epoch milliseconds, with 0 on failure. Setdate uses it for
     * marker times and for the day-span arithmetic.
     */
    public long milliseconds(String string){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0;
        try {
            Date d = simpleDateFormat.parse(string);
            millis = d.getTime();
            System.out.println("Date in milli :" + millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }
    /**
     * Sends the "calendars" request with no parameters. The reply comes back through
     * onGeneralAPICallBack under the same tag.
     */
    private void doGetCalendars() {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        requestGeneralAPI(context,nameValuePairs,"calendars");
    }
    @Override
    public void onGeneralAPICallBack(String result,String tag) {
        super.onGeneralAPICallBack(result, tag);
        System.out.println(tag + " Response : " + result);
        // Only the calendars reply is handled here. AppManager parses it into
        // calendarEventArrayList before the markers are built from that list.
        if (tag.equals("calendars")) {
            AppManager.ManagerGetCalendars(result);
            // View work is posted to the main thread, since the callback may come from another
            // thread. It places the markers, then lists today's.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Calendars size :",String.valueOf(AppManager.calendarEventArrayList.size()));
                    Setdate();
                    events = compactCalendarView.getEvents(System.currentTimeMillis());
                    calendarEventAdapter=new CalendarEventAdapter(context,events,System.currentTimeMillis());
                    event_detail_layout.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                    event_detail_layout.setAdapter(calendarEventAdapter);
                }
            });
            return;
        }
    }
    /**
     * Returns true when at least one activity can handle the intent under MATCH_DEFAULT_ONLY,
     * which limits the query to those with CATEGORY_DEFAULT. It returns false when no package
     * manager is returned.
     */
    private boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = search_view.getContext().getPackageManager();
        boolean isIntentAvailable = false;

        if (packageManager != null) {
            List<ResolveInfo> resolveInfo =
                    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo.size() > 0) {
                isIntentAvailable = true;
            }
        }
        return isIntentAvailable;
    }
    /**
     * Launches the system speech recognizer with a free-form model and a spoken prompt. The reply
     * arrives in onActivityResult under VOICE_RECOGNITION_CODE.
     */
    private void startVoiceRecognition() {
        if (mMicEnabled) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.speak_now));
            startActivityForResult(intent, VOICE_RECOGNITION_CODE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == VOICE_RECOGNITION_CODE) && (resultCode == RESULT_OK)) {
            // The recognizer lists candidate transcriptions best first, so the first one fills the
            // search box. The search is then closed and its suggestion menu emptied.
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            search_view.populateSearchText(results.get(0));
            search_view.closeSearch();
            hideSoftKeyboard(mActivity);
            search_view.getSearchMenu().clearItems();

        }

        // Other request codes and results go on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Hides the keyboard using the token of the activity's root window, so no particular focused
     * view has to be passed in.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }
    @Override
    public void onBackPressed() {
        // While the search view is shown, back closes it, clears its text and returns to the date
        // panel. Only otherwise does the activity handle back as usual.
        if (search_view.getVisibility()==View.VISIBLE){
            search_view.closeSearch();
            search_suggest_layout.setVisibility(View.GONE);
            search_view.populateSearchText(null);
            search_view.setVisibility(View.GONE);
            show_date_layout.setVisibility(View.VISIBLE);
        }else {
            super.onBackPressed();
        }

    }
}
