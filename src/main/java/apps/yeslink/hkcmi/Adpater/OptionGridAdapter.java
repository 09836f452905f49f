/*
 * Fills a grid with one text cell per product option and reuses cells through a ViewHolder kept in
 * each view's tag. The cell whose index equals the static option_position is drawn selected, black
 * with white text, and every other cell is drawn unselected. A change of selection shows only as
 * cells are redrawn.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.yeslink.hkcmi.Class.ProductOptions;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

public class OptionGridAdapter extends BaseAdapter{
    Context context;
    Activity mActivity;
    ArrayList<ProductOptions> productOptionsArrayList;
    /**
     * The last cell bound by this adapter. Each cell's own holder is kept in its view tag.
     */
    ViewHolder holder;

    /**
     * Index of the selected cell, shared by every instance because it is static. It starts at 0,
     * so the first option is drawn selected until it is set.
     */
    public static int option_position;

    public OptionGridAdapter(Context context, Activity mActivity, ArrayList<ProductOptions> productOptionsArrayList) {
        this.context = context;
        this.mActivity = mActivity;
        this.productOptionsArrayList = productOptionsArrayList;
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ProductOptions entry.
        return position;
    }

    @Override
    public int getCount() {
        return productOptionsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mActivity).inflate(R.layout.grid_option_item,null);
            view.setTag(holder);
            holder.option_choice = view.findViewById(R.id.option_choice);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        // Both branches set the background and the text colour because a recycled cell may still
        // carry the other state from its previous position.
        if(position == option_position){
            holder.option_choice.setBackgroundColor(context.getResources().getColor(R.color.Black));
            holder.option_choice.setTextColor(context.getResources().getColor(R.color.White));
        }else{
            holder.option_choice.setBackground(context.getResources().getDrawable(R.drawable.inputview));
            holder.option_choice.setTextColor(context.getResources().getColor(R.color.Black));
        }


        holder.option_choice.setText(productOptionsArrayList.get(position).getName());

        return view;
    }

    private static class ViewHolder {
        TextView option_choice;
    }
}
