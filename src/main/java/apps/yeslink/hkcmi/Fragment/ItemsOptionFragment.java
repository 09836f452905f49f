/*
 * Shows a searchable grid of product options and loads more of them when the list is scrolled to
 * the bottom. initView builds the list and search bar. Typing, submitting, clearing or reaching
 * the bottom sends a "productOptions" request through requestGeneralAPI, and onGeneralAPICallBack
 * receives the reply. It hands the reply to AppManager.ManagerGetProductOptions, then either
 * appends the parsed page to the static option and ID lists or shows AppManager's list in a new
 * adapter. doProgressive tells the reply handler which of those two to do, and the static lists,
 * search_text and flags are shared by every instance of the class.
 */
package apps.yeslink.hkcmi.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.AdminItemsListAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.AdminProductOptions;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;

import com.wanderingcan.persistentsearch.PersistentSearchView;
import com.wanderingcan.persistentsearch.SearchMenuItem;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * onAttach throws a RuntimeException unless the host context implements
 * OnFragmentInteractionListener.
 */
public class ItemsOptionFragment extends BaseFragment {

    private OnFragmentInteractionListener mListener;

    private PersistentSearchView search_bar;

    private RecyclerView items_list;
    private ProgressBar progress;
    public AdminItemsListAdapter adminItemsListAdapter;

    /**
     * Runs input_finish_checker after the typing delay; the same instance cancels pending checks
     * in onSearchTermChanged and onDestroy, so it must not be replaced.
     */
    private Handler handler = new Handler();
    /**
     * True from the moment a load-more request is sent until its reply is handled; it makes
     * doSearchProductOption send the ID list and makes onGeneralAPICallBack append instead of
     * replace.
     */
    private boolean doProgressive = false;
    /**
     * Latch so one arrival at the bottom sends one request; it is cleared when a page is appended,
     * or straight away when there is nothing to page. Being static, it is shared across instances.
     */
    public static boolean mHasReachedBottomOnce = false;

    private int height = 0;
    private int width = 0;

    /**
     * The check runs delay ms after the last edit and passes when the current time is past
     * last_text_edit + 500; with an edit at t=0 it runs near t=1000, and 1000 > 500, so it
     * searches.
     */
    long delay = 1000;
    long last_text_edit = 0;
    /**
     * Debounce step that sends the search only once typing has paused; isDelay is set first
     * because doSearch does nothing without it.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if ( System.currentTimeMillis() > (last_text_edit + delay - 500) ) {
                isDelay = true;
                doSearch(search_text);
            }
        }
    };
    private boolean isDelay;

    private String flag = "";
    private String edit_flag = "";
    /**
     * These static fields are assigned through this in the constructors, so each new instance
     * overwrites them for all instances.
     */
    public static ArrayList<Integer> adminProductOptionsIDArrayList;
    public static ArrayList<AdminProductOptions> adminProductOptionsArrayList;
    public static String search_text = "";
    public static boolean item_is_full = false;

    /**
     * Only this constructor sets edit_flag, which goes to the adapter; the others leave it as "".
     */
    @SuppressLint("ValidFragment")
    public ItemsOptionFragment(String flag, ArrayList<AdminProductOptions> adminProductOptionsArrayList,
                               ArrayList<Integer> existingProductOptionID,String edit_flag) {
        this.flag = flag;
        this.adminProductOptionsArrayList = adminProductOptionsArrayList;
        this.adminProductOptionsIDArrayList = existingProductOptionID;
        this.edit_flag = edit_flag;
    }

    /**
     * Also sets the static search_text, so later load-more pages for a non-category flag search
     * this text.
     */
    @SuppressLint("ValidFragment")
    public ItemsOptionFragment(String flag, String search_text,
                               ArrayList<AdminProductOptions> adminProductOptionsArrayList,
                               ArrayList<Integer> existingProductOptionID) {
        this.flag = flag;
        this.search_text = search_text;
        this.adminProductOptionsArrayList = adminProductOptionsArrayList;
        this.adminProductOptionsIDArrayList = existingProductOptionID;
    }

    @SuppressLint("ValidFragment")
    public ItemsOptionFragment(String flag, ArrayList<AdminProductOptions> adminProductOptionsArrayList,
                               ArrayList<Integer> existingProductOptionID) {
        this.flag = flag;
        this.adminProductOptionsArrayList = adminProductOptionsArrayList;
        this.adminProductOptionsIDArrayList = existingProductOptionID;
    }

