/*
 * Lists the names in AppManager.menusArrayList as drawer labels. A tapped label reports its
 * position to the listener registered through setOnDrawerItemClickListener. That listener is
 * called without a null check, so it must be set before any label can be tapped.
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

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {
    private Context context;
    DrawerOnItemClickListener drawerOnItemClickListener;

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The row count and labels both come from the shared static list, so changes to it need a
        // notify on this adapter.
        holder.label.setText(AppManager.menusArrayList.get(position).getName());

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, not read again at tap time.
                drawerOnItemClickListener.drawerOnItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return AppManager.menusArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public MyViewHolder(View view) {
            super(view);

            label = view.findViewById(R.id.label);
        }
    }

    public void setOnDrawerItemClickListener(DrawerOnItemClickListener mOnItemClickListener) {
        this.drawerOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives the position of the tapped entry in AppManager.menusArrayList.
     */
    public interface DrawerOnItemClickListener {
        void drawerOnItemClickListener(int position);
    }
}
