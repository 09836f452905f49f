/*
 * Shows the categories in AppManager.categoryArrayList, using a row layout chosen by the caller.
 * Tapping a row passes that category's id to MainActivity.doGetProduct, so the Context must be a
 * MainActivity. Rows built from category_items_type_3 also get a division line, coloured from
 * AppManager.divisionLineColor. When both sizes are positive, the image height is fixed to the
 * given value.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    Context context;
    private Intent intent;
    private int layout;
    private int width;
    private int height;
    String address;

    /**
     * layout is a layout resource id, and every row uses it. width only gates the height override,
     * whose value comes from height.
     */
    public CategoryListAdapter(Context context, int layout, int width, int height) {
        this.context = context;
        this.layout = layout;
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The listener reads getAdapterPosition() when tapped, so it sends the id of the category
        // now shown in this row.
        holder.category_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).doGetProduct(AppManager.categoryArrayList.get(holder.getAdapterPosition()).getProduct_category_id());
            }
        });

        holder.categoryName.setText(AppManager.categoryArrayList.get(holder.getAdapterPosition()).getName());
        // When either dimension is zero or negative, the image keeps the size set in the layout.
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.categoryImage.setLayoutParams(layoutParams);
        }
        // This matches the check in the holder, so category_division_line is non-null only for
        // this layout. divisionLineColor is resolved as a colour resource.
        if (layout == R.layout.category_items_type_3) {
            holder.category_division_line.setBackgroundColor(context.getResources().getColor(AppManager.divisionLineColor));
        }
        // The image is loaded through the application context with fitCenter, without the memory
        // cache and with a 10% thumbnail first.
        GlideApp.with(context.getApplicationContext())
                .load(AppManager.categoryArrayList.get(holder.getAdapterPosition()).getImage())
                .skipMemoryCache(true)
                .thumbnail(0.1f)
                .fitCenter()
                .into((holder.categoryImage));
    }

    @Override
    public int getItemCount() {
        return AppManager.categoryArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView categoryImage;
        RelativeLayout category_layout;
        View category_division_line;

        public MyViewHolder(View view) {
            super(view);

            categoryName = view.findViewById(R.id.category_name);
            categoryImage = view.findViewById(R.id.category_image);
            category_layout = view.findViewById(R.id.category_layout);
            // Only the type 3 layout has a division line
            if (layout == R.layout.category_items_type_3) {
                category_division_line = view.findViewById(R.id.category_division_line);
            }
        }
    }
}
