/*
 * Shows products in a RecyclerView grid and pages more of them in when the user scrolls to the
 * bottom. The product and ID lists are static, so the ones passed to a constructor are shared with
 * every instance. A bottom hit sends a category or search request that carries the IDs already
 * shown. AppManager parses the reply in onGeneralAPICallBack, and the new page is appended and the
 * adapter refreshed on the UI thread. doProgressive and mHasReachedBottomOnce mark a page in
 * flight; a reply, error, timeout or no-network report clears them so the next bottom hit can load
 * again.
 */
package apps.yeslink.hkcmi.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.ItemsListAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.Product;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Shows a grid of products and loads more of them when the list is scrolled to the bottom.
 * Activities that contain this fragment must implement the
 * {@link ShopFragment.OnFragmentInteractionListener} interface.
 */
public class ItemsFragment extends BaseFragment {

    private RecyclerView items_list;

    /**
     * Shown products and their IDs, appended to together; static, so a constructor replaces them
     * for every instance.
     */
    public static ArrayList<Integer> productIDArrayList = new ArrayList<>();
    public static ArrayList<Product> productArrayList = new ArrayList<>();

    /**
     * Latch set on the first bottom hit so further scroll events send no second page request while
     * one is pending. It is cleared when a page arrives or fails, or when there is nothing to
     * load.
     */
    public static boolean mHasReachedBottomOnce;
    private ProgressBar progress;
    /**
     * True while a next-page request is pending; decides whether a reply is appended to the list
     * or replaces the adapter.
     */
    private boolean doProgressive = false;
    private int product_category_id;
    public static String search_text = "";
    /**
     * When true, bottom hits stop asking for more pages; it is only read here.
     */
    public static boolean item_is_full = false;
    /**
     * "from_category" routes bottom hits to the category request; any other value routes them to
     * the search request.
     */
    private String flag = "";

    private ShopFragment.OnFragmentInteractionListener mListener;
    public ItemsListAdapter itemsListAdapter;
    private int height = 0, width = 0;

    public ItemsFragment() {
    }

