/*
 * Lists a receipt's products in a RecyclerView and, in the edit modes, lets the user change
 * quantities, remove products and add new ones. When flag is "edit" or "add_order", the adapter
 * reports one extra last row that shows only an add button. Each other row shows a product with +
 * and − buttons, swipe-to-remove and a tap-to-remove right view. Every change is made directly on
 * receipt_products, after which ReceiptActivity.setUpListDetail is called, so the context must be
 * a ReceiptActivity. Any other flag gives a read-only list with no extra row and no edit controls.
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

import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.Receipt_products;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.ReceiptActivity;

import java.util.ArrayList;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class ReceiptProductAdapter extends RecyclerView.Adapter<ReceiptProductAdapter.MyViewHolder> {

    /**
     * Holds the views of one shop_cart_items row. The same layout serves product rows and the
     * trailing add row, which hides order_items_layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView shop_cart_item_image;
        public TextView shop_cart_item_name,shop_cart_item_ref_value,shop_cart_item_qty_value,
                shop_cart_item_qty_amount;

        LinearLayout right_view;
        RelativeLayout delete_layout;
        ImageButton add,reduce,add_product_btn;

        SwipeLayout main_layout;
        RelativeLayout order_items_layout;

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
            add = view.findViewById(R.id.add);
            reduce = view.findViewById(R.id.reduce);
            add_product_btn = view.findViewById(R.id.add_product_btn);
            order_items_layout = view.findViewById(R.id.order_items_layout);
        }
    }


    private Context context;
    /**
     * The caller's own list, stored by reference. The + button, the − button and removals change
     * it in place, so the activity sees each change.
     */
    private ArrayList<Receipt_products> receipt_products;
    /**
     * One value for the whole adapter. Each bind sets it to that row's quantity. The + and −
     * buttons read their row's quantity into it and write the changed value, with its line amount,
     * back to that Receipt_products entry, which is what the order sends, and the activity then
     * recounts its totals.
     */
    private int item_qty;
    /**
     * Mode string compared with equals on every bind and count, so it must not be null.
     */
    private String flag;

    public ReceiptProductAdapter(Context context, ArrayList<Receipt_products> receipt_products, String flag) {
        this.context = context;
        this.receipt_products = receipt_products;
        this.flag = flag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_cart_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Example: 3 products in edit mode give 4 rows. Row 3 equals receipt_products.size() and
        // becomes the add row, while rows 0 to 2 are products.
        if(flag.equals("edit") || flag.equals("add_order")){
            if(holder.getAdapterPosition() == receipt_products.size()){
                // Both branches set the visibility of add_product_btn and order_items_layout,
                // because a holder recycled from a product row can land on the add row and the
                // other way round.
                holder.add_product_btn.setVisibility(View.VISIBLE);
                holder.order_items_layout.setVisibility(View.GONE);
                // A tap first puts the activity into its loading state and then asks it for the
                // product options.
                holder.add_product_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ReceiptActivity)context).showLoading();
                        ((ReceiptActivity)context).getProductOptions();
                    }
                });
            }else{
                holder.add_product_btn.setVisibility(View.GONE);
                holder.order_items_layout.setVisibility(View.VISIBLE);
                // The name is shown as name(option name), and the amount is prefixed with the hkd
                // string.
                holder.shop_cart_item_name.setText(receipt_products.get(holder.getAdapterPosition()).getName()+"("+receipt_products.get(holder.getAdapterPosition()).getOption_name()+")");
                holder.shop_cart_item_ref_value.setText(String.valueOf(receipt_products.get(holder.getAdapterPosition()).getSku()));
                holder.shop_cart_item_qty_value.setText(String.valueOf(receipt_products.get(holder.getAdapterPosition()).getQty()));
                holder.shop_cart_item_qty_amount.setText(context.getString(R.string.hkd)+String.valueOf(receipt_products.get(holder.getAdapterPosition()).getAmount()));
                item_qty = receipt_products.get(holder.getAdapterPosition()).getQty();

                // The listeners read holder.getAdapterPosition() when tapped, so after rows above
                // are removed they still act on the product this row now shows.
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new quantity comes from the stored entry, not from item_qty, which a
                        // later bind of another row may have overwritten. For example, a stored 2
                        // becomes 3. The amount shown is read back from the entry after setQty.
                        item_qty = receipt_products.get(holder.getAdapterPosition()).getQty() + 1;
                        receipt_products.get(holder.getAdapterPosition()).setQty(item_qty);
                        holder.shop_cart_item_qty_value.setText(String.valueOf(item_qty));
                        holder.shop_cart_item_qty_amount.setText(context.getString(R.string.hkd)+String.valueOf(receipt_products.get(holder.getAdapterPosition()).getAmount()));
                        ((ReceiptActivity)context).setUpListDetail();
                    }
                });

                holder.reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item_qty = receipt_products.get(holder.getAdapterPosition()).getQty();
                        // A quantity above 1 drops by one. Exactly 1 asks whether to remove the
                        // product instead of going to 0. A quantity below 1 leaves everything
                        // unchanged.
                        if(item_qty > 1) {
                            item_qty -= 1;
                            receipt_products.get(holder.getAdapterPosition()).setQty(item_qty);
                            holder.shop_cart_item_qty_value.setText(String.valueOf(item_qty));
                            holder.shop_cart_item_qty_amount.setText(context.getString(R.string.hkd)+String.valueOf(receipt_products.get(holder.getAdapterPosition()).getAmount()));
                            ((ReceiptActivity)context).setUpListDetail();
                        }else if(item_qty == 1){
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // notifyDataSetChanged rebinds every row after the
                                            // removal, so later products and the add row each move
                                            // up one position. setUpListDetail then lets the
                                            // activity recount.
                                            receipt_products.remove(holder.getAdapterPosition());
                                            notifyDataSetChanged();
                                            ((ReceiptActivity)context).setUpListDetail();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            holder.main_layout.animateReset();
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("You want to remove this item?").setPositiveButton("Yes",dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener)
                                    .show();
                        }
                    }
                });

                // Loads the product image from the entry's image value, cropped to fill the view.
                GlideApp.with(context)
                        .load(receipt_products.get(holder.getAdapterPosition()).getImage())
                        .centerCrop()
                        .skipMemoryCache(true)//跳过内存缓存
                        .thumbnail(0.1f)//缩略图显示
                        .into(holder.shop_cart_item_image);
            }

            // The swipe listener and the right-view click are attached to every row in edit mode,
            // the add row included, so each handler checks the position itself.
            holder.main_layout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

                }

                @Override
                public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                    // Only a leftward swipe on a product row that reaches the clamp asks to remove
                    // the item. A rightward swipe, or one on the add row, does nothing.
                    if(!moveToRight && holder.getAdapterPosition() < receipt_products.size()){
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        receipt_products.remove(holder.getAdapterPosition());
                                        notifyDataSetChanged();
                                        ((ReceiptActivity)context).setUpListDetail();
                                        // The row is reset after removal so the reused holder is
                                        // not left swiped open when it is rebound to another
                                        // product.
                                        holder.main_layout.animateReset();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        holder.main_layout.animateReset();
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("You want to remove this item?").setPositiveButton("yes",dialogClickListener)
                                .setNegativeButton("no", dialogClickListener)
                                .show();
                    }
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                }
            });

            // Tapping the revealed right view asks the same removal question as the swipe, on a
            // product row only.
            holder.right_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() == receipt_products.size()) return;
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    receipt_products.remove(holder.getAdapterPosition());
                                    notifyDataSetChanged();
                                    ((ReceiptActivity)context).setUpListDetail();
                                    holder.main_layout.animateReset();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    holder.main_layout.animateReset();
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("You want to remove this item?").setPositiveButton("Yes",dialogClickListener)
                            .setNegativeButton("No", dialogClickListener)
                            .show();
                }
            });

        }else {
            // Read-only mode: the +, − and add buttons are hidden, no removal listeners are
            // attached and right swipe is turned off, so rows only display the product.
            holder.add.setVisibility(View.GONE);
            holder.reduce.setVisibility(View.GONE);
            holder.add_product_btn.setVisibility(View.GONE);
            holder.shop_cart_item_name.setText(receipt_products.get(holder.getAdapterPosition()).getName()+"("+receipt_products.get(holder.getAdapterPosition()).getOption_name()+")");
            holder.shop_cart_item_ref_value.setText(String.valueOf(receipt_products.get(holder.getAdapterPosition()).getSku()));
            holder.shop_cart_item_qty_value.setText(String.valueOf(receipt_products.get(holder.getAdapterPosition()).getQty()));
            holder.shop_cart_item_qty_amount.setText(context.getString(R.string.hkd)+String.valueOf(receipt_products.get(holder.getAdapterPosition()).getAmount()));

            GlideApp.with(context)
                    .load(receipt_products.get(holder.getAdapterPosition()).getImage())
                    .centerCrop()
                    .skipMemoryCache(true)//跳过内存缓存
                    .thumbnail(0.1f)//缩略图显示
                    .into(holder.shop_cart_item_image);
            holder.main_layout.setRightSwipeEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        // The edit modes add one row for the trailing add button. For example, 0 products in edit
        // mode still give one row, the add button.
        if(flag.equals("edit") || flag.equals("add_order")){
            return (receipt_products.size()+1);
        }else{
            return receipt_products.size();
        }

    }
}
