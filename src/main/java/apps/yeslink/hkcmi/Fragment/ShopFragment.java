package apps.yeslink.hkcmi.Fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import apps.yeslink.hkcmi.Adpater.CategoryListAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;

/**
 * The shop tab: lists the product categories. MainActivity asks the server for them and hands the
 * parsed list back through ListUpdate; tapping a category opens its products.
 */
public class ShopFragment extends BaseFragment {
    private RecyclerView items_list;
    private ProgressBar progress;
    private CategoryListAdapter categoryListAdapter;

    public ShopFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_items, container, false);
        items_list = view.findViewById(R.id.items_list);
        progress = view.findViewById(R.id.progress);
        // One column of full-width rows, each image half the screen width high.
        items_list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        categoryListAdapter = new CategoryListAdapter(getContext(), R.layout.category_items_type_3,
                AppManager.getScreenSizeWidth(), AppManager.getScreenSizeWidth() / 2);
        items_list.setAdapter(categoryListAdapter);
        progress.setVisibility(View.VISIBLE);
        // A category opened from here starts with no products held, even while an earlier
        // ItemsFragment waits on the back stack with its own.
        AppManager.productIDArrayList = new ArrayList<>();
        ((MainActivity) getActivity()).doGetProductCategories();
        return view;
    }

    /**
     * Shows AppManager.categoryArrayList as it now stands.
     */
    public void ListUpdate() {
        if (categoryListAdapter != null) {
            progress.setVisibility(View.GONE);
            categoryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the activity that holds this fragment or an ItemsFragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
