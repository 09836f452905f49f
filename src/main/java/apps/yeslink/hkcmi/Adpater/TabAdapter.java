/*
 * Lists the sub-menu names of one top-level menu entry, chosen by index into the shared menu list
 * on AppManager. Taps on a label are passed to a registered listener along with both the menu
 * index and the row position. The listener has to be set through setOnTabItemClickListener before
 * any label is tapped, because the click handler calls it directly.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.R;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.MyViewHolder> {

    private Context context;
    /**
     * Fixed at construction; selects which entry of AppManager.menusArrayList supplies the
     * sub-menu rows, and it must be a valid index into that list.
     */
    private int menu_position;

    /**
     * Receives the menu index given to the constructor and the tapped row's position within that
     * menu's sub-menu.
     */
    public interface TabOnItemClickListener {
        public void tabOnItemClickListener(int menu_position, int position);
    }

    TabOnItemClickListener tabOnItemClickListener;

    public void setOnTabItemClickListener(TabOnItemClickListener listener) {
        this.tabOnItemClickListener= listener;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public MyViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
        }
    }


    public TabAdapter(Context context, int menu_position) {
        this.context=context;
        this.menu_position=menu_position;
    }

    @Override
    @NonNull
    public TabAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_items, parent, false);

        return new TabAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TabAdapter.MyViewHolder holder, final int position) {

        // Each row shows the name of the sub-menu entry at the same position under the chosen
        // menu.
        holder.label.setText(AppManager.menusArrayList.get(menu_position).getSubMenu().get(position).getName());

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time; this adapter never changes the
                // sub-menu list, so it still matches the row.
                tabOnItemClickListener.tabOnItemClickListener(menu_position,position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per sub-menu entry; an empty sub-menu shows no rows.
        return AppManager.menusArrayList.get(menu_position).getSubMenu().size();
    }
}
