/*
 * Shows one order's lines, item count and amount in one of four modes chosen by the "flag" intent
 * extra. The modes are: a read-only checkout summary taken from the first entry of
 * AppManager.receiptArrayList; a read-only history entry at "position"; editing a cloned history
 * order; and building a new order from tempOrderProduct. The working receipt and product lists are
 * public statics reset in onCreate, and setUpListDetail recomputes the totals and rebinds the
 * list, including when a pushed fragment is popped on back. In edit mode the next button sends the
 * lines as an "updateOrder" request. In add-order mode it opens an address dialog whose submit
 * sends a "checkout" request; the checkout reply clears AppManager.is_checkout and closes the
 * screen.
 */
package apps.yeslink.hkcmi;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.ReceiptProductAdapter;
import apps.yeslink.hkcmi.Class.OrderProduct;
import apps.yeslink.hkcmi.Class.Receipt;
import apps.yeslink.hkcmi.Class.Receipt_products;
import apps.yeslink.hkcmi.Fragment.ItemsOptionFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * Of the three listener interfaces, only View.OnClickListener does real work: onClick handles
 * edit_new_order_next, navigation selection returns false and fragment interaction is empty.
 */
public class ReceiptActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ItemsOptionFragment.OnFragmentInteractionListener, View.OnClickListener {
    /**
     * Bound once in onCreate; edit_new_order_next is made visible only in the edit and add-order
     * modes.
     */
    private TextView orderNumber, recipient_name, contact, delivery_address,
            delivery_date, remark, total_item_count, total_amount, edit_new_order_next;
    /**
     * position indexes AppManager.historysArrayList and is -1 when the intent carries none.
     */
    private int total_item_qty, position;
    /**
     * Compared against the "flag" extra; any other value, including the "" default, matches no
     * branch of setUpListDetail, so the totals and list stay unfilled.
     */
    public static final String FLAG_EDIT = "edit";
    public static final String FLAG_HISTORY = "history";
    public static final String FLAG_CHECKOUT = "check_out";
    public static final String FLAG_ADD_ORDER = "add_order";
    private String flag = "";
    /**
     * Read from the intent only in add-order mode; in every other mode it stays 0, and doCheckOut
     * sends whatever value it holds.
     */
    private int user_info_id;
    private RecyclerView shop_cart_list;
    private Button close_btn;
    /**
     * Replaced by a clone of the history entry when a position is given; the edit submit takes the
     * order id and address fields from it.
     */
    public static Receipt tempReceipt;
    /**
     * tempProduct holds the edit-mode lines and tempOrderProduct the add-order lines; both are
     * created empty in onCreate, and nothing in this class adds lines to tempOrderProduct.
     */
    public static ArrayList<Receipt_products> tempProduct, tempOrderProduct;
    /**
     * Integer sum of qty times unit price over the editable lines, rebuilt on every
     * setUpListDetail call.
     */
    private int temp_total_amount;
    private RelativeLayout loading;
    private LinearLayout buy_out_layout;
    /**
     * Rebuilt on each submit from product id and quantity only, then serialised with Gson into the
     * order_products parameter.
     */
    public static ArrayList<OrderProduct> orderProducts;
    private Fragment fragment;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Holds the transaction most recently begun by AddNewFragment.
     */
    private FragmentTransaction fragmentTransaction;
    private Context context;
    /**
     * Kept as fields rather than locals so onActivityResult can fill them when an address picker
     * returns; they are null until doCheckOutDialog has run.
     */
    private EditText dialog_recipient_name, dialog_contact, dialog_delivery_address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        context = this;
        // The statics are reset on each create so lines and receipts from a previous instance of
        // the screen are not carried over.
        tempProduct = new ArrayList<>();
        tempReceipt = new Receipt();
        orderProducts = new ArrayList<>();
        tempOrderProduct = new ArrayList<>();

        close_btn = findViewById(R.id.close_btn);
        shop_cart_list = findViewById(R.id.shop_cart_list);
        total_item_count = findViewById(R.id.total_item_count);
        total_amount = findViewById(R.id.total_amount);
        orderNumber = findViewById(R.id.orderNumber);
        recipient_name = findViewById(R.id.recipient_name);
        contact = findViewById(R.id.contact);
        delivery_address = findViewById(R.id.delivery_address);
        delivery_date = findViewById(R.id.delivery_date);
        remark = findViewById(R.id.remark);
        edit_new_order_next = findViewById(R.id.edit_new_order_next);
        buy_out_layout = findViewById(R.id.buy_out_layout);
        loading = findViewById(R.id.loading);

