/*
 * Feeds a grid with one cell per label, pairing each label with the image resource id at the same
 * index and loading that image through Glide. The cell count comes from the label array only, so
 * the image array must be at least as long.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.R;

public class SoundAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Parallel to gridViewString: index i of each array describes cell i.
     */
    private final int[] gridViewImageId;
    private final String[] gridViewString;

    public SoundAdapter(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
    }

    @Override
    public int getCount() {
        return gridViewString.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; the cell content is taken from the arrays by index in
        // getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View gridViewAndroid;
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation happens only when there is no view to reuse. Either view is filled for this
        // position.
        if (view == null) {
             // Inflated with a null parent, so the root layout params of sound_gridview_item are
             // not applied against the grid.
             gridViewAndroid = layoutInflater.inflate(R.layout.sound_gridview_item, null);
        } else {
            gridViewAndroid = view;
        }
        TextView textViewAndroid = gridViewAndroid.findViewById(R.id.android_gridview_text);
        ImageView imageViewAndroid = gridViewAndroid.findViewById(R.id.android_gridview_image);
        textViewAndroid.setText(gridViewString[i]);

        // Loads by drawable resource id, so each cell shows a bundled image rather than a
        // downloaded one.
        GlideApp.with(mContext)
                .load(gridViewImageId[i])

                .into(imageViewAndroid);

        return gridViewAndroid;
    }
}
