/*
 * Binds the shared order-history list in AppManager.historysArrayList to RecyclerView rows and
 * sends taps on each row to other screens. onBindViewHolder fills a row from the list entry at its
 * adapter position. A tap on the detail area opens ReceiptActivity. The options button opens a
 * dialog whose choices lead to InvoiceListActivity, to ReceiptActivity in edit mode, or to
 * changeStatus. changeStatus shows a second dialog and passes the chosen status string back to the
 * hosting activity, so the Context given to the constructor must be that activity.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.HistoryActivity;
import apps.yeslink.hkcmi.Invoice.InvoiceListActivity;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.ReceiptActivity;
import apps.yeslink.hkcmi.UserOrderActivity;

public class HistoryAdapter extends  RecyclerView.Adapter<HistoryAdapter.MyViewHolder>
{
    /**
     * Used for resources and strings, as the target of startActivity, and as the object cast to an
     * activity in changeStatus.
     */
    Context context;
    /**
     * Only compared with "from_inbox" in changeStatus, to pick which activity class receives the
     * status update; a null value throws there when a status is chosen.
     */
    private String flag;

    public HistoryAdapter(Context context, String flag)
    {
        this.context=context;
        this.flag = flag;
    }

    @NonNull
    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position)
    {
        // Every field is read from the static list at getAdapterPosition(), so the list must still
        // hold this entry when the row is bound.
        holder.orderNumber.setText(AppManager.historysArrayList.get(holder.getAdapterPosition()).getOrder_number());
        holder.totalAmount.setText("$"+String.valueOf(AppManager.historysArrayList.get(holder.getAdapterPosition()).getTotal()));
        // Maps the server status to a label and colour: "pending" gives blue "Pending",
        // "delivered" orange "Delivering", "completed" green "Completed", "rejected" red "Reject".
        // Any other value leaves the status text and colour as the view already had them. A null
        // status throws on equals.
        if(AppManager.historysArrayList.get(holder.getAdapterPosition()).getStatus().equals("pending"))
        {
            holder.status.setTextColor(context.getResources().getColor(R.color.CornflowerBlue));
            holder.status.setText("Pending");
        }
        else if(AppManager.historysArrayList.get(holder.getAdapterPosition()).getStatus().equals("delivered"))
        {
            holder.status.setTextColor(context.getResources().getColor(R.color.Orange));
            holder.status.setText("Delivering");
        }
        else if(AppManager.historysArrayList.get(holder.getAdapterPosition()).getStatus().equals("completed"))
        {
            holder.status.setTextColor(context.getResources().getColor(R.color.Green));
            holder.status.setText("Completed");
        }
        else if(AppManager.historysArrayList.get(holder.getAdapterPosition()).getStatus().equals("rejected"))
        {
            holder.status.setTextColor(context.getResources().getColor(R.color.Red));
            holder.status.setText("Reject");
        }

        holder.date.setText(AppManager.historysArrayList.get(holder.getAdapterPosition()).getCreated_at());

        // The position is read when the tap happens, not when the row was bound, so
        // ReceiptActivity gets the row's current index along with flag "history".
        holder.order_detail_layout.setOnClickListener(view -> {
            Intent intent = new Intent(context, ReceiptActivity.class);
            intent.putExtra("flag","history");
            intent.putExtra("position",holder.getAdapterPosition());
            context.startActivity(intent);
        });

        holder.option_btn.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.option));
            // Members whose membership_type_id is "2" get three options. Everyone else gets only
            // the invoice check, so which can then only be 0 and the edit cases below are never
            // reached.
            String[] items = (AppManager.user.membership_type_id.equals("2")) ?
                    new String[]{context.getString(R.string.check_invoice),context.getString(R.string.edit_order),context.getString(R.string.edit_status)} :
                    new String[]{context.getString(R.string.check_invoice)};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // which is the index into items, so the case numbers must stay in the same
                    // order as the array above.
                    switch (which)
                    {
                        case 0:
                            //Check Invoice
                            Intent intent = new Intent(context, InvoiceListActivity.class);
                            intent.putExtra("order_id",AppManager.historysArrayList.get(holder.getAdapterPosition()).getOrder_id());
                            context.startActivity(intent);
                            break;
                        case 1:
                            //Edit Order
                            Intent intent2 = new Intent(context, ReceiptActivity.class);
                            // Same activity and position key as the detail tap; only the "edit"
                            // flag tells ReceiptActivity to open in edit mode.
                            intent2.putExtra("flag","edit");
                            intent2.putExtra("position",holder.getAdapterPosition());
                            context.startActivity(intent2);
                            break;
                        case 2:
                            //edit status
                            dialog.dismiss();
                            // The order id is passed as a string and the position is taken at this
                            // moment; changeStatus then opens its own dialog once this one is
                            // dismissed.
                            changeStatus(String.valueOf(AppManager.historysArrayList.get(holder.getAdapterPosition()).getOrder_id()), holder.getAdapterPosition());
                            break;
                            default:
                                break;
                    }
                }
            });
            builder.create().show();
        });
    }

    /**
     * Shows four status choices and forwards the chosen one, with the order id and list position,
     * to the host activity's updateOrderStatus. For example, tapping the third item sends
     * "completed". The casts require the adapter's context to be a HistoryActivity, or a
     * UserOrderActivity when flag is "from_inbox"; any other Context throws ClassCastException on
     * selection.
     */
    final void changeStatus(final String order_id, final int order_position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.status));
        String[] items = new String[]{context.getString(R.string.pending), context.getString(R.string.delivered), context.getString(R.string.completed), context.getString(R.string.rejected)};
        builder.setItems(items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The cases differ only in the status string; the indices follow the items order:
                // pending, delivered, completed, rejected.
                switch(which){
                    case 0:
                        if(!flag.equals("from_inbox")){
                            ((HistoryActivity)context).updateOrderStatus(order_id, "pending", order_position);
                        }else{
                            ((UserOrderActivity)context).updateOrderStatus(order_id, "pending", order_position);
                        }
                        dialog.dismiss();
                        break;
                    case 1:
                        if(!flag.equals("from_inbox")){
                            ((HistoryActivity)context).updateOrderStatus(order_id, "delivered", order_position);
                        }else{
                            ((UserOrderActivity)context).updateOrderStatus(order_id, "delivered", order_position);
                        }
                        dialog.dismiss();
                        break;
                    case 2:
                        if(!flag.equals("from_inbox")){
                            ((HistoryActivity)context).updateOrderStatus(order_id, "completed", order_position);
                        }else{
                            ((UserOrderActivity)context).updateOrderStatus(order_id, "completed", order_position);
                        }
                        dialog.dismiss();
                        break;
                    case 3:
                        if(!flag.equals("from_inbox")){
                            ((HistoryActivity)context).updateOrderStatus(order_id, "rejected", order_position);
                        }
                        else{
                            ((UserOrderActivity)context).updateOrderStatus(order_id, "rejected", order_position);
                        }
                        dialog.dismiss();
                        break;
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getItemCount() { return AppManager.historysArrayList.size(); }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets their
     * contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout main_layout;
        LinearLayout order_detail_layout;
        TextView orderNumber,totalAmount,status,date;
        ImageButton option_btn;

        public MyViewHolder(View view)
        {
            super(view);
            main_layout = view.findViewById(R.id.main_layout);
            order_detail_layout = view.findViewById(R.id.order_detail_layout);
            orderNumber = view.findViewById(R.id.orderNumber);
            totalAmount = view.findViewById(R.id.totalAmount);
            status = view.findViewById(R.id.status);
            date = view.findViewById(R.id.date);
            option_btn = view.findViewById(R.id.option_btn);
        }
    }
}
