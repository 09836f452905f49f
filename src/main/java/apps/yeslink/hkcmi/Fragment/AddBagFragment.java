/*
 * Shows one product's photos, name, price, description and stock, and adds a chosen quantity of it
 * to the app-wide cart list held in AppManager. initView fills the screen. For a product with
 * exactly one option, it works out how much of that option can still be added by subtracting what
 * the cart already holds. onClick then steps the quantity within that limit and either grows an
 * existing cart line or appends a new one. A product with several options instead opens a bottom
 * dialog through show_dialog, whose listeners share the current option index and the fields
 * items_total_count and current_inventory with the fragment. After every successful add, the cart
 * is saved and the badge text refreshed through the hosting MainActivity.
 */
package apps.yeslink.hkcmi.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apps.yeslink.hkcmi.Adpater.AddBagPhotoListAdapter;
import apps.yeslink.hkcmi.Adpater.AddBagPhotoPagerAdapter;
import apps.yeslink.hkcmi.Adpater.OptionGridAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.OptionMedia;
import apps.yeslink.hkcmi.Class.Product;
import apps.yeslink.hkcmi.Class.ProductOptions;
import apps.yeslink.hkcmi.Class.ShopCartItems;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;

import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

/**
 * Acts as its own click listener for the quantity buttons, the add button and the description
 * toggle; onClick dispatches on the view id.
 */
