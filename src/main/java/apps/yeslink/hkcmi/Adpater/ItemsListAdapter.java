/*
 * Shows products as cards with their name, a "from" price and one picture, and opens a fragment
 * for adding the product to the bag when a card is tapped. The constructor takes the product list
 * and an optional image size. onCreateViewHolder inflates each card, MyViewHolder looks up its
 * views, and onBindViewHolder fills them from the product at the holder's position. The list is
 * held by reference, and the context passed in must be a MainActivity for a tap to work.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.Product;
import apps.yeslink.hkcmi.Class.ProductImages;
import apps.yeslink.hkcmi.Fragment.AddBagFragment;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;
import java.util.Random;

public class ItemsListAdapter extends RecyclerView.Adapter<ItemsListAdapter.MyViewHolder> {

    /**
     * Held by reference rather than copied, so getItemCount and every bind read the caller's
     * current list.
     */
    private ArrayList<Product> productArrayList;
    Context context;
    Activity mActivity;
    /**
     * Only height sizes the image, and width must also be positive before that size is applied.
     */
    private int width, height;
    String address;

    public ItemsListAdapter(Context mContext, Activity mActivity, int width, int height,
                            ArrayList<Product> mProductArrayList) {
        this.context = mContext;
        this.mActivity = mActivity;
        this.width = width;
        this.height = height;
        this.productArrayList = mProductArrayList;
    }

    @Override
    public int getItemCount() {
        return this.productArrayList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The holder is not handed back for reuse, so the random image and the click listener set
        // below stay on this product's card.
        holder.setIsRecyclable(false);
        holder.itemsName.setText(productArrayList.get(holder.getAdapterPosition()).getName());
        // The price is appended with Double.toString and followed by " UP", so 12.5 shows as 12.5
        // and 12 shows as 12.0.
        holder.itemsPrice.setText(context.getString(R.string.hkd) + Double.toString(productArrayList.get(holder.getAdapterPosition()).getPrice()) + " UP");

        // A zero or negative width or height leaves the image size from the layout in place.
        if (width > 0 && height > 0) {
            holder.itemsImage.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        if (productArrayList.get(holder.getAdapterPosition()).getProductImagesArrayList().size() > 0) {
            // Show a randomly chosen image of the product
            Random random = new Random();
            // nextInt(n) gives 0 to n-1, so a product with three images gets index 0, 1 or 2, and
            // a later rebind may pick a different picture.
            int randomNo = random.nextInt(productArrayList.get(holder.getAdapterPosition()).getProductImagesArrayList().size());
            // Loads through the application context, skips Glide's memory cache and shows a
            // one-tenth-size thumbnail first.
            GlideApp.with(context.getApplicationContext())
                    .load(productArrayList.get(holder.getAdapterPosition()).getProductImagesArrayList().get(randomNo).getImage())
                    .fitCenter().skipMemoryCache(true).thumbnail(0.1f).into(holder.itemsImage);
        } else {
            // A product with no images shows the app icon instead.
            GlideApp.with(context.getApplicationContext()).load(R.mipmap.app_icon)
                    .fitCenter().skipMemoryCache(true).thumbnail(0.1f).into(holder.itemsImage);
        }
        holder.items_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The product is read at tap time through getAdapterPosition. The cast then
                // requires the context to be MainActivity, which adds the fragment before the
                // keyboard is hidden.
                AddBagFragment fragment = new AddBagFragment(productArrayList.get(holder.getAdapterPosition()), context, mActivity);
                ((MainActivity) context).AddNewFragment(fragment);
                MainActivity.hideSoftKeyboard(mActivity);
            }
        });
    }

    @Override
    public ItemsListAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View listItemView = from.inflate(R.layout.items_items, parent, false);
        return new MyViewHolder(listItemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout items_layout;
        TextView itemsName, itemsPrice;
        ImageView itemsImage;
        View category_division_line;

        public MyViewHolder(final View itemView) {
            super(itemView);
            this.items_layout = itemView.findViewById(R.id.items_layout);
            this.itemsName = itemView.findViewById(R.id.items_name);
            this.itemsPrice = itemView.findViewById(R.id.items_price);
            this.itemsImage = itemView.findViewById(R.id.items_image);
        }
    }

}
