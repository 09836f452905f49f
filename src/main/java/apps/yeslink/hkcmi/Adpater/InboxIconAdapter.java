/*
 * Shows one row per chat room from the supplied Inboxes list, with a name, a round avatar, a
 * preview of the last message and its time. Tapping a row opens InboxActivity for that chat room.
 * The adapter keeps the caller's list reference rather than a copy, and binds each row from the
 * entry at the position given at bind time.
 */
package apps.yeslink.hkcmi.Adpater;

import android.annotation.SuppressLint;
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
import apps.yeslink.hkcmi.Class.Inboxes;
import apps.yeslink.hkcmi.Inbox.InboxActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

public class InboxIconAdapter extends RecyclerView.Adapter<InboxIconAdapter.ViewHolder> {
    Context context;
    ArrayList<Inboxes> inboxesArrayList;

    public InboxIconAdapter(Context context, ArrayList<Inboxes> inboxesArrayList) {
        this.context = context;
        this.inboxesArrayList = inboxesArrayList;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Marking the holder as not recyclable, together with getItemViewType returning the
        // position, keeps RecyclerView from reusing a row's views for another row.
        holder.setIsRecyclable(false);
        holder.auditor_name.setText(inboxesArrayList.get(position).getName());

        // An empty profile_pic falls back to the app icon; otherwise the stored path is appended
        // to AppManager.imageLink. A null profile_pic throws on equals. Both loads crop to a
        // circle, show a 10% size thumbnail first and skip Glide's memory cache.
        if (inboxesArrayList.get(position).getProfile_pic().equals("")) {
            GlideApp.with(context.getApplicationContext())
                    .load(R.mipmap.app_icon)
                    .circleCrop()
                    .thumbnail(0.1f)
                    .skipMemoryCache(true)
                    .into(holder.auditor_icon);
        } else {
            GlideApp.with(context.getApplicationContext())
                    .load(AppManager.imageLink + inboxesArrayList.get(position).getProfile_pic())
                    .circleCrop()
                    .thumbnail(0.1f)
                    .skipMemoryCache(true)
                    .into(holder.auditor_icon);
        }

        // The preview depends on the message type: "text" shows the content itself, while "image"
        // and "order" show fixed strings. Any other type leaves last_message unchanged.
        if (inboxesArrayList.get(position).getType().equals("text")) {
            holder.last_message.setText(inboxesArrayList.get(position).getContent());
        } else if (inboxesArrayList.get(position).getType().equals("image")) {
            holder.last_message.setText(context.getString(R.string.Image));
        } else if (inboxesArrayList.get(position).getType().equals("order")) {
            holder.last_message.setText(context.getString(R.string.Invoice));
        }

        holder.last_message_time.setText(inboxesArrayList.get(position).getCreated_at());

        // The listener holds the bind-time position and reads the list entry at that index when
        // the tap happens.
        holder.auditor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InboxActivity.class);
                // InboxActivity receives this entry's chatroom_id, name and user_info_id under
                // those keys.
                intent.putExtra("chatroom_id", inboxesArrayList.get(position).getChatroom_id());
                intent.putExtra("name", inboxesArrayList.get(position).getName());
                intent.putExtra("user_info_id", inboxesArrayList.get(position).getUser_info_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return inboxesArrayList.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they mark list slots, not particular inbox entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never shared between positions;
        // onCreateViewHolder ignores the type and inflates the same layout every time.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView auditor_icon;
        TextView auditor_name;
        TextView last_message;
        TextView last_message_time;
        RelativeLayout auditor_layout;

        public ViewHolder(View view) {
            super(view);
            auditor_icon = view.findViewById(R.id.auditor_icon);
            auditor_name = view.findViewById(R.id.auditor_name);
            auditor_layout = view.findViewById(R.id.auditor_layout);
            last_message = view.findViewById(R.id.last_message);
            last_message_time = view.findViewById(R.id.last_message_time);
        }
    }
}