public class AddBagFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only by the three-argument constructor; used for resources, Glide loads, the option grid
     * adapter and the cast to MainActivity when saving the cart.
     */
    private Context context;
    private Activity mActivity;

    private RecyclerView item_multi_photo;
    private ViewPager item_multi_photo_pager;
    private IndefinitePagerIndicator recyclerview_pager_indicator;
    private RelativeLayout item_multi_photo_layout;
    private RelativeLayout add_reduce_layout;
    private ImageButton add, reduce;
    private TextView items_name, items_price, items_description, items_inventory;
    private TextView add_bag_count;
    private ImageView extend;
    private AddBagPhotoPagerAdapter addBagPhotoPagerAdapter;
    private Button AddBagBtn;
    private Product product;

    /**
     * Quantity being chosen. It starts at 1 in initView and is shared by the screen controls and
     * the option dialog, so a quantity picked in one carries into the other.
     */
    private int items_total_count;
    /**
     * Price of the chosen quantity, rounded to one decimal place by setItemCountNPrice; the dialog
     * keeps its own price in a one-element array instead.
     */
    private double items_total_price;
    /**
     * Not assigned in this class, so it keeps its default of 0 where it is passed to the photo
     * adapters and to show_dialog.
     */
    private int product_position;
    /**
     * Set once the option dialog is shown and cleared when that dialog is cancelled.
     */
    private boolean showed = false;
    /**
     * Kept as a field so the dialog's add button can dismiss the dialog after updating the cart.
     */
    private Dialog bottomDialog;
    /**
     * height is the option dialog's height and width sizes the dialog image; both are taken from
     * the display metrics in initView.
     */
    private int height, width;
    /**
     * How many more of the selected option can be added: the option's inventory minus the count of
     * its cart line, if there is one. Example: inventory 10 with 3 already in the cart gives 7. It
     * can reach zero or below when the cart holds the whole stock.
     */
    private int current_inventory;

    /**
     * Whether the cart holds a line for the single option shown. In the single-option path it
     * decides between growing that line and appending a new one; after the first add it is left
     * true, so later adds on this screen merge.
     */
    private boolean is_exist = false;

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The host activity as listener, set in onAttach and cleared in onDetach; onButtonPressed
     * forwards only while it is set.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Leaves product and context null, so a fragment built this way, by newInstance or by the
     * system, is popped in onCreateView.
     */
    public AddBagFragment() {
    }

    /**
     * The only constructor that sets product and context. initView dereferences both; a fragment
     * the system re-creates through the empty constructor closes instead.
     */
    @SuppressLint("ValidFragment")
    public AddBagFragment(Product product, Context context, Activity mActivity) {
        this.product = product;
        this.context = context;
        this.mActivity = mActivity;
    }

    /**
     * Builds the fragment through the empty constructor, so product stays null; only the two
     * strings reach the fragment, through its arguments bundle.
     */
    public static AddBagFragment newInstance(String param1, String param2) {
        AddBagFragment fragment = new AddBagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment came from newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system without its product, there is nothing to show, so the screen
        // goes back to the list.
        if (product == null) {
            getFragmentManager().popBackStack();
            return null;
        }
        return initView(inflater, container);
    }

    /**
     * Inflates the layout, fills the text fields, attaches both photo adapters to the shared pager
     * indicator, and then decides which controls respond. It reads option 0 before checking the
     * option count, so the product must have at least one option.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_add_bag, container, false);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Integer division comes first: a 2400-pixel-high screen gives 2400 / 4 * 3 = 1800 as the
        // dialog height.
        height = dm.heightPixels / 4 * 3;
        width = dm.widthPixels;

        item_multi_photo = view.findViewById(R.id.item_multi_photo);
        item_multi_photo_pager = view.findViewById(R.id.item_multi_photo_pager);
        recyclerview_pager_indicator = view.findViewById(R.id.recyclerview_pager_indicator);
        item_multi_photo_layout = view.findViewById(R.id.item_multi_photo_layout);
        items_name = view.findViewById(R.id.items_name);
        items_price = view.findViewById(R.id.items_price);
        add_bag_count = view.findViewById(R.id.add_bag_count);
        add_reduce_layout = view.findViewById(R.id.add_reduce_layout);

        extend = view.findViewById(R.id.extend);
        items_description = view.findViewById(R.id.items_description);

        items_inventory = view.findViewById(R.id.items_inventory);
        // The stock label shows option 0's raw inventory, without subtracting what the cart
        // already holds.
        items_inventory.setText("Stock Availability: " + String.valueOf(product.getProductOptionsArrayList().get(0).getInventory()));
        extend.setOnClickListener(this);

        items_description.setText(product.getDescription());

        // A fresh screen starts at quantity 1; setItemCountNPrice then rounds and displays the
        // price, replacing the unrounded value assigned just before.
        items_total_count = 1;
        items_total_price = items_total_count * product.getPrice();
        setItemCountNPrice();
        items_name.setText(product.getName());

        add = view.findViewById(R.id.add);
        reduce = view.findViewById(R.id.reduce);
        AddBagBtn = view.findViewById(R.id.AddBagBtn);

        // Makes the photo area a square as wide as the screen.
        item_multi_photo_layout.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenSizeWidth(), AppManager.getScreenSizeWidth()));
        item_multi_photo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        AddBagPhotoListAdapter addBagPhotoListAdapter = new AddBagPhotoListAdapter(getContext(), product.getProductImagesArrayList(), product_position, product);
        item_multi_photo.setAdapter(addBagPhotoListAdapter);
        // The same indicator is attached to the horizontal list here and to the pager just below,
        // and both adapters receive the same image list.
        recyclerview_pager_indicator.attachToRecyclerView(item_multi_photo);

        addBagPhotoPagerAdapter = new AddBagPhotoPagerAdapter(product.getProductImagesArrayList(), getContext(), product_position, product);
        item_multi_photo_pager.setAdapter(addBagPhotoPagerAdapter);
        recyclerview_pager_indicator.attachToViewPager(item_multi_photo_pager);


        // With exactly one option, quantity steps and direct adds happen on this screen; otherwise
        // the quantity row is hidden and the button opens the option dialog.
        if (product.getProductOptionsArrayList().size() == 1) {

            if (AppManager.shopCartItemsArrayList.size() != 0) {
                // Scans the cart for option 0's line. Each non-matching line resets the value to
                // the full inventory, and the break keeps the subtraction once a match is found.
                // Example: inventory 5 and a cart line of 2 give 3.
                for (int j = 0; j < AppManager.shopCartItemsArrayList.size(); j++) {
                    if (AppManager.shopCartItemsArrayList.get(j).getRefId() == product.getProductOptionsArrayList().get(0).getProduct_option_id()) {
                        current_inventory = product.getProductOptionsArrayList().get(0).getInventory() - AppManager.shopCartItemsArrayList.get(j).getItemsCount();
                        is_exist = true;
                        break;
                    } else {
                        current_inventory = product.getProductOptionsArrayList().get(0).getInventory();
                    }
                }
            } else {
                current_inventory = product.getProductOptionsArrayList().get(0).getInventory();
            }

            add.setOnClickListener(this);
            reduce.setOnClickListener(this);

            // No stock at all, or nothing left after the cart's share, shows out of stock and
            // hides the quantity row. The add button then gets no listener, so tapping it does
            // nothing.
            if (product.getProductOptionsArrayList().get(0).getInventory() <= 0 || current_inventory <= 0) {
                AddBagBtn.setText(R.string.out_of_stock);
                add_reduce_layout.setVisibility(View.GONE);
            } else {
                AddBagBtn.setOnClickListener(this);
                add_reduce_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // With several options, the add button opens show_dialog rather than adding directly.
            add_reduce_layout.setVisibility(View.GONE);
            AddBagBtn.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Forwards a URI to the host; does nothing after onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Steps up only while below the addable stock. With 3 left, 3 is the highest count
                // reached, and a further tap shows the insufficient-stock message instead.
                if (items_total_count < current_inventory) {
                    items_total_count++;
                    setItemCountNPrice();
                } else {
                    Toast.makeText(getContext(), R.string.insufficient_stock, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.reduce:
                // The quantity never drops below 1; the display is refreshed even when the count
                // does not change.
                if (items_total_count > 1)
                    items_total_count--;
                setItemCountNPrice();
                break;
            case R.id.AddBagBtn:
                if (product.getProductOptionsArrayList().size() == 1) {
                    // The quantity must still be in stock after earlier adds on this screen.
                    if (items_total_count > current_inventory) {
                        Toast.makeText(getContext(), R.string.insufficient_stock, Toast.LENGTH_LONG).show();
                        break;
                    }
                    // With an empty cart, a new line is appended for option 0. It holds the option
                    // id, the quantity, the full inventory, the price, a name built as
                    // product(option), the option's first image or an empty string, and the SKU;
                    // is_exist is then set so the next add merges.
                    if (AppManager.shopCartItemsArrayList.size() == 0) {

                        AppManager.shopCartItemsArrayList.add(
                                new ShopCartItems(
                                        product.getProductOptionsArrayList().get(0).getProduct_option_id(),
                                        items_total_count,
                                        product.getProductOptionsArrayList().get(0).getInventory(),
                                        product.getProductOptionsArrayList().get(0).getPrice(),
                                        product.getName() + "(" + product.getProductOptionsArrayList().get(0).getName() + ")",
                                        product.getProductOptionsArrayList().get(0).getOptionMediaArrayList().size() != 0 ? product.getProductOptionsArrayList().get(0).getOptionMediaArrayList().get(0).getImage() : "",
                                        product.getProductOptionsArrayList().get(0).getSku()
                                )
                        );
                        is_exist = true;
                    } else {
                        if (is_exist) {
                            // Every cart line carrying option 0's id grows by the chosen quantity.
                            for (int j = 0; j < AppManager.shopCartItemsArrayList.size(); j++) {
                                if (AppManager.shopCartItemsArrayList.get(j).getRefId() == product.getProductOptionsArrayList().get(0).getProduct_option_id()) {
                                    AppManager.shopCartItemsArrayList.get(j).setItemsCount(AppManager.shopCartItemsArrayList.get(j).getItemsCount() + items_total_count);
                                }
                            }
                        } else {
                            // No line for this option yet, so one is appended with the same fields
                            // as for an empty cart.
                            AppManager.shopCartItemsArrayList.add(
                                    new ShopCartItems(
                                            product.getProductOptionsArrayList().get(0).getProduct_option_id(),
                                            items_total_count,
                                            product.getProductOptionsArrayList().get(0).getInventory(),
                                            product.getProductOptionsArrayList().get(0).getPrice(),
                                            product.getName() + "(" + product.getProductOptionsArrayList().get(0).getName() + ")",
                                            product.getProductOptionsArrayList().get(0).getOptionMediaArrayList().size() != 0 ? product.getProductOptionsArrayList().get(0).getOptionMediaArrayList().get(0).getImage() : "",
                                            product.getProductOptionsArrayList().get(0).getSku()
                                    )
                            );
                            is_exist = true;
                        }
                    }
                    // The global badge count grows by the quantity chosen here, not by the number
                    // of cart lines. What is now in the cart is no longer left to add.
                    AppManager.ItemCount += items_total_count;
                    current_inventory -= items_total_count;
                    ((MainActivity) context).saveShoppingCart();
                    ((MainActivity) context).setShop_cart_text();

                    Toast.makeText(context, "Added to Cart", Toast.LENGTH_LONG).show();
                } else {
                    // With several options, the option and quantity are chosen in the dialog,
                    // which is sized to the three-quarter height computed in initView.
                    show_dialog(product_position, height);
                }
                break;
            case R.id.extend:
                // Toggles the description's visibility and swaps the arrow icon to match.
                if (items_description.getVisibility() == View.GONE) {
                    items_description.setVisibility(View.VISIBLE);
                    extend.setImageDrawable(getContext().getDrawable(R.drawable.ic_expand_less_black_24dp));
                } else {
                    items_description.setVisibility(View.GONE);
                    extend.setImageDrawable(getContext().getDrawable(R.drawable.ic_expand_more_black_24dp));
                }
                break;
        }
    }

    /**
     * Reprices the chosen quantity at the product-level price, rounded by AppManager.round to one
     * decimal place, and shows it after the currency string together with the count. The two
     * branches differ only in the " UP" suffix added for multi-option products. Example: price
     * 12.5 and count 3 show 37.5.
     */
    private void setItemCountNPrice() {
        if (product.getProductOptionsArrayList().size() != 1) {
            items_total_price = AppManager.round(product.getPrice() * items_total_count, 1);  //保留1個小位
            items_price.setText(getString(R.string.hkd) + String.valueOf(items_total_price) + " UP");
            add_bag_count.setText(String.valueOf(items_total_count));
        } else {
            items_total_price = AppManager.round(product.getPrice() * items_total_count, 1);   //保留1個小位
            items_price.setText(getString(R.string.hkd) + String.valueOf(items_total_price));
            add_bag_count.setText(String.valueOf(items_total_count));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show_dialog(final int position, final int height) {
        bottomDialog = new Dialog(getContext(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_addoption, null);
        bottomDialog.setContentView(contentView);

        RelativeLayout main_dialog_layout = contentView.findViewById(R.id.main_dialog_layout);
        // The dialog body takes the height passed in and wraps its content horizontally.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        main_dialog_layout.setLayoutParams(layoutParams);

        GridView option = contentView.findViewById(R.id.option);
        OptionGridAdapter optionGridAdapter = new OptionGridAdapter(context, mActivity, product.getProductOptionsArrayList());
        option.setAdapter(optionGridAdapter);


        final ImageView product_image = contentView.findViewById(R.id.product_image);
        final RelativeLayout add_reduce_layout = contentView.findViewById(R.id.add_reduce_layout);
        final ImageButton add = contentView.findViewById(R.id.add);
        final TextView add_bag_count = contentView.findViewById(R.id.add_bag_count);
        final TextView items_price = contentView.findViewById(R.id.items_price);
        final ImageButton reduce = contentView.findViewById(R.id.reduce);

        // The option image is a square three fifths of the screen width: a 1080-pixel-wide screen
        // gives 1080 / 5 * 3 = 648.
        product_image.getLayoutParams().height = width / 5 * 3;
        product_image.getLayoutParams().width = width / 5 * 3;
        // currently selected option, shared with the listeners below
        final int[] option_position = new int[1];
        option_position[0] = 0;

        if (AppManager.shopCartItemsArrayList.size() != 0) {
            // Same cart scan as in initView, here for option 0, giving the stock the dialog opens
            // with.
            for (int j = 0; j < AppManager.shopCartItemsArrayList.size(); j++) {
                if (AppManager.shopCartItemsArrayList.get(j).getRefId() == product.getProductOptionsArrayList().get(option_position[0]).getProduct_option_id()) {
                    current_inventory = product.getProductOptionsArrayList().get(option_position[0]).getInventory() - AppManager.shopCartItemsArrayList.get(j).getItemsCount();
                    break;
                } else {
                    current_inventory = product.getProductOptionsArrayList().get(option_position[0]).getInventory();
                }
            }
        } else {
            current_inventory = product.getProductOptionsArrayList().get(option_position[0]).getInventory();
        }

        // One-element arrays let the anonymous listeners below read and replace these values,
        // since Java requires captured locals to be effectively final.
        final Button[] AddBagBtn = {contentView.findViewById(R.id.AddBagBtn)};

        // The unrounded product set here is replaced on the next line by the value rounded to one
        // decimal place.
        final double[] items_total_price = {items_total_count * product.getProductOptionsArrayList().get(option_position[0]).getPrice()};
        items_total_price[0] = AppManager.round(product.getProductOptionsArrayList().get(option_position[0]).getPrice() * items_total_count, 1);   //保留1個小位
        items_price.setText(getString(R.string.hkd) + String.valueOf(items_total_price[0]));
        add_bag_count.setText(String.valueOf(items_total_count));

            // Shows option 0's first image, or the app icon when it has none. skipMemoryCache
            // bypasses Glide's memory cache, and thumbnail(0.1f) loads a tenth-size preview first.
            if (product.getProductOptionsArrayList().get(option_position[0]).getOptionMediaArrayList().size() != 0) {
                GlideApp.with(context.getApplicationContext()).load(product.getProductOptionsArrayList().get(option_position[0]).getOptionMediaArrayList().get(0).getImage())
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .centerCrop()
                        .into(product_image);
            } else {
            GlideApp.with(context.getApplicationContext()).load(R.mipmap.app_icon)
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .centerCrop()
                        .into(product_image);
            }

        // Selecting an option recomputes the remaining stock and reprices the current quantity at
        // that option's price. The quantity is kept unless it is over that stock.
        option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clicked_position, long id) {

                if (product.getProductOptionsArrayList().get(clicked_position).getOptionMediaArrayList().size() != 0) {
                    GlideApp.with(context.getApplicationContext()).load(product.getProductOptionsArrayList().get(clicked_position).getOptionMediaArrayList().get(0).getImage())
                            .skipMemoryCache(true)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .into(product_image);
                } else {
                    GlideApp.with(context.getApplicationContext()).load(R.mipmap.app_icon)
                            .skipMemoryCache(true)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .into(product_image);
                }
                // Starts from the picked option's full inventory and subtracts its cart line's
                // count when the cart holds one; this is the same scan the dialog runs on opening.
                current_inventory = product.getProductOptionsArrayList().get(clicked_position).getInventory();
                for (int j = 0; j < AppManager.shopCartItemsArrayList.size(); j++) {
                    if (AppManager.shopCartItemsArrayList.get(j).getRefId() == product.getProductOptionsArrayList().get(clicked_position).getProduct_option_id()) {
                        current_inventory = product.getProductOptionsArrayList().get(clicked_position).getInventory() - AppManager.shopCartItemsArrayList.get(j).getItemsCount();
                        break;
                    } else {
                        current_inventory = product.getProductOptionsArrayList().get(clicked_position).getInventory();
                    }
                }

                // The quantity is kept within the picked option's stock, and the button and
                // quantity controls follow that stock.
                if (items_total_count > current_inventory) items_total_count = Math.max(current_inventory, 1);
                AddBagBtn[0].setText(current_inventory <= 0 ? getString(R.string.out_of_stock) : "Add to bag");
                add_reduce_layout.setVisibility(current_inventory <= 0 ? View.GONE : View.VISIBLE);
                // Price follows the picked option. Example: quantity 5 on an option with 2 left
                // becomes 2, and at price 8.0 shows 16.0. With nothing left, the quantity becomes
                // 1.
                items_total_price[0] = AppManager.round(product.getProductOptionsArrayList().get(clicked_position).getPrice() * items_total_count, 1);   //保留1個小位
                items_price.setText(getString(R.string.hkd) + String.valueOf(items_total_price[0]));
                add_bag_count.setText(String.valueOf(items_total_count));

                // The static adapter field marks the picked cell for the grid redraw that follows,
                // while option_position[0] steers the price, quantity and cart code.
                OptionGridAdapter.option_position = clicked_position;
                option_position[0] = clicked_position;
                optionGridAdapter.notifyDataSetChanged();
            }
        });

        // The dialog opens on option 0's stock; selecting another option in the grid updates
        // current_inventory, the button and the price. The button checks the picked option's
        // stock when tapped.
        if (product.getProductOptionsArrayList().get(option_position[0]).getInventory() <= 0 || current_inventory <= 0) {
            AddBagBtn[0].setText(R.string.out_of_stock);
            add_reduce_layout.setVisibility(View.GONE);
        } else {
            add_reduce_layout.setVisibility(View.VISIBLE);
        }
            // Refuses when nothing is left or the quantity exceeds what is left. Otherwise it
            // merges into or appends the picked option's cart line, saves the cart, refreshes the
            // badge, resets the grid selection and closes the dialog.
            AddBagBtn[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (current_inventory <= 0 || items_total_count > current_inventory) {
                            Toast.makeText(getContext(), R.string.insufficient_stock, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // With an empty cart, a new line is appended; the two branches differ only
                        // in the image, either the option's first image or an empty string.
                        if (AppManager.shopCartItemsArrayList.size() == 0) {

                            if (product.getProductOptionsArrayList().get(option_position[0]).getOptionMediaArrayList().size() != 0) {
                                AppManager.shopCartItemsArrayList.add(
                                        new ShopCartItems(
                                                product.getProductOptionsArrayList().get(option_position[0]).getProduct_option_id(),
                                                items_total_count,
                                                product.getProductOptionsArrayList().get(option_position[0]).getInventory(),
                                                product.getProductOptionsArrayList().get(option_position[0]).getPrice(),
                                                product.getName() + "(" + product.getProductOptionsArrayList().get(option_position[0]).getName() + ")",
                                                product.getProductOptionsArrayList().get(option_position[0]).getOptionMediaArrayList().get(0).getImage(),
                                                product.getProductOptionsArrayList().get(option_position[0]).getSku()
                                        )
                                );
                            } else {
                                AppManager.shopCartItemsArrayList.add(
                                        new ShopCartItems(
                                                product.getProductOptionsArrayList().get(option_position[0]).getProduct_option_id(),
                                                items_total_count,
                                                product.getProductOptionsArrayList().get(option_position[0]).getInventory(),
                                                product.getProductOptionsArrayList().get(option_position[0]).getPrice(),
                                                product.getName() + "(" + product.getProductOptionsArrayList().get(option_position[0]).getName() + ")",
                                                "",
                                                product.getProductOptionsArrayList().get(option_position[0]).getSku()
                                        )
                                );
                            }

                        } else {
                            // is_exist tells whether the cart already holds the picked option,
                            // whose line then grows instead of a second line being appended.
                            is_exist = false;
                            for (int j = 0; j < AppManager.shopCartItemsArrayList.size(); j++) {
                                if (AppManager.shopCartItemsArrayList.get(j).getRefId() == product.getProductOptionsArrayList().get(option_position[0]).getProduct_option_id()) is_exist = true;
                            }
                            if (is_exist) {
                                // Every cart line carrying the picked option's id grows by the
                                // chosen quantity.
                                for (int j = 0; j < AppManager.shopCartItemsArrayList.size(); j++) {
                                    if (AppManager.shopCartItemsArrayList.get(j).getRefId() == product.getProductOptionsArrayList().get(option_position[0]).getProduct_option_id()) {
                                        AppManager.shopCartItemsArrayList.get(j).setItemsCount(AppManager.shopCartItemsArrayList.get(j).getItemsCount() + items_total_count);
                                    }
                                }
                            } else {
                                if (product.getProductOptionsArrayList().get(option_position[0]).getOptionMediaArrayList().size() != 0) {
                                    AppManager.shopCartItemsArrayList.add(
                                            new ShopCartItems(
                                                    product.getProductOptionsArrayList().get(option_position[0]).getProduct_option_id(),
                                                    items_total_count,
                                                    product.getProductOptionsArrayList().get(option_position[0]).getInventory(),
                                                    product.getProductOptionsArrayList().get(option_position[0]).getPrice(),
                                                    product.getName() + "(" + product.getProductOptionsArrayList().get(option_position[0]).getName() + ")",
                                                    product.getProductOptionsArrayList().get(option_position[0]).getOptionMediaArrayList().get(0).getImage(),
                                                    product.getProductOptionsArrayList().get(option_position[0]).getSku()
                                            )
                                    );
                                } else {
                                    AppManager.shopCartItemsArrayList.add(
                                            new ShopCartItems(
                                                    product.getProductOptionsArrayList().get(option_position[0]).getProduct_option_id(),
                                                    items_total_count,
                                                    product.getProductOptionsArrayList().get(option_position[0]).getInventory(),
                                                    product.getProductOptionsArrayList().get(option_position[0]).getPrice(),
                                                    product.getName() + "(" + product.getProductOptionsArrayList().get(option_position[0]).getName() + ")",
                                                    "",
                                                    product.getProductOptionsArrayList().get(option_position[0]).getSku()
                                            )
                                    );
                                }
                            }
                        }
                        // Unlike the single-option path, current_inventory is not reduced here; it
                        // is recomputed from the cart when the dialog next opens or an option is
                        // picked.
                        AppManager.ItemCount += items_total_count;
                        ((MainActivity) context).saveShoppingCart();
                        ((MainActivity) context).setShop_cart_text();
                        // The static grid selection goes back to option 0, matching
                        // option_position starting at 0 in the next dialog.
                        OptionGridAdapter.option_position = 0;
                        bottomDialog.dismiss();

                }
            });

        // Same stock limit as the main screen's add, but the price uses the picked option's price
        // rather than the product price.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items_total_count < current_inventory) {
                    items_total_count++;

                    items_total_price[0] = AppManager.round(product.getProductOptionsArrayList().get(option_position[0]).getPrice() * items_total_count, 1);    //保留1個小位
                    items_price.setText(getString(R.string.hkd) + String.valueOf(items_total_price[0]));
                    add_bag_count.setText(String.valueOf(items_total_count));
                } else {
                    Toast.makeText(getContext(), R.string.insufficient_stock, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The quantity never drops below 1; price and count are redrawn at the picked option's
        // price either way.
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items_total_count > 1)
                    items_total_count--;

                items_total_price[0] = AppManager.round(product.getProductOptionsArrayList().get(option_position[0]).getPrice() * items_total_count, 1);   //保留1個小位
                items_price.setText(getString(R.string.hkd) + String.valueOf(items_total_price[0]));
                add_bag_count.setText(String.valueOf(items_total_count));
            }
        });

        // Widens the content to the full screen width, then pins the window to the bottom with a
        // transparent background and the BottomDialog animation style before showing it.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        // Cancelling resets the shared grid selection to option 0 and clears showed; the cart is
        // left untouched.
        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OptionGridAdapter.option_position = 0;
                showed = false;
            }

        });
        showed = true;
    }

    /**
     * Callback the host activity must implement; onAttach enforces this, and onButtonPressed is
     * the only caller.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
