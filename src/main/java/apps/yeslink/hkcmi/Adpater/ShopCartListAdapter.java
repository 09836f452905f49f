/*
 * Shows each entry of the shared cart list on AppManager as a swipeable row and lets the user
 * change its quantity or remove it. Binding reads the entry at the holder's current position and
 * fills in the name, reference, quantity and a line amount of count times unit price, then loads
 * the item image or the app icon. The add, reduce, swipe and delete-button handlers all change
 * that same list in place. After each change they refresh the ShopCartFragment totals, ask
 * MainActivity to save the cart and update its cart text, and redraw the whole list. The context
 * passed in must be a MainActivity, because the handlers cast it to one.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Fragment.ShopCartFragment;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Holds no list of its own: the row count and every row's data come straight from
 * AppManager.shopCartItemsArrayList, so any change to that list shows up on the next bind.
 */
public class ShopCartListAdapter extends RecyclerView.Adapter<ShopCartListAdapter.MyViewHolder> {

    /**
     * Used for image loading, for building the confirmation dialogs, and as the MainActivity that
     * saves the cart.
     */
    Context context;

    /**
     * Caches the child views of one shop_cart_items row, so binding does not search the view tree
     * again for each row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout right_view;
        ImageButton add_product_btn,add,reduce;
        SwipeLayout main_layout;
        TextView shop_cart_item_name, shop_cart_item_ref_value, shop_cart_item_qty_value, shop_cart_item_qty_amount;
        ImageView shop_cart_item_image;
        RelativeLayout delete_layout;

        public MyViewHolder(View view) {
            super(view);
            shop_cart_item_image = view.findViewById(R.id.shop_cart_item_image);
            shop_cart_item_name = view.findViewById(R.id.shop_cart_item_name);
            shop_cart_item_ref_value = view.findViewById(R.id.shop_cart_item_ref_value);
            shop_cart_item_qty_value = view.findViewById(R.id.shop_cart_item_qty_value);
            shop_cart_item_qty_amount = view.findViewById(R.id.shop_cart_item_qty_amount);
            right_view = view.findViewById(R.id.right_view);
            delete_layout = view.findViewById(R.id.delete_layout);
            main_layout = view.findViewById(R.id.main_layout);
            add=view.findViewById(R.id.add);
            reduce=view.findViewById(R.id.reduce);
            add_product_btn=view.findViewById(R.id.add_product_btn);
        }
    }


    public ShopCartListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params without
        // attaching it, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_cart_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The add-product button is hidden in every cart row; here the quantity changes only
        // through the add and reduce buttons.
        holder.add_product_btn.setVisibility(View.GONE);
        // Reads the holder's current adapter position rather than the bound position argument, and
        // the click handlers below read it again at click time. This keeps them on the right entry
        // after earlier rows have been removed.
        holder.shop_cart_item_name.setText(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsName());

        holder.shop_cart_item_ref_value.setText(String.valueOf(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getRefId()));

        holder.shop_cart_item_qty_value.setText(String.valueOf(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsCount()));

        // The line amount is the quantity times the unit price, both widened to double. For
        // example, a count of 3 at 12.5 each gives 37.5.
        double qty_amount = Double.valueOf(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsCount())* Double.valueOf(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsEachPrice());


        // Shows the hkd string resource followed by the amount as returned by
        // AppManager.round(qty_amount, 1).
        holder.shop_cart_item_qty_amount.setText(AppManager.getContext().getString(R.string.hkd)+ String.valueOf(AppManager.round(qty_amount,1)));

        // An empty image string falls back to the app icon. The string must not be null, since
        // equals is called on it.
        if (!AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsImage().equals("")) {

            // Glide is given the application context so the request is not tied to this activity.
            // skipMemoryCache keeps the decoded image out of the memory cache, and thumbnail(0.1f)
            // shows a tenth-size preview while the full image loads.
            GlideApp.with(context.getApplicationContext())
                    .load(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsImage())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .thumbnail(0.1f)
                    .into(holder.shop_cart_item_image);
        }
        else{
            // Fallback image with the same Glide options, so rows without an image still get a
            // centre-cropped icon.
            GlideApp.with(context.getApplicationContext())

                    .load(R.mipmap.app_icon)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .thumbnail(0.1f)
                    .into(holder.shop_cart_item_image);
        }

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The quantity grows only while it is below the item's inventory. With inventory
                // 5, a count of 4 becomes 5, and a further tap at 5 shows the insufficient-stock
                // toast instead.
                if(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsCount() < AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getInventory()){

                    AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).setItemsCount(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsCount() + 1);
                    // The totals are recomputed only after the count is written, so they read the
                    // new quantity.
                    ShopCartFragment.setTotalItem();
                    ShopCartFragment.setTotalAmount();

                    ((MainActivity)context).saveShoppingCart();
                    ((MainActivity)context).setShop_cart_text();
                    // Rebinds every row, which also recalculates this row's line amount from the
                    // new count.
                    notifyDataSetChanged();

                }else{
                    Toast.makeText(AppManager.getContext(),R.string.insufficient_stock,Toast.LENGTH_LONG).show();
                }
            }
        });

        // A count above one is decreased by one. At exactly one, the user is asked whether to
        // remove the item, and a count below one does nothing.
        holder.reduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsCount() > 1){

                    AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).setItemsCount(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsCount() - 1);
                    ShopCartFragment.setTotalItem();
                    ShopCartFragment.setTotalAmount();

                    ((MainActivity)context).saveShoppingCart();
                    ((MainActivity)context).setShop_cart_text();
                    notifyDataSetChanged();

                }
                else if(AppManager.shopCartItemsArrayList.get(holder.getAdapterPosition()).getItemsCount() ==1){

                    // This listener runs later, when the user presses a dialog button; the reduce
                    // click itself returns as soon as the dialog is shown.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:

                                    // Removing at the current position moves every later entry
                                    // down by one index. The totals, the save and the full redraw
                                    // that follow all see the shorter list.
                                    AppManager.shopCartItemsArrayList.remove(holder.getAdapterPosition());
                                    ShopCartFragment.setTotalItem();
                                    ShopCartFragment.setTotalAmount();

                                    ((MainActivity)context).saveShoppingCart();
                                    ((MainActivity)context).setShop_cart_text();
                                    notifyDataSetChanged();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Declining returns the swipe row to its resting position.
                                    holder.main_layout.animateReset();
                                    break;
                            }
                        }
                    };


                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("You want to remove this item?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            }
        });


        // Of the four swipe callbacks, only reaching the clamp does anything. It offers the same
        // removal as the delete button.
        holder.main_layout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {

                // True only when moveToRight is false, that is, when a leftward swipe reaches its
                // clamp.
                if (!moveToRight && !moveToRight) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:

                                    AppManager.shopCartItemsArrayList.remove(holder.getAdapterPosition());
                                    ShopCartFragment.setTotalItem();
                                    ShopCartFragment.setTotalAmount();
                                    // Sums the quantities of all remaining entries into
                                    // AppManager.ItemCount. For example, remaining counts of 2 and
                                    // 3 give 5, and an empty cart gives 0.
                                    int itemqtycount=0;
                                    for (int i=0; i<AppManager.shopCartItemsArrayList.size(); i++){
                                        itemqtycount=itemqtycount+AppManager.shopCartItemsArrayList.get(i).getItemsCount();
                                    }
                                    AppManager.ItemCount=itemqtycount;
                                    ((MainActivity)context).saveShoppingCart();
                                    ((MainActivity)context).setShop_cart_text();
                                    notifyDataSetChanged();
                                    // Closes the swiped row so that, when recycled, it does not
                                    // reappear open.
                                    holder.main_layout.animateReset();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    holder.main_layout.animateReset();
                                    break;
                            }
                        }
                    };


                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("You want to remove this item?").setPositiveButton("yes", dialogClickListener)
                            .setNegativeButton("no", dialogClickListener).show();
                }
            }

            // The sticky-edge callbacks are left empty; they exist only because the interface
            // requires them.
            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }
        });


        // Tapping the revealed right-hand view asks for the same confirmation as a full leftward
        // swipe and removes the entry the same way.
        holder.right_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                AppManager.shopCartItemsArrayList.remove(holder.getAdapterPosition());
                                ShopCartFragment.setTotalItem();
                                ShopCartFragment.setTotalAmount();
                                int itemqtycount=0;
                                for (int i=0; i<AppManager.shopCartItemsArrayList.size(); i++){
                                    itemqtycount=itemqtycount+AppManager.shopCartItemsArrayList.get(i).getItemsCount();
                                }
                                AppManager.ItemCount=itemqtycount;

                                ((MainActivity)context).saveShoppingCart();
                                ((MainActivity)context).setShop_cart_text();
                                notifyDataSetChanged();
                                // Resets the swipe after the redraw so this holder shows its row
                                // closed.
                                holder.main_layout.animateReset();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                holder.main_layout.animateReset();
                                break;
                        }
                    }
                };


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("You want to remove this item?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it drops by one right after a removal.
        return AppManager.shopCartItemsArrayList.size();
    }
}