        // getExtras() is dereferenced directly, so the launching intent must carry extras or this
        // throws a NullPointerException.
        flag = getIntent().getExtras().getString("flag", "");
        position = getIntent().getExtras().getInt("position", -1);

        if (flag.equals(FLAG_ADD_ORDER)) {
            user_info_id = getIntent().getExtras().getInt("user_info_id", 0);
        }

        // An empty user id on the current user prompts for account creation before the list is
        // drawn; the prompt does not block the rest of onCreate.
        if (AppManager.user.user_info_id.equals("")) {
            request_add_pin();
        }

        // Only a given position loads a history order; the shallow list clone alone would still
        // share its line objects with the history entry.
        if (position != -1) {
            // Each line is copied too, so quantity changes made through tempProduct stay out of
            // AppManager.historysArrayList.
            tempProduct = (ArrayList<Receipt_products>) AppManager.historysArrayList.get(position).getProducts().clone();
            for (int i = 0; i < tempProduct.size(); i++) tempProduct.set(i, tempProduct.get(i).clone());
            // The receipt is cloned as well, so the edit flow reads its fields without touching
            // the stored history entry.
            tempReceipt = (Receipt) AppManager.historysArrayList.get(position).clone();
        }

        // Runs after the clones are made because edit mode totals come from tempProduct.
        setUpListDetail();

