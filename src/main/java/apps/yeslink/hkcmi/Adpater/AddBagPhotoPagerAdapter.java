/*
 * Supplies one ViewPager page per product image, using the same layout, Glide settings and viewer
 * launch as the list adapter. instantiateItem inflates the page, attaches it to the container and
 * returns the view itself as the page key. isViewFromObject therefore compares identity, and
 * destroyItem removes that same view.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.Product;
import apps.yeslink.hkcmi.Class.ProductImages;
import apps.yeslink.hkcmi.ImageViewerActivity;
import apps.yeslink.hkcmi.R;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AddBagPhotoPagerAdapter extends PagerAdapter {
    private ArrayList<ProductImages> imagesArrayList;
    private LayoutInflater inflater;
    private Context context;
    private int product_position;
    private Product product;


    public AddBagPhotoPagerAdapter(ArrayList<ProductImages> imagesArrayList, Context context, int product_position, Product product){
        this.imagesArrayList=imagesArrayList;
        this.context=context;
        this.product_position = product_position;
        this.product = product;
    }

    @Override
    public int getCount() {
        return imagesArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so a reference comparison matches
        // a page to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of multi_photo_items to be a LinearLayout, or removal throws
        // ClassCastException.
        container.removeView((LinearLayout) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root's XML layout params are not applied; the view is attached
        // to the container further down.
        View viewLayout = inflater.inflate(R.layout.multi_photo_items, null);

        ImageView imgView = viewLayout
                .findViewById(R.id.add_bag_photo_items);
        GlideApp.with(context.getApplicationContext()).load(imagesArrayList.get(position).getImage()).skipMemoryCache(true).thumbnail(0.1f).centerCrop().into(imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(product);
                Intent i = new Intent(context, ImageViewerActivity.class);
                i.putExtra("product_position",product_position);
                // Unlike the list adapter, this sends the position captured when the page was
                // created.
                i.putExtra("click_position",position);
                i.putExtra("product_string",jsonString);
                context.startActivity(i);
            }
        });
        // ViewPager expects instantiateItem itself to add the page to the container before
        // returning its key.
        container.addView(viewLayout);

        return viewLayout;
    }
}
