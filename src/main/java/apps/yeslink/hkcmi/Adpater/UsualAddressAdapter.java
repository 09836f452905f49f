/*
 * Shows the recipient name of each saved address from the shared list on AppManager. When a row is
 * tapped, that address is handed back to whatever started mActivity for a result. The chosen name,
 * contact and address are put as extras on mActivity's own intent, which is returned with
 * RESULT_OK just before the activity finishes. The caller reads them from the result intent under
 * the keys name, phone and address.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.R;

public class UsualAddressAdapter extends RecyclerView.Adapter<UsualAddressAdapter.MyViewHolder> {

    private Context context;
    /**
     * The activity whose result is set and which is closed when an address is chosen.
     */
    private Activity mActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layout;
        TextView recipient_name_value;

        public MyViewHolder(View view) {
            super(view);
            main_layout = view.findViewById(R.id.main_layout);
            recipient_name_value = view.findViewById(R.id.recipient_name_value);
        }
    }


    public UsualAddressAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
    }

    @Override
    @NonNull
    public UsualAddressAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_usual_address_items, parent, false);

        return new UsualAddressAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final UsualAddressAdapter.MyViewHolder holder, final int position) {

        // Only the recipient name is shown; the contact and address are read when the row is
        // tapped.
        holder.recipient_name_value.setText(AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getRecipient_name());

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the activity's launch intent as the result intent, so any extras it
                // already carried are returned alongside these three.
                mActivity.getIntent().putExtra("name", AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getRecipient_name());
                mActivity.getIntent().putExtra("phone", AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getContact());
                mActivity.getIntent().putExtra("address", AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getAddress());
                // The result must be set before finish, so that it is delivered to the caller when
                // the activity closes.
                mActivity.setResult(Activity.RESULT_OK, mActivity.getIntent());
                mActivity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per saved address, read live from the shared list.
        return AppManager.usualAddressArrayList.size();
    }
}