        // The close button only finishes; setUpListDetail hides it in the edit and add-order
        // modes, where the next button replaces it.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fills the header and list for the current flag, each mode reading a different source. Counts
     * start from zero on each call, so calling it again after a fragment is popped does not double
     * them.
     */
    public void setUpListDetail() {
        total_item_qty = 0;
        temp_total_amount = 0;
        if (flag.equals(FLAG_CHECKOUT)) {
            // Checkout mode sums quantities over the first receipt's products but shows that
            // receipt's own getTotal as the amount instead of computing it.
            for (int k = 0; k < AppManager.receiptArrayList.get(0).getProducts().size(); k++) {

                total_item_qty = total_item_qty + AppManager.receiptArrayList.get(0).getProducts().get(k).getQty();
            }

            total_item_count.setText(String.valueOf(total_item_qty));
            total_amount.setText(context.getString(R.string.hkd) + String.valueOf(AppManager.receiptArrayList.get(0).getTotal()));
            orderNumber.setText("Order Number : " + AppManager.receiptArrayList.get(0).getOrder_number());
            recipient_name.setText(AppManager.receiptArrayList.get(0).getRecipient_name());
            contact.setText(AppManager.receiptArrayList.get(0).getContact());
            delivery_address.setText(AppManager.receiptArrayList.get(0).getDelivery_address());
            delivery_date.setText(AppManager.receiptArrayList.get(0).getDelivery_date());
            remark.setText(AppManager.receiptArrayList.get(0).getRemark());


            ReceiptProductAdapter receiptProductAdapter;
            // The rows come from AppManager.receipt_productsArrayList, while the count above comes
            // from the first receipt's products.
            receiptProductAdapter = new ReceiptProductAdapter(context, AppManager.receipt_productsArrayList, flag);
            shop_cart_list.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
            shop_cart_list.setAdapter(receiptProductAdapter);
            receiptProductAdapter.notifyDataSetChanged();
        } else if (flag.equals(FLAG_HISTORY)) {
            // History mode reads the stored entry at position directly, not the tempProduct clone,
            // and shows its stored total.
            for (int h = 0; h < AppManager.historysArrayList.get(position).getProducts().size(); h++) {

                total_item_qty = total_item_qty + AppManager.historysArrayList.get(position).getProducts().get(h).getQty();
            }

            total_item_count.setText(String.valueOf(total_item_qty));
            total_amount.setText(context.getString(R.string.hkd) + String.valueOf(AppManager.historysArrayList.get(position).getTotal()));
            orderNumber.setText("Order Number : " + AppManager.historysArrayList.get(position).getOrder_number());
            recipient_name.setText(AppManager.historysArrayList.get(position).getRecipient_name());
            contact.setText(AppManager.historysArrayList.get(position).getContact());
            delivery_address.setText(AppManager.historysArrayList.get(position).getDelivery_address());
            delivery_date.setText(AppManager.historysArrayList.get(position).getDelivery_date());
            remark.setText(AppManager.historysArrayList.get(position).getRemark());


            ReceiptProductAdapter receiptProductAdapter;
            receiptProductAdapter = new ReceiptProductAdapter(context, AppManager.historysArrayList.get(position).getProducts(), flag);
            shop_cart_list.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
            shop_cart_list.setAdapter(receiptProductAdapter);
            receiptProductAdapter.notifyDataSetChanged();
        } else if (flag.equals(FLAG_EDIT)) {
            // Edit mode computes both figures from the cloned lines; for example, lines of qty 2
            // at 30 and qty 1 at 50 give a count of 3 and an amount of 110.
            for (int i = 0; i < tempProduct.size(); i++) {
                total_item_qty = total_item_qty + tempProduct.get(i).getQty();
                temp_total_amount = temp_total_amount + (tempProduct.get(i).getQty() * tempProduct.get(i).getUnit_price());
            }

            total_item_count.setText(String.valueOf(total_item_qty));
            total_amount.setText(context.getString(R.string.hkd) + String.valueOf(temp_total_amount));

            // Swaps the read-only controls for the next button, whose clicks go to this activity's
            // onClick.
            edit_new_order_next.setVisibility(View.VISIBLE);
            buy_out_layout.setVisibility(View.GONE);
            close_btn.setVisibility(View.GONE);
            edit_new_order_next.setOnClickListener(this);

            ReceiptProductAdapter receiptProductAdapter;
            receiptProductAdapter = new ReceiptProductAdapter(context, tempProduct, flag);
            shop_cart_list.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
            shop_cart_list.setAdapter(receiptProductAdapter);
            receiptProductAdapter.notifyDataSetChanged();
        } else if (flag.equals(FLAG_ADD_ORDER)) {
            // Same arithmetic over tempOrderProduct; an empty list shows 0 items and an amount of
            // 0.
            for (int i = 0; i < tempOrderProduct.size(); i++) {
                total_item_qty = total_item_qty + tempOrderProduct.get(i).getQty();
                temp_total_amount = temp_total_amount + (tempOrderProduct.get(i).getQty() * tempOrderProduct.get(i).getUnit_price());
            }

            total_item_count.setText(String.valueOf(total_item_qty));
            total_amount.setText(context.getString(R.string.hkd) + String.valueOf(temp_total_amount));

            edit_new_order_next.setVisibility(View.VISIBLE);
            buy_out_layout.setVisibility(View.GONE);
            close_btn.setVisibility(View.GONE);
            edit_new_order_next.setOnClickListener(this);

            ReceiptProductAdapter receiptProductAdapter;
            receiptProductAdapter = new ReceiptProductAdapter(context, tempOrderProduct, flag);
            shop_cart_list.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
            shop_cart_list.setAdapter(receiptProductAdapter);
            receiptProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends an empty parameter list under the method name "productOptions", which the matching
     * branch of onGeneralAPICallBack handles.
     */
    public void getProductOptions() {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        requestGeneralAPI(context, params, "productOptions");
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    @Override
    public void onGeneralAPICallBack(final String response, String method) {
        System.out.print("response : " + response);
        if (method.equals("productOptions")) {
            ReceiptActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parsing of the options reply happens in the task's background step, and the
                    // fragment is pushed afterwards.
                    new GetProductOptions().execute(response);
                }
            });
        } else if (method.equals("checkout")) {
            ReceiptActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing is_checkout makes the next address dialog open blank instead of
                    // prefilled from the last submit.
                    AppManager.is_checkout = false;
                    loading.setVisibility(View.GONE);
                    Toast.makeText(context, "Order Created", Toast.LENGTH_LONG).show();
                    ReceiptActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_new_order_next:
                if (flag.equals(FLAG_EDIT)) {
                    // A fresh list on each click keeps a repeated tap from sending duplicated
                    // lines.
                    orderProducts = new ArrayList<>();
                    for (int i = 0; i < tempProduct.size(); i++) {
                        orderProducts.add(new OrderProduct(tempProduct.get(i).getProduct_id(), tempProduct.get(i).getQty()));
                    }

                    Gson gsonOP = new Gson();
                    // Produces a JSON array of OrderProduct objects using Gson's field naming.
                    String json = gsonOP.toJson(orderProducts);

                    // Only the lines are taken from the edit; the order id, recipient, contact,
                    // address, date and remark are the cloned history values.
                    doUpdateOrder(String.valueOf(tempReceipt.getOrder_id()), tempReceipt.getRecipient_name(), tempReceipt.getContact(), tempReceipt.getDelivery_address(), json, tempReceipt.getDelivery_date(), tempReceipt.getRemark());
                } else if (flag.equals(FLAG_ADD_ORDER)) {
                    doCheckOutDialog();
                }
                break;
        }
    }