    /**
     * Leaves the static lists as the last constructor set them; initView hands
     * adminProductOptionsArrayList to the adapter as is.
     */
    public ItemsOptionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater,container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.activity_items, container, false);
        items_list = view.findViewById(R.id.items_list);
        progress = view.findViewById(R.id.progress);
        setupSearchBar(view);
        // Index 1 gives two columns of square cells half the screen wide, so a 1080-pixel width
        // gives 540×540. Any other value gives one column of full-width squares. Both sizes are
        // also written to AppManager.ShopWidth and ShopHeight.
        if (AppManager.ShopListShowIndex == 1){
            items_list.setLayoutManager(new GridLayoutManager(getContext(), 2));
            height = width = AppManager.getScreenSizeWidth() / 2;
            AppManager.ShopWidth = width;
            AppManager.ShopHeight = height;
        } else {
            items_list.setLayoutManager(new GridLayoutManager(getContext(), 1));
            height = width = AppManager.getScreenSizeWidth();
            AppManager.ShopWidth = width;
            AppManager.ShopHeight = height;
        }
        items_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only when the list cannot move further down,
                // that is, at the bottom.
                if (!recyclerView.canScrollVertically(1) && !mHasReachedBottomOnce){
                    Log.i("BottoM","YES");
                    mHasReachedBottomOnce = true;
                    // No page is requested while either list is empty or item_is_full is set; the
                    // else branch reopens the latch so a later scroll can try again.
                    if (adminProductOptionsArrayList.size() != 0 && adminProductOptionsIDArrayList.size() != 0 && !item_is_full){
                        doProgressive = true;
                        progress.setVisibility(View.VISIBLE);
                        // "from_category" pages by the ID list; any other flag pages the text
                        // search with the current search_text.
                        if (flag.equals("from_category"))
                            getProductOptions();
                        else {
                            if (adminProductOptionsIDArrayList.size() != 0 && adminProductOptionsIDArrayList.size() != 0 && !item_is_full) {
                                doSearchProductOption(search_text);
                            }
                        }
                    } else {
                        mHasReachedBottomOnce = false;
                    }
                }
            }
        });
        // The adapter wraps the static list object itself, so items appended to it in
        // onGeneralAPICallBack appear after notifyDataSetChanged.
        adminItemsListAdapter = new AdminItemsListAdapter(getContext(),getActivity(),edit_flag,
                width, height,adminProductOptionsArrayList);
        items_list.setAdapter(adminItemsListAdapter);
        return view;
    }

    /**
     * Sends a "productOptions" request, and its result arrives in onGeneralAPICallBack. A load-more
     * also sends the IDs already listed, so the next page holds only new options.
     */
    public void doSearchProductOption(String search_text){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try {
            args.add(new BasicNameValuePair("search_text",search_text));
            // ArrayList.toString gives a bracketed, comma-separated form such as "[3, 7, 12]",
            // which is sent as one parameter.
            if (doProgressive) args.add(new BasicNameValuePair("product_option_ids",adminProductOptionsIDArrayList.toString()));
        } catch (Exception ignored) {
        }
        requestGeneralAPI(getContext(),args,"productOptions");
    }

    /**
     * Sends only the known IDs with no search text; whether the reply is appended depends on
     * doProgressive at the time it arrives.
     */
    private void getProductOptions(){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try {
            args.add(new BasicNameValuePair("product_option_ids",adminProductOptionsIDArrayList.toString()));
        } catch (Exception ignored) {
        }
        requestGeneralAPI(getContext(),args,"productOptions");
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean mMicEnabled;

    private static final int VOICE_RECOGNITION_CODE = 9999;

    /**
     * Does nothing when setupSearchBar found no activity for speech recognition; otherwise it
     * starts the recognizer with request code VOICE_RECOGNITION_CODE.
     */
    private void startVoiceRecognition() {
        if (mMicEnabled){
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
            startActivityForResult(intent, VOICE_RECOGNITION_CODE);
        }
    }

    private void setupSearchBar(View view){
        search_bar = view.findViewById(R.id.search_bar);
        search_bar.setVisibility(View.VISIBLE);
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Availability is checked once, when the search bar is set up.
        mMicEnabled = isIntentAvailable(voiceIntent);
        search_bar.setEndDrawable(null);
        search_bar.setOnSearchListener(new PersistentSearchView.OnSearchListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onSearchOpened() {
                openKeyboard();
            }

            @Override
            public void onSearchClosed() {
            }

            @Override
            public void onSearchCleared() {
                // Empties the known IDs before requesting, so the request carries "[]"; with
                // doProgressive false, the reply replaces the adapter.
                adminProductOptionsIDArrayList.clear();
                getProductOptions();
            }

            @Override
            public void onSearchTermChanged(CharSequence query) {
                // Each keystroke cancels the pending check, so only the last edit in a burst
                // triggers a search. An empty query posts nothing, so clearing the text sends no
                // search.
                handler.removeCallbacks(input_finish_checker);
                isDelay = false;
                if (query.length() > 0) {
                    search_text = query.toString();
                    last_text_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                }
            }

            @Override
            public void onSearch(CharSequence query) {
                // Submitting searches at once, without the debounce, and an empty query sends
                // nothing.
                search_text = query.toString();
                if (search_text.length() > 0)
                    doSearchProductOption(search_text);
                hideSoftKeyboard(getActivity());
            }
        });

        search_bar.setOnIconClickListener(new PersistentSearchView.OnIconClickListener() {
            @Override
            public void OnNavigationIconClick() {
                if (search_bar.isSearchOpen()){
                    search_bar.closeSearch();
                    hideSoftKeyboard(getActivity());
                }
            }

            @Override
            public void OnEndIconClick() {
                startVoiceRecognition();
            }
        });
        search_bar.setOnMenuItemClickListener(new PersistentSearchView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SearchMenuItem item) {
                // Picking a suggestion fills the bar and sets search_text, but sends no request
                // itself.
                search_bar.populateSearchText(item.getTitle());
                search_bar.closeSearch();
                search_text = item.getTitle();
                hideSoftKeyboard(getActivity());
                search_bar.getSearchMenu().clearItems();
            }
        });
    }

    /**
     * Rebuilds the adapter over the fragment's static list, for callers that have changed that
     * list.
     */
    public void ListUpdate(){
        adminItemsListAdapter = new AdminItemsListAdapter(getContext(),getActivity(),edit_flag,
                width, height,adminProductOptionsArrayList);
        items_list.setAdapter(adminItemsListAdapter);
        adminItemsListAdapter.notifyDataSetChanged();
    }

    public void openKeyboard(){
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSoftKeyboard
        // does.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onGeneralAPICallBack(String response, String handleFlag) {
        // The parser fills AppManager's lists first; view changes are then posted with
        // runOnUiThread.
        if (handleFlag.equals("productOptions")) {
            AppManager.ManagerGetProductOptions(response);
            if (doProgressive) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both flags are reset before the append, so the next arrival at the
                        // bottom can request again.
                        doProgressive = false;
                        mHasReachedBottomOnce = false;
                        // Appends the new page and its IDs, so the next load-more sends every ID
                        // shown so far.
                        adminProductOptionsArrayList.addAll(AppManager.adminProductOptionsArrayList);
                        adminProductOptionsIDArrayList.addAll(AppManager.adminProductOptionsIDArrayList);
                        adminItemsListAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-paging reply shows AppManager.adminProductOptionsArrayList in a
                        // new adapter rather than the fragment's static list.
                        adminItemsListAdapter = new AdminItemsListAdapter(getContext(),getActivity(),edit_flag, width, height,AppManager.adminProductOptionsArrayList);
                        items_list.setAdapter(adminItemsListAdapter);
                        adminItemsListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Check if there is any application that can handle the given intent
     */
    private boolean isIntentAvailable(Intent intent) {
        // True only when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
        final PackageManager packageManager = search_bar.getContext().getPackageManager();
        return packageManager != null
                && packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void doSearch(String s){
        // Acts only when the debounce check set isDelay, and skips empty text.
        if (isDelay){
            try {
                if (s.length() > 0) {
                    doSearchProductOption(s);
                }
            } catch (Exception ignored) { }
        }
    }

    /**
     * Static so it can be called with any activity; it hides the keyboard using the decor view's
     * window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Clears the shared searched flag on MainActivity whenever this screen stops.
        if (MainActivity.searched){
            MainActivity.searched = false;
        }

    }

    @Override
    public void onDestroy() {
        // A search still waiting on the typing delay is dropped with the screen.
        handler.removeCallbacks(input_finish_checker);
        if (MainActivity.searched){
            MainActivity.searched = false;

        }
        // Gives AppManager fresh empty ID lists.
        AppManager.adminProductOptionsIDArrayList = new ArrayList<>();
        AppManager.searchproductIDArrayList = new ArrayList<>();

        super.onDestroy();
    }




}
