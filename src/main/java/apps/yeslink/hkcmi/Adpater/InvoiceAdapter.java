/*
 * Displays the invoices in the static AppManager.invoiceArrayList, one row per invoice, with its
 * number, amount, discount, date, remark and status. For users whose membership_type_id is "2",
 * tapping a row's buy-out area opens PaymentMethodActivity with that invoice's ids, status and
 * position. For other users this adapter attaches no listener.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Invoice.PaymentMethodActivity;
import apps.yeslink.hkcmi.R;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.MyViewHolder> {

    private Context context;
    public InvoiceAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public InvoiceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_list_items,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceAdapter.MyViewHolder holder, final int position) {
        // Every field comes from the shared list at getAdapterPosition(). Amount and discount are
        // ints shown as plain digits, so 1500 is displayed as "1500".
        holder.invoice_number.setText(AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getInvoice_number());
        holder.amount.setText(Integer.toString(AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getAmount()));
        holder.discount.setText(Integer.toString(AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getDiscount()));
        holder.date.setText(AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getUpdated_at());
        holder.remark.setText(AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getRemark());
        holder.invoice_status.setText(AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getStatus());

        // The listener is attached only for membership type "2"; for other users this bind sets
        // none.
        if (AppManager.user.membership_type_id.equals("2")) {
            holder.buy_out_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaymentMethodActivity.class);
                    // Ids and status are read at tap time from the current adapter position.
                    // invoice_position below is the position passed to this bind, so the two can
                    // differ if rows move before the tap.
                    intent.putExtra("invoice_id", AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getInvoice_id());
                    intent.putExtra("payment_method_id", AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getPayment_method_id());
                    intent.putExtra("status", AppManager.invoiceArrayList.get(holder.getAdapterPosition()).getStatus());
                    intent.putExtra("invoice_position", position);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Read from the shared static list on each call, so the row count matches that list's
        // current size.
        return AppManager.invoiceArrayList.size();
    }

    /**
     * Looks up the row's views once at creation so each bind only sets text and the click
     * listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView invoice_number,amount,discount,date,remark,invoice_status;
        LinearLayout buy_out_layout;

        public MyViewHolder(View view)
        {
            super(view);
            invoice_number=view.findViewById(R.id.invoice_number);
            amount=view.findViewById(R.id.amount);
            discount=view.findViewById(R.id.discount);
            date=view.findViewById(R.id.date);
            remark=view.findViewById(R.id.remark);
            buy_out_layout=view.findViewById(R.id.buy_out_layout);
            invoice_status=view.findViewById(R.id.invoice_status);
        }
    }

}
