/*
 * Binds each row of the static list AppManager.invoiceUsersArrayList to a RecyclerView row,
 * showing the user's name and a circle-cropped profile picture loaded through GlideApp. A tap
 * starts HistoryActivity with that row's user_info_id. The adapter keeps no copy of the list, so
 * both the count and the bindings read the shared list at call time. Whoever changes that list
 * must notify the adapter, or its positions and count fall out of step with what is drawn.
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
import apps.yeslink.hkcmi.HistoryActivity;
import apps.yeslink.hkcmi.R;

/**
 * Lists the users who have ordered (AppManager.invoiceUsersArrayList). Tapping one opens that
 * user's orders.
 */
public class InvoiceUserListAdapter extends RecyclerView.Adapter<InvoiceUserListAdapter.ViewHolder> {
    /**
     * Serves two purposes: it supplies the application context for Glide and it starts
     * HistoryActivity. Because startActivity is called on it with no extra flags, it is expected
     * to be an Activity context.
     */
    Context context;

    public InvoiceUserListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_user_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.auditor_name.setText(AppManager.invoiceUsersArrayList.get(position).getName());
        // An empty profile_pic shows the blank profile placeholder.
        if (AppManager.invoiceUsersArrayList.get(position).getProfile_pic().equals("")) {
            GlideApp.with(context.getApplicationContext()).load(R.mipmap.blankprofile).circleCrop().into(holder.auditor_icon);
        } else {
            // Any other value is appended to AppManager.imageLink as a path. For example, a
            // profile_pic of "u/7.png" loads imageLink + "u/7.png".
            GlideApp.with(context.getApplicationContext())
                    .load(AppManager.imageLink + AppManager.invoiceUsersArrayList.get(position).getProfile_pic())
                    .circleCrop()
                    .into(holder.auditor_icon);
        }

        // Each bind sets a new listener, which replaces the one left on a recycled holder.
        holder.auditor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HistoryActivity.class);
                // The position is read when the tap happens, not captured at bind time, so the
                // extra follows the row even if items moved after binding.
                intent.putExtra("user_info_id", AppManager.invoiceUsersArrayList.get(holder.getAdapterPosition()).getUser_info_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is at the moment of the call.
        return AppManager.invoiceUsersArrayList.size();
    }

    /**
     * Looks up the three views once per inflated row, so that binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView auditor_icon;
        TextView auditor_name;
        RelativeLayout auditor_layout;

        public ViewHolder(View view) {
            super(view);
            auditor_icon = view.findViewById(R.id.auditor_icon);
            auditor_name = view.findViewById(R.id.auditor_name);
            auditor_layout = view.findViewById(R.id.auditor_layout);
        }
    }
}
