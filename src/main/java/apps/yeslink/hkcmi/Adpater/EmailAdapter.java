/*
 * Shows contacts with a name, an email and an optional address, for picking one. Tapping a row
 * adds that contact's fields as extras on the host activity's own intent. It then sets RESULT_OK
 * with that intent and finishes the activity, so the starting screen gets them as the result. The
 * email travels under the extra key "phone", alongside "name" and "address".
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Class.AddressEmail;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.ViewHolder> {
    Context context;
    Activity mActivity;
    /**
     * getItemCount reads this list directly, so code that changes it must notify the adapter.
     */
    public ArrayList<AddressEmail> addressEmailArrayList;

    public EmailAdapter(Context context, ArrayList<AddressEmail> addressEmailArrayList, Activity mActivity) {
        this.context = context;
        this.addressEmailArrayList = addressEmailArrayList;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_email_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.contact_email.setText(addressEmailArrayList.get(position).getEmail());
        holder.contact_name.setText(addressEmailArrayList.get(position).getName());
        // The have_address icon is hidden on every row. The address text is shown instead whenever
        // one exists.
        holder.have_address.setVisibility(View.GONE);
        // The address line appears only for a non-empty address, and getAddress() must not return
        // null.
        if (!addressEmailArrayList.get(position).getAddress().equals("")) {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(addressEmailArrayList.get(position).getAddress());
        } else {
            holder.address.setVisibility(View.GONE);
        }


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are added to the intent that started this activity, so any extras it
                // already carried are returned as well. The position is the one captured at bind
                // time.
                mActivity.getIntent().putExtra("name", addressEmailArrayList.get(position).getName());
                mActivity.getIntent().putExtra("phone", addressEmailArrayList.get(position).getEmail());
                mActivity.getIntent().putExtra("address", addressEmailArrayList.get(position).getAddress());
                // The result must be set before finish() so it reaches the caller.
                mActivity.setResult(Activity.RESULT_OK, mActivity.getIntent());
                mActivity.finish();
            }
        });


    }

    @Override
    public int getItemCount() {
        return addressEmailArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView contact_name, contact_email, address;
        RelativeLayout layout;
        ImageView have_address;

        public ViewHolder(View view) {
            super(view);
            contact_name = view.findViewById(R.id.contact_name);
            contact_email = view.findViewById(R.id.contact_email);
            layout = view.findViewById(R.id.layout);
            have_address = view.findViewById(R.id.have_address);
            address = view.findViewById(R.id.address);
        }
    }
}
