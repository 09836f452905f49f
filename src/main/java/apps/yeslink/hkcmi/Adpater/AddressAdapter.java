/*
 * Shows the saved addresses in swipeable rows and routes edit and delete actions back to
 * UsualAddressActivity. The adapter keeps no data of its own: the row count and every bound field
 * come from the shared static AppManager.usualAddressArrayList, so that list must be filled before
 * the adapter is attached. Tapping a row opens a bottom dialog prefilled with that entry; its
 * submit calls the activity's setAddress. Swiping left to the clamp, or tapping the revealed right
 * view, asks for confirmation and then calls deleteAddress.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.UsualAddressActivity;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    /**
     * The edit and delete handlers cast this to UsualAddressActivity, so any other context throws
     * ClassCastException once those actions are used.
     */
    private Context context;


    /**
     * Holds only the most recently opened edit dialog; each setAlert call replaces it.
     */
    private Dialog bottomDialog;

    public AddressAdapter(Context context){
        this.context = context;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usual_address_items, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView address_value;
        LinearLayout main_layout;
        TextView recipient_name_value;
        TextView contact_value;
        LinearLayout right_view;
        SwipeLayout swipeLayout;

        public MyViewHolder(View view){
            super(view);
            address_value = view.findViewById(R.id.address_value);
            main_layout = view.findViewById(R.id.main_layout);
            right_view = view.findViewById(R.id.right_view);
            swipeLayout = view.findViewById(R.id.swipeLayout);
            recipient_name_value = view.findViewById(R.id.recipient_name_value);
            contact_value = view.findViewById(R.id.contact_value);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Each field is read from the shared list at the holder's current adapter position.
        holder.address_value.setText(AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getAddress());
        holder.contact_value.setText(AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getContact());
        holder.recipient_name_value.setText(AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getRecipient_name());

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed here is the bind-time value, not the one at click time, so
                // the dialog edits the entry the row held when it was last bound.
                setAlert(position);
            }
        });


        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                // Only a leftward swipe to the clamp asks about deletion; reaching the clamp while
                // moving right does nothing.
                if (moveToRight){

                } else {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                // "yes" passes the entry's id to the activity, which shows its
                                // loading view and sends deleteUsualAddress; the rows change only
                                // when that reply triggers a refetch.
                                case DialogInterface.BUTTON_POSITIVE:

                                    ((UsualAddressActivity)context).deleteAddress(AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getUser_usual_address_id());
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // "no" slides the row closed again so the delete area is
                                    // hidden.
                                    holder.swipeLayout.animateReset();
                                    break;
                            }
                        }
                    };
                    // Built on the adapter's context, so the question appears over the activity.
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage("You want to remove this address?").setPositiveButton("yes", listener)
                            .setNegativeButton("no", listener).show();
                }
            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }
        });
        // Tapping the area revealed by a swipe asks the same question and handles the answer the
        // same way as reaching the clamp.
        holder.right_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                ((UsualAddressActivity)context).deleteAddress(AppManager.usualAddressArrayList.get(holder.getAdapterPosition()).getUser_usual_address_id());
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                holder.swipeLayout.animateReset();
                                break;
                        }
                    }
                };
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage("You want to remove this address?").setPositiveButton("Yes", listener)
                        .setNegativeButton("No", listener).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the shared list's size. The activity builds a new adapter after every fetch
        // instead of notifying this one.
        return AppManager.usualAddressArrayList.size();
    }
    /**
     * Builds the edit dialog in BottomDialog style from the same layout the activity uses for
     * adding, prefilled from the list entry at position.
     */
    private void setAlert(int position){
        bottomDialog = new Dialog(context,R.style.BottomDialog);
        View contentView =  LayoutInflater.from(context).inflate(R.layout.dialog_add_usualaddress, null);
        bottomDialog.setContentView(contentView);


        final EditText recipient_name = contentView.findViewById(R.id.recipient_name);
        final EditText contact = contentView.findViewById(R.id.contact);
        final EditText delivery_address = contentView.findViewById(R.id.delivery_address);

        recipient_name.setText(AppManager.usualAddressArrayList.get(position).getRecipient_name());
        contact.setText(AppManager.usualAddressArrayList.get(position).getContact());
        delivery_address.setText(AppManager.usualAddressArrayList.get(position).getAddress());
        TextView submitButton = contentView.findViewById(R.id.submit_btn);
        TextView cancelButton = contentView.findViewById(R.id.cancel_btn);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recipient_name_str = recipient_name.getText().toString();
                String contact_str = contact.getText().toString();
                String delivery_address_str = delivery_address.getText().toString();
                // An empty address only logs and leaves the dialog open; recipient name and
                // contact may be empty.
                if (!delivery_address_str.equals("")){
                    ((UsualAddressActivity)context).loading.setVisibility(View.VISIBLE);
                    ((UsualAddressActivity)context).setAddress(String.valueOf(AppManager.usualAddressArrayList.get(position).getUser_usual_address_id()),delivery_address_str,recipient_name_str,contact_str);
                    // The dialog closes as soon as the request is sent. The activity hides the
                    // loading view when the setUsualAddress reply arrives.
                    bottomDialog.dismiss();
                } else {
                    Log.i("Add Address","False");
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // Each tap on a row creates and shows a fresh dialog.
        bottomDialog.show();
    }
}