    /**
     * Category mode: binds the fragment to product_category_id and makes the given lists the
     * shared static lists.
     */
    @SuppressLint("ValidFragment")
    public ItemsFragment(int product_category_id , String fromCategory,ArrayList<Product> productArrayList, ArrayList<Integer> productIDArrayList) {

        this.product_category_id = product_category_id;
        this.flag = fromCategory;
        this.productArrayList = productArrayList;
        this.productIDArrayList = productIDArrayList;

    }
    /**
     * Search mode: search_text is static too, so the text set here is shared with every instance.
     */
    @SuppressLint("ValidFragment")
    public ItemsFragment(String flag ,String search_text, ArrayList<Product> productArrayList,ArrayList<Integer> productIDArrayList) {
        this.flag = flag;
        this.search_text = search_text;
        this.productArrayList = productArrayList ;
        this.productIDArrayList = productIDArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_items, container, false);
        items_list = view.findViewById(R.id.items_list);
        progress = view.findViewById(R.id.progress);
        // Index 1 gives two columns of square cells half the screen wide, e.g. a 1080 px screen
        // gives 540×540 cells. Any other value gives one column of 1080×1080 cells. The size is
        // also stored in AppManager.ShopWidth and ShopHeight.
        if (AppManager.ShopListShowIndex == 1) {
            items_list.setLayoutManager(new GridLayoutManager(getContext(), 2));
            width = AppManager.getScreenSizeWidth()/2;
            height = AppManager.getScreenSizeWidth()/2;
            AppManager.ShopHeight = height ;
            AppManager.ShopWidth = width;
        }
        else {
            items_list.setLayoutManager(new GridLayoutManager(getContext(), 1));
            width = AppManager.getScreenSizeWidth();
            height = AppManager.getScreenSizeWidth();

            AppManager.ShopHeight = height ;
            AppManager.ShopWidth = width;
        }
        items_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only when the list cannot move further down,
                // that is, when the last row is in view.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!mHasReachedBottomOnce) {
                        Log.i("BottoM", "YES");
                        mHasReachedBottomOnce =  true;
                        // Load a page only when something is already shown and item_is_full is not
                        // set; otherwise the latch is reset below so a later bottom hit is checked
                        // again.
                        if (productArrayList.size() != 0 && productIDArrayList.size() != 0 && !item_is_full) {
                            doProgressive = true;
                            progress.setVisibility(View.VISIBLE);
                            if(flag.equals("from_category")) {
                                doGetProduct();
                            }
                            else{
                                // A search page also needs AppManager's search lists to be
                                // non-empty.
                                if(AppManager.searchProductArrayList.size() != 0 && AppManager.searchproductIDArrayList.size() != 0 && !item_is_full){
                                doSearchProduct(search_text);
                                    }
                                else{
                                    // Nothing is sent, so the next bottom hit may try again.
                                    pageFailed();
                                }
                                }
                            }
                        else{
                            mHasReachedBottomOnce = false;
                        }
                    }
                }
            }
            });
        // The adapter wraps the shared productArrayList, so appending to that list and calling
        // notifyDataSetChanged is enough to show a new page.
        itemsListAdapter = new ItemsListAdapter(getContext(), getActivity(), width, height , productArrayList );
        items_list.setAdapter(itemsListAdapter);
        return view;
    }

    /**
     * Sends the search text and the IDs already shown under handleFlag "searchProduct".
     * product_ids uses the list's toString form, e.g. IDs 3, 7 and 12 become "[3, 7, 12]".
     */
    public void doSearchProduct(String search){
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        try {
            params.add(new BasicNameValuePair("search_text", search));
            params.add(new BasicNameValuePair("product_ids", productIDArrayList.toString()));
        } catch (Exception e) {
        }
        requestGeneralAPI(getContext(), params, "searchProduct");
    }


    /**
     * Category page request under handleFlag "products", with the shown IDs in the same "[3, 7,
     * 12]" form as doSearchProduct.
     */
    private void doGetProduct() {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        try {
            params.add(new BasicNameValuePair("product_category_id", String.valueOf(product_category_id)));
            params.add(new BasicNameValuePair("product_ids", productIDArrayList.toString()));
        } catch (Exception e) {
        }
        requestGeneralAPI(getContext(), params, "products");
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks ShopFragment's listener interface fails at once with a
        // RuntimeException.
        if (context instanceof ShopFragment.OnFragmentInteractionListener) {
            mListener = (ShopFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Binds a new adapter to the current static list; items_list is set only in onCreateView, so
     * call this after the view exists.
     */
    public void ListUpdate(){
        itemsListAdapter = new ItemsListAdapter(getContext(), getActivity(), width, height, productArrayList);
        items_list.setAdapter(itemsListAdapter);
        itemsListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onGeneralAPICallBack(String response, String handleFlag) {
        // A reply that comes after the fragment has left its activity has no screen to fill.
        if (getActivity() == null) return;
        // Replies may arrive off the UI thread, so list and view changes go through runOnUiThread.
        // doProgressive tells ManagerGetProduct whether this reply is a next page.
        if (handleFlag.equals("products")) {
            AppManager.ManagerGetProduct(response , doProgressive);
            if(doProgressive){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doProgressive = false;
                        mHasReachedBottomOnce = false;

                        // The parsed page is read from AppManager.productArrayList and
                        // productIDArrayList; adding it to the shared lists extends what the
                        // adapter already shows.
                        productArrayList.addAll(AppManager.productArrayList);
                        productIDArrayList.addAll(AppManager.productIDArrayList);
                        itemsListAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                    }
                });

            }
            else{
                // A reply that is not a next page appends nothing; it binds a new adapter over
                // productArrayList.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemsListAdapter = new ItemsListAdapter(getContext(), getActivity(), width, height , productArrayList);
                        items_list.setAdapter(itemsListAdapter);
                        itemsListAdapter.notifyDataSetChanged();

                    }
                });
            }


        } else if (handleFlag.equals("searchProduct")) {
            // Same flow as the category branch, but the page is read from AppManager's search
            // lists.
            AppManager.ManagerGetSearchProduct(response , doProgressive);
            if(doProgressive){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doProgressive = false;
                        mHasReachedBottomOnce = false;

                        productArrayList.addAll(AppManager.searchProductArrayList);
                        productIDArrayList.addAll(AppManager.searchproductIDArrayList);
                        itemsListAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                    }
                });

            }
            else{
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemsListAdapter = new ItemsListAdapter(getContext(), getActivity(), width, height , productArrayList);
                        items_list.setAdapter(itemsListAdapter);
                        itemsListAdapter.notifyDataSetChanged();

                    }
                });
            }


            }
        }

    @Override
    public void onResume() {
        super.onResume();
     }

    /**
     * A page request that fails ends the wait, so the next bottom hit tries again.
     */
    private void pageFailed() {
        doProgressive = false;
        mHasReachedBottomOnce = false;
        progress.setVisibility(View.GONE);
    }

    /**
     * Each of the three failure callbacks ends the wait through pageFailed on the UI thread,
     * because pageFailed changes a view; a detached fragment skips it.
     */
    @Override
    public boolean onError(String apiTag, int code, String message) {
        if (getActivity() != null) getActivity().runOnUiThread(this::pageFailed);
        return false;
    }

    @Override
    public void onHttpTimeout(String apiTag, int code) {
        if (getActivity() != null) getActivity().runOnUiThread(this::pageFailed);
    }

    @Override
    public void onNoNetwork(String apiTag) {
        if (getActivity() != null) getActivity().runOnUiThread(this::pageFailed);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen clears MainActivity.searched.
        if(MainActivity.searched) {
            MainActivity.searched = false;
        }
    }

    @Override
    public void onDestroy() {
        if(MainActivity.searched) {
            MainActivity.searched = false;
        }
        // AppManager's two ID lists are replaced by fresh empty lists here; its product lists are
        // left as they are.
        AppManager.productIDArrayList = new ArrayList<>();
        AppManager.searchproductIDArrayList = new ArrayList<>();
        super.onDestroy();
    }
}