    /**
     * Builds the update parameters and sends them as "updateOrder". The remark is sent only when
     * non-empty; a null argument throws inside the try, is swallowed, and the request still goes
     * out with the parameters added so far.
     */
    private void doUpdateOrder(String order_id, String recipient_name, String contact, String delivery_address, String order_products, String delivery_date, String remark) {
        final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("order_id", order_id));
            params.add(new BasicNameValuePair("recipient_name", recipient_name));
            params.add(new BasicNameValuePair("contact", contact));
            params.add(new BasicNameValuePair("delivery_address", delivery_address));
            params.add(new BasicNameValuePair("order_products", order_products));
            params.add(new BasicNameValuePair("delivery_date", delivery_date));
            if (!remark.equals("")) {
                params.add(new BasicNameValuePair("remark", remark));
            }


        } catch (Exception e) {
        }
        requestGeneralAPI(context, params, "updateOrder");
    }

    /**
     * Adds the fragment into the item_option_fragment container on the back stack, so
     * onBackPressed can pop it. executePendingTransactions applies the add immediately rather than
     * on a later frame.
     */
    public void AddNewFragment(Fragment frag) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.item_option_fragment, frag, "AddFragment").addToBackStack(null).commit();

        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // With a fragment showing, totals are recomputed from the shared lists before it is
        // popped, so the list matches their current contents once it is visible again.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            setUpListDetail();
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Parses the options reply off the UI thread through AppManager.ManagerGetProductOptions and
     * returns null. onPostExecute then runs on the UI thread, hides the loader and pushes
     * ItemsOptionFragment with the parsed option lists and the current flag.
     */
    private class GetProductOptions extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            AppManager.ManagerGetProductOptions(params[0]);

            return null;
        }

        protected void onPostExecute(String result) {
            hideLoading();

            ItemsOptionFragment fragment = new ItemsOptionFragment("from_category", AppManager.adminProductOptionsArrayList, AppManager.adminProductOptionsIDArrayList, flag);
            AddNewFragment(fragment);
        }
    }

    /**
     * Shows the full-screen loading overlay; the checkout callback hides it again.
     */
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Builds and shows the address dialog for a new order; submit validates the fields and sends
     * the checkout, while cancel only dismisses. The name, contact and address inputs are stored
     * in fields so the picker results can reach them.
     */
    public void doCheckOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_add_address, null);
        builder.setView(dialogLayout);
        final AlertDialog alert = builder.create();

        // One calendar is shared by the picker and its listener, so reopening the picker starts at
        // the last chosen date.
        final Calendar myCalendar = Calendar.getInstance();

        dialog_recipient_name = dialogLayout.findViewById(R.id.recipient_name);
        dialog_contact = dialogLayout.findViewById(R.id.contact);
        dialog_delivery_address = dialogLayout.findViewById(R.id.delivery_address);
        final EditText delivery_date = dialogLayout.findViewById(R.id.delivery_date);
        final EditText remark = dialogLayout.findViewById(R.id.remark);

        ImageView usual_address = dialogLayout.findViewById(R.id.usual_address);
        ImageView useAddress = dialogLayout.findViewById(R.id.useAddress);

        // is_checkout is true after a submit whose checkout reply has not yet arrived, so the
        // stored values refill the form.
        if (AppManager.is_checkout) {
            dialog_recipient_name.setText(AppManager.recipient_name_text);
            dialog_contact.setText(AppManager.contact_text);
            dialog_delivery_address.setText(AppManager.delivery_address_text);
            delivery_date.setText(AppManager.delivery_date_text);
            remark.setText(AppManager.remark_text);
        }

        // Tapping outside must not dismiss the dialog, because a picker launched from it fills its
        // fields when it returns.
        alert.setCanceledOnTouchOutside(false);

        usual_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppManager.getContext(), AddUsualAddressActivity.class);
                // Request code 2 opens the usual-address screen; onActivityResult treats codes 1
                // and 2 identically.
                startActivityForResult(intent, 2);
            }
        });

        useAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppManager.getContext(), AddressBookActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Not focusable, so a tap opens the date picker instead of the keyboard.
        delivery_date.setFocusable(false);
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored as given;
                // the pattern prints it one-based, and Locale.US keeps the digits ASCII.
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                delivery_date.setText(sdf.format(myCalendar.getTime()));
            }

        };

        delivery_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog mDatePickerDialog = new DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Earliest selectable delivery date is today plus the configured delta
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, AppManager.delivery_delta_day);
                mDatePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                mDatePickerDialog.show();
            }
        });

        TextView submit_btn = dialogLayout.findViewById(R.id.submit_btn);
        TextView cancel_btn = dialogLayout.findViewById(R.id.cancel_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and stored values are set before validation, so even a rejected submit
                // prefills the next dialog.
                AppManager.is_checkout = true;
                String _recipient_name_text = AppManager.recipient_name_text = dialog_recipient_name.getText().toString();
                String _contact_text = AppManager.contact_text = dialog_contact.getText().toString();
                String _delivery_address_text = AppManager.delivery_address_text = dialog_delivery_address.getText().toString();
                String _delivery_date_text = AppManager.delivery_date_text = delivery_date.getText().toString();
                String _remark_text = AppManager.remark_text = remark.getText().toString();

                // Rebuilt from tempOrderProduct on each submit so retries do not accumulate lines.
                orderProducts = new ArrayList<>();
                for (int i = 0; i < tempOrderProduct.size(); i++) {
                    ReceiptActivity.orderProducts.add(new OrderProduct(tempOrderProduct.get(i).getProduct_id(), tempOrderProduct.get(i).getQty()));
                }

                Gson gsonOP = new Gson();
                String json = gsonOP.toJson(ReceiptActivity.orderProducts);

                // Recipient, contact, address and date are required and remark is optional; on
                // failure, only the first empty field in this order is named and the dialog stays
                // open.
                if (!_recipient_name_text.equals("") && !_contact_text.equals("") && !_delivery_address_text.equals("") && !_delivery_date_text.equals("")) {
                    doCheckOut(_recipient_name_text, _contact_text, _delivery_address_text, json, _delivery_date_text, _remark_text);
                    // The dialog closes and the loader shows until the checkout reply hides it.
                    alert.dismiss();
                    loading.setVisibility(View.VISIBLE);
                } else if (_recipient_name_text.equals("")) {
                    Toast.makeText(context, "Please input the Recipient Name", Toast.LENGTH_LONG).show();
                } else if (_contact_text.equals("")) {
                    Toast.makeText(context, "Please input the Contact", Toast.LENGTH_LONG).show();
                } else if (_delivery_address_text.equals("")) {
                    Toast.makeText(context, "Please input the Delivery Address", Toast.LENGTH_LONG).show();
                } else if (_delivery_date_text.equals("")) {
                    Toast.makeText(context, "Please input the Delivery Date", Toast.LENGTH_LONG).show();
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * A non-cancelable prompt whose Yes button opens registration with the first receipt's order
     * id. That read happens on the tap in every mode, so AppManager.receiptArrayList must hold an
     * entry by then.
     */
    private void request_add_pin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(R.string.create_account);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, RegisterActivity.class);
                intent.putExtra("FLAG", "CREATE_ACCOUNT");
                intent.putExtra("order_id", AppManager.receiptArrayList.get(0).getOrder_id());
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the new order as "checkout" with the same parameter rules as doUpdateOrder, minus
     * order_id. It adds user_info_id, which is 0 unless add-order mode supplied one, and
     * add_chatroom_invoice set to "yes".
     */
    private void doCheckOut(String recipient_name, String contact, String delivery_address, String order_products, String delivery_date, String remark) {
        final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("recipient_name", recipient_name));
            params.add(new BasicNameValuePair("contact", contact));
            params.add(new BasicNameValuePair("delivery_address", delivery_address));
            params.add(new BasicNameValuePair("order_products", order_products));
            params.add(new BasicNameValuePair("delivery_date", delivery_date));
            if (!remark.equals("")) {
                params.add(new BasicNameValuePair("remark", remark));
            }
            params.add(new BasicNameValuePair("user_info_id", String.valueOf(user_info_id)));
            params.add(new BasicNameValuePair("add_chatroom_invoice", "yes"));

        } catch (Exception e) {
        }
        requestGeneralAPI(context, params, "checkout");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String name = data.getExtras().getString("name", "");
                String phone = data.getExtras().getString("phone", "");
                String address = data.getExtras().getString("address", "");

                dialog_recipient_name.setText(name);
                dialog_contact.setText(phone);
                dialog_delivery_address.setText(address);
            }
        } else if (requestCode == 2) {

            if (resultCode == RESULT_OK) {
                String name = data.getExtras().getString("name", "");
                String phone = data.getExtras().getString("phone", "");
                String address = data.getExtras().getString("address", "");

                Log.i("diu", name + " " + phone + " " + address);

                dialog_recipient_name.setText(name);
                dialog_contact.setText(phone);
                dialog_delivery_address.setText(address);
            }
        }
    }
}
