/*
 * Pages through a list of image URI strings in a ViewPager, giving each page a zoomable
 * PhotoDraweeView and a page counter. instantiateItem inflates a page, attaches it, and returns
 * the view itself as the page key. isViewFromObject and destroyItem both rely on that key.
 */
package apps.yeslink.hkcmi.Adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImageAdapter extends PagerAdapter
{

    Context context;
    LayoutInflater mLayoutInflater;
    ArrayList<String> path;
    public ImageAdapter(Context context, ArrayList<String> path)
    {
        this.context=context;
        this.path=path;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return path.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key returned by instantiateItem is the inflated root, so an identity check is
        // enough; the cast assumes the root of imageviewer_item is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        @SuppressLint("InflateParams") View view = mLayoutInflater.inflate(R.layout.imageviewer_item, container, false);
        PhotoDraweeView imagePreview = view.findViewById(R.id.photo_drawee_view);
        TextView page_number=view.findViewById(R.id.page_number);
        imagePreview.setPhotoUri(Uri.parse(path.get(position)));
        // The counter is one-based: position 0 in a list of 3 shows "1/3".
        page_number.setText(String.valueOf(position+1)+"/"+path.size());

        // The view was inflated without attaching, so it has to be added here for the pager to
        // show it.
        container.addView(view);

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
