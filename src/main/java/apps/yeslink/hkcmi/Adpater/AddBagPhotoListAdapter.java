/*
 * Shows one product's images as RecyclerView thumbnails loaded through Glide, one row per entry in
 * the image list. The constructor only stores what it is given. onBindViewHolder loads each image
 * and wires the tap that launches ImageViewerActivity, handing the stored product over as a JSON
 * string.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.Product;
import apps.yeslink.hkcmi.Class.ProductImages;
import apps.yeslink.hkcmi.ImageViewerActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

/**
 * Thumbnail row for one product's images. Tapping a thumbnail opens ImageViewerActivity with the
 * product index, the tapped image index and the product as JSON.
 */
public class AddBagPhotoListAdapter extends RecyclerView.Adapter<AddBagPhotoListAdapter.MyViewHolder> {

    /**
     * Used for the Glide request, through its application context, and as the context that starts
     * the viewer activity.
     */
    Context context;
    private ArrayList<ProductImages> imagesArrayList;
    /**
     * Never read here except to forward it unchanged as the "product_position" extra.
     */
    private int product_position;
    private Product product;

    public AddBagPhotoListAdapter(Context context, ArrayList<ProductImages> imagesArrayList, int product_position, Product product) {
        this.context = context;
        this.imagesArrayList = imagesArrayList;
        this.product_position = product_position;
        this.product = product;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_photo_items, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView AddBagPhoto;
        View category_division_line;

        public MyViewHolder(View view) {
            super(view);
            AddBagPhoto = view.findViewById(R.id.add_bag_photo_items);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The image is taken at getAdapterPosition. skipMemoryCache(true) keeps decoded bitmaps
        // out of Glide's memory cache, thumbnail(0.1f) shows a tenth-size preview first, and
        // centerCrop fills the view.
        GlideApp.with(context.getApplicationContext()).load(imagesArrayList.get(holder.getAdapterPosition()).getImage()).skipMemoryCache(true).thumbnail(0.1f).centerCrop().into(holder.AddBagPhoto);

        holder.AddBagPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImageViewerActivity.class);
                i.putExtra("product_position",product_position);
                // Read at tap time, so it reflects the holder's position when clicked rather than
                // when bound.
                i.putExtra("click_position",holder.getAdapterPosition());
                // The product is serialized on every tap, so the viewer gets its state at that
                // moment as a plain String extra.
                i.putExtra("product_string",new Gson().toJson(product));
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One thumbnail per image, so an empty list shows no rows.
        return imagesArrayList.size();
    }
}
