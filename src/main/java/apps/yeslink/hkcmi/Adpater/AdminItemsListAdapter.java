/*
 * Shows admin product options as tappable tiles and copies a tapped option into one of two static
 * receipt lists on ReceiptActivity. The list is chosen by edit_flag: FLAG_EDIT appends to
 * tempProduct and FLAG_ADD_ORDER appends to tempOrderProduct. After any tap, whatever the flag,
 * the adapter pops the host's fragment back stack and calls setUpListDetail on it. The click path
 * therefore needs the Context passed in to be a ReceiptActivity. A per-row quantity counter is
 * kept in item_qty, but bind hides the counter controls, so each tap on the tile adds a single
 * unit.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Class.AdminProductOptions;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.Receipt_products;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.ReceiptActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class AdminItemsListAdapter extends RecyclerView.Adapter<AdminItemsListAdapter.MyViewHolder> {
    public static final String FLAG_CHECKOUT = "check_out";
    public static final String FLAG_HISTORY = "history";
    public static final String FLAG_EDIT = "edit";
    public static final String FLAG_ADD_ORDER = "add_order";
    Context context;
    Activity mActivity;
    private int width;
    private int height;
    /**
     * Holds one counter per option, and every counter starts at zero. Its length is fixed at the
     * list size when the adapter is built.
     */
    private int[] item_qty;
    private ArrayList<AdminProductOptions> adminProductOptionsArrayList;
    String address;
    private String edit_flag = "";

    /**
     * The options list is read on every bind, so later changes to it show up after a notify. The
     * width parameter is used only to decide whether the height override is applied.
     */
    public AdminItemsListAdapter(Context context, Activity mActivity, String edit_flag, int width, int height, ArrayList<AdminProductOptions> adminProductOptionsArrayList) {
        this.context = context;
        this.mActivity = mActivity;
        this.edit_flag = edit_flag;
        this.width = width;
        this.height = height;
        this.adminProductOptionsArrayList = adminProductOptionsArrayList;
        item_qty = new int[adminProductOptionsArrayList.size()];
        Arrays.fill(item_qty, 0);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_items, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Each bind reads its data through holder.getAdapterPosition(), so the row and the click
     * handlers all refer to the holder's current position.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are never handed back to the pool, so the layout params, image and listeners set
        // below stay with this one row.
        holder.setIsRecyclable(false);
        holder.itemsName.setText(adminProductOptionsArrayList.get(holder.getAdapterPosition()).getProduct_name());
        // The text is built from the hkd string, Double.toString of the price and " UP". A price
        // of 12.0 shows as that prefix followed by "12.0 UP", because the decimal is kept.
        holder.itemsPrice.setText(context.getString(R.string.hkd) + Double.toString(adminProductOptionsArrayList.get(holder.getAdapterPosition()).getPrice()) + " UP");
        // The image only changes size when both values are positive. It then fills the parent's
        // width and takes the given height, and the width value itself is not applied.
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.itemsImage.setLayoutParams(layoutParams);
        }
        // An empty image string falls back to the app icon. getImage() must not return null here,
        // because equals is called on the result.
        if (!adminProductOptionsArrayList.get(holder.getAdapterPosition()).getImage().equals("")) {
            GlideApp.with(context).load(adminProductOptionsArrayList.get(holder.getAdapterPosition()).getImage()).centerCrop().skipMemoryCache(true).thumbnail(0.1f).into(holder.itemsImage);
        } else {
            GlideApp.with(context.getApplicationContext())
                    .load(R.mipmap.app_icon)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .thumbnail(0.1f)
                    .into((holder.itemsImage));
        }
        // With the quantity controls and the bag button hidden, the tile itself is the only tap
        // target.
        holder.add_reduce_layout.setVisibility(View.GONE);
        holder.add_bag_btn.setVisibility(View.GONE);
        holder.items_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adds one unit of the chosen option to the receipt list matching the current mode
                if(edit_flag.equals(FLAG_EDIT)){
                    // The Receipt_products is built from the option's id, names, sku, price, then
                    // the literal 1, the price again, the image and the timestamps.
                    ReceiptActivity.tempProduct.add(new Receipt_products(adminProductOptionsArrayList.get(holder.getAdapterPosition()).getProduct_option_id(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getProduct_name()
                            ,adminProductOptionsArrayList.get(holder.getAdapterPosition()).getOption_name(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getSku(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getPrice(),1,adminProductOptionsArrayList.get(holder.getAdapterPosition()).getPrice(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getImage(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getCreated_at(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getUpdated_at()));
                }
                else if(edit_flag.equals(FLAG_ADD_ORDER)){
                    ReceiptActivity.tempOrderProduct.add(new Receipt_products(adminProductOptionsArrayList.get(holder.getAdapterPosition()).getProduct_option_id(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getProduct_name()
                            ,adminProductOptionsArrayList.get(holder.getAdapterPosition()).getOption_name(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getSku(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getPrice(),1,adminProductOptionsArrayList.get(holder.getAdapterPosition()).getPrice(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getImage(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getCreated_at(),adminProductOptionsArrayList.get(holder.getAdapterPosition()).getUpdated_at()));
                }

                // This runs for every flag, including FLAG_CHECKOUT and FLAG_HISTORY, where
                // nothing was appended. The back stack is popped before setUpListDetail is called.
                notifyDataSetChanged();
                ((ReceiptActivity) context).getSupportFragmentManager().popBackStackImmediate();
                ((ReceiptActivity) context).setUpListDetail();
            }
        });


        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises this row's counter by one and shows it. Two taps from zero show
                // "2".
                item_qty[holder.getAdapterPosition()] = item_qty[holder.getAdapterPosition()] + 1;
                holder.add_bag_count.setText(String.valueOf(item_qty[holder.getAdapterPosition()]));
            }
        });

        holder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter stops at zero, so pressing reduce at 0 changes nothing.
                if (item_qty[holder.getAdapterPosition()] > 0) {
                    item_qty[holder.getAdapterPosition()] = item_qty[holder.getAdapterPosition()] - 1;
                    holder.add_bag_count.setText(String.valueOf(item_qty[holder.getAdapterPosition()]));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return adminProductOptionsArrayList.size();
    }

    /**
     * Looks up the views of items_items once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout items_layout;
        TextView itemsName;
        TextView itemsPrice;
        ImageView itemsImage;
        View category_division_line;

        TextView add_bag_count;
        Button add_bag_btn;
        RelativeLayout add_reduce_layout;
        ImageButton add, reduce;

        public MyViewHolder(View view) {
            super(view);

            items_layout = view.findViewById(R.id.items_layout);
            itemsName = view.findViewById(R.id.items_name);
            itemsPrice = view.findViewById(R.id.items_price);
            itemsImage = view.findViewById(R.id.items_image);

            add_bag_count = view.findViewById(R.id.add_bag_count);
            add_bag_btn = view.findViewById(R.id.add_bag_btn);
            add_reduce_layout = view.findViewById(R.id.add_reduce_layout);
            add = view.findViewById(R.id.add);
            reduce = view.findViewById(R.id.reduce);
        }
    }
}
