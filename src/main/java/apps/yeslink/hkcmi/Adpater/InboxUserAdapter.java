/*
 * Lists users who can be messaged, showing each user's name and round avatar. Tapping a row hands
 * that user's user_info_id to the hosting InboxUserListActivity through doCreateInboxMessage.
 * Binding works as in the inbox list: rows are not recycled and each position has its own view
 * type.
 */
package apps.yeslink.hkcmi.Adpater;

import android.annotation.SuppressLint;
import android.content.Context;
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
import apps.yeslink.hkcmi.Class.InboxUser;
import apps.yeslink.hkcmi.Inbox.InboxUserListActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

public class InboxUserAdapter extends RecyclerView.Adapter<InboxUserAdapter.ViewHolder> {
    Context context;
    ArrayList<InboxUser> inboxUsersArrayList;

    public InboxUserAdapter(Context context, ArrayList<InboxUser> inboxUsersArrayList) {
        this.context = context;
        this.inboxUsersArrayList = inboxUsersArrayList;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_user_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int position) {
        // Stops this holder from being reused; with per-position view types, each row keeps its
        // own views.
        holder.setIsRecyclable(false);
        holder.auditor_name.setText(inboxUsersArrayList.get(position).getName());

        // An empty profile_pic shows the blank-profile image; otherwise the stored path is joined
        // to AppManager.imageLink. A null value throws on equals.
        if(inboxUsersArrayList.get(position).getProfile_pic().equals("")) {
            GlideApp.with(context.getApplicationContext())
                    .load(R.mipmap.blankprofile)
                    .circleCrop()
                    .thumbnail(0.1f)
                    .skipMemoryCache(true)
                    .into(holder.auditor_icon);
        }
        else{
            GlideApp.with(context.getApplicationContext())
                    .load(AppManager.imageLink+inboxUsersArrayList.get(position).getProfile_pic())
                    .circleCrop()
                    .thumbnail(0.1f)
                    .skipMemoryCache(true)
                    .into(holder.auditor_icon);
        }

        // The cast requires the adapter to be created with an InboxUserListActivity context; any
        // other Context throws ClassCastException on tap. The index used is the position from bind
        // time.
        holder.auditor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InboxUserListActivity)context).doCreateInboxMessage(inboxUsersArrayList.get(position).getUser_info_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        return inboxUsersArrayList.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they mark slots, not users.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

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
