/*
 * Shows the cart kept in AppManager.shopCartItemsArrayList as a list with item-count and price
 * totals, and runs checkout for it. The buy button opens a member or non-member dialog, chosen by
 * whether AppManager.user.user_info_id is empty. Submitting a dialog copies its fields into
 * AppManager statics, turns the cart lines into JSON with Gson, and sends a request named
 * "checkout" through requestGeneralAPI. A successful reply reaches onGeneralAPICallBack, which
 * empties the cart and opens ReceiptActivity. A 424 error reply trims cart quantities to the stock
 * the server reports, and address pickers send their results back through onActivityResult into
 * the open dialog's fields.
 */
package apps.yeslink.hkcmi.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AddUsualAddressActivity;
import apps.yeslink.hkcmi.AddressBookActivity;
import apps.yeslink.hkcmi.Adpater.ShopCartListAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.OrderProduct;
import apps.yeslink.hkcmi.MainActivity;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.ReceiptActivity;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fragment host for the cart screen; all cart data lives in AppManager statics, so this class
 * holds views and dialog fields but not the cart itself.
 */
public class ShopCartFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static so the static setTotalItem and setTotalAmount can refresh them without a fragment
     * reference; they are assigned only in initView, so those methods need a view to have been
     * created first, and they point at the most recently created view.
     */
    private static TextView total_item_count,total_amount;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private RecyclerView shop_cart_list;
    private Button buy_btn;
    /**
     * Rebuilt from the cart on every dialog submit and serialized right away; it keeps no state
     * between submits.
     */
    private ArrayList<OrderProduct> orderProducts=new ArrayList<OrderProduct>();
    /**
     * Point at the fields of whichever checkout dialog was opened last, so onActivityResult can
     * fill that dialog with a picked address.
     */
    EditText recipient_name,contact,delivery_address;

    public ShopCartFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both parameters in the arguments bundle so they survive re-creation; onCreate reads
     * them back under the same keys.
     */
    public static ShopCartFragment newInstance(String param1, String param2) {
        ShopCartFragment fragment = new ShopCartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All view setup is in initView, which returns the inflated root.
        return initView(inflater,container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container)
    {


        View view = inflater.inflate(R.layout.fragment_shop_cart, container, false);
        shop_cart_list=view.findViewById(R.id.shop_cart_list);
        total_item_count=view.findViewById(R.id.total_item_count);
        total_amount=view.findViewById(R.id.total_amount);
        buy_btn=view.findViewById(R.id.buy_btn);
        // Totals are computed from AppManager's cart before the list is shown, so the footer is
        // right even when the cart is empty (both totals start at zero).
        setTotalItem();
        setTotalAmount();
        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A non-empty user_info_id takes the member path; an empty one takes the guest
                // path, whose dialog also asks for sender name and email.
                if(!AppManager.user.user_info_id.equals(""))
                {
                    // An empty cart never opens a dialog, so no checkout request can carry an
                    // empty product list from here.
                    if(AppManager.shopCartItemsArrayList.size()==0)
                    {
                        Toast.makeText(getContext(),"Shopping Cart is Empty!", Toast.LENGTH_LONG).show();

                    }
                    else {
                        doCheckOutDialog();
                    }

                }
                else
                {
                    if(AppManager.shopCartItemsArrayList.size()==0)
                    {
                        Toast.makeText(getContext(),"Shopping Cart is Empty!", Toast.LENGTH_LONG).show();

                    }
                    else {
                        doNonMemberCheckOutDialog();
                    }
                }


            }
        });
        // The adapter gets only a context, so the rows it shows are not passed in from this
        // method.
        ShopCartListAdapter shopCartListAdapter=new ShopCartListAdapter(getContext());
        shop_cart_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        shop_cart_list.setAdapter(shopCartListAdapter);
        shopCartListAdapter.notifyDataSetChanged();
        return view;
    }



    /**
     * Builds the form parameters for a member order and sends them under the name "checkout", the
     * name that onGeneralAPICallBack and onError match on.
     */
    private void doCheckOut(String recipient_name,String contact,String delivery_address,String order_products,String delivery_date,String remark)
    {
        ArrayList<BasicNameValuePair> requestParams=new ArrayList<BasicNameValuePair>();
        try{
            requestParams.add(new BasicNameValuePair("recipient_name", recipient_name));
            requestParams.add(new BasicNameValuePair("contact", contact));
            requestParams.add(new BasicNameValuePair("delivery_address", delivery_address));
            requestParams.add(new BasicNameValuePair("order_products", order_products));
            requestParams.add(new BasicNameValuePair("delivery_date", delivery_date));
            // An empty remark is left out of the request instead of being sent as an empty value.
            if(!remark.equals("")){
                requestParams.add(new BasicNameValuePair("remark", remark));}
        } catch (Exception e) {}
        requestGeneralAPI(getContext(), requestParams,"checkout");
    }

    /**
     * Same request as doCheckOut with two more parameters, email and customer_name; the caller
     * must pass the email before the name to match this order.
     */
    private void doNonMemberCheckOut(String recipient_name,String contact,String delivery_address,String order_products,String delivery_date,String email,String customer_name,String remark)
    {
        ArrayList<BasicNameValuePair> requestParams=new ArrayList<BasicNameValuePair>();
        try{
            requestParams.add(new BasicNameValuePair("recipient_name", recipient_name));
            requestParams.add(new BasicNameValuePair("contact", contact));
            requestParams.add(new BasicNameValuePair("delivery_address", delivery_address));
            requestParams.add(new BasicNameValuePair("order_products", order_products));
            requestParams.add(new BasicNameValuePair("delivery_date", delivery_date));
            requestParams.add(new BasicNameValuePair("email", email));
            requestParams.add(new BasicNameValuePair("customer_name", customer_name));
            if(!remark.equals("")){
                requestParams.add(new BasicNameValuePair("remark", remark));}
        } catch (Exception e) {}
        requestGeneralAPI(getContext(), requestParams,"checkout");
    }

    /**
     * Receives every general API reply for this fragment; the work is posted to the UI thread
     * because it touches views and the fragment manager.
     */
    @Override
    public void onGeneralAPICallBack(String response, String api_name)
    {
        super.onGeneralAPICallBack(response, api_name);

        // Only the "checkout" reply is handled here; other API names fall through to the base
        // class alone.
        if(api_name.equals("checkout"))
        {
            // The receipt is parsed into AppManager before the UI step runs, so ReceiptActivity
            // can read it once started.
            AppManager.ManagerGetReceipt(response);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Clearing is_checkout makes the next checkout dialog open blank instead of
                    // prefilled with this order's details.
                    AppManager.is_checkout=false;
                    MainActivity.hide_loading();
                    // The cart and its count are cleared in memory first, then saveShoppingCart
                    // stores the emptied cart, so the saved copy matches.
                    AppManager.shopCartItemsArrayList.clear();
                    AppManager.ItemCount=0;
                    ((MainActivity)getContext()).setIs_open_shoppingCart(false);
                    ((MainActivity)getContext()).saveShoppingCart();
                    // This fragment is popped off the back stack before the receipt screen starts,
                    // so going back from the receipt does not show the old cart.
                    getActivity().getSupportFragmentManager().popBackStack();
                    Intent intent =new Intent(getContext(), ReceiptActivity.class);
                    // ReceiptActivity receives the flag value "check_out" under key "flag".
                    intent.putExtra("flag","check_out");
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Reads the numeric "result" field from the error body and acts on 424 and 425; any other
     * code, or a body that is not JSON, changes nothing here, and the method always returns false.
     */
    @Override
    public boolean onError(String api_name, int code, String response) {

        try {
            JSONObject jsonObject=new JSONObject(response);
            // optInt yields 0 when "result" is absent, which matches neither branch.
            int result=jsonObject.optInt("result");
            if(result==424)
            {
                // AppManager parses the reported products into outOfStockProductList before the UI
                // step below walks that list.
                AppManager.ManagerGetOutOfStockProduct(response);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        MainActivity.hide_loading();
                        // Trim cart quantities to the remaining inventory, dropping items that are sold out
                        for(int j=0;j< AppManager.outOfStockProductList.size();j++)
                        {
                            for(int i=0;i<AppManager.shopCartItemsArrayList.size();i++)
                            {
                                // A cart line matches when its refId equals the product option
                                // id that the server reports. Only the first option of the
                                // reported product is consulted for inventory.
                                if(AppManager.outOfStockProductList.get(j).getProductOptionsArrayList().get(0).getProduct_option_id()==AppManager.shopCartItemsArrayList.get(i).getRefId())
                                {
                                    // For example, a cart line with count 5 whose option reports
                                    // inventory 2 ends up with count 2 and inventory 2; if it
                                    // reports 0, the next branch removes the line instead.
                                    if(AppManager.outOfStockProductList.get(j).getProductOptionsArrayList().get(0).getInventory()!=0)
                                    {
                                        AppManager.shopCartItemsArrayList.get(i).setItemsCount(AppManager.outOfStockProductList.get(j).getProductOptionsArrayList().get(0).getInventory());
                                        AppManager.shopCartItemsArrayList.get(i).setInventory(AppManager.outOfStockProductList.get(j).getProductOptionsArrayList().get(0).getInventory());
                                    }
                                    else if(AppManager.outOfStockProductList.get(j).getProductOptionsArrayList().get(0).getInventory()==0)
                                    {
                                        // A reported inventory of 0 removes the line from the cart
                                        // entirely. The next line moves into index i, so i is
                                        // read again.
                                        AppManager.shopCartItemsArrayList.remove(i);
                                        i--;
                                    }

                                }
                            }
                        }
                        // Totals are recomputed after trimming so the footer and
                        // AppManager.ItemCount reflect the changed counts before the cart is saved
                        // and the cart badge text is refreshed.
                        setTotalItem();
                        setTotalAmount();
                        ((MainActivity)getContext()).saveShoppingCart();
                        ((MainActivity)getContext()).setShop_cart_text();
                        // The dialog lists every reported product, including lines that were only
                        // trimmed and not removed.
                        out_of_stock_dialog();
                        // A fresh adapter is set so the list drops removed rows and shows the new
                        // counts.
                        ShopCartListAdapter shopCartListAdapter=new ShopCartListAdapter(getContext());
                        shop_cart_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        shop_cart_list.setAdapter(shopCartListAdapter);
                        shopCartListAdapter.notifyDataSetChanged();
                    }
                });

            }
            else if(result==425)
            {
                // A 425 reply only hides the loading indicator; the cart and the dialog values
                // stay as they were.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.hide_loading();
                    }
                });

            }

        }
        catch (Exception e) {
            // A reply body that cannot be parsed as JSON ends here, leaving the cart unchanged.
            Log.i("","video=null");
        }




        return false;
    }

    /**
     * Sums item counts over all cart lines and stores the sum in AppManager.ItemCount as well as
     * the footer; for example, lines with counts 2 and 3 give 5, and an empty cart gives 0.
     */
    public static void setTotalItem() {
        int item_count=0;
        for(int i=0;i<AppManager.shopCartItemsArrayList.size();i++)
        {
            item_count=item_count+AppManager.shopCartItemsArrayList.get(i).getItemsCount();
        }
        AppManager.ItemCount=item_count;
        total_item_count.setText(String.valueOf(item_count));

    }

    /**
     * Sums count times unit price over all cart lines and shows it after the hkd string resource,
     * passed through AppManager.round with 1 as its second argument; for example, 2 at 12.5 plus 3
     * at 4.0 gives 37.0.
     */
    public static void setTotalAmount()
    {
        double total_price=0.0;

        for(int i=0;i<AppManager.shopCartItemsArrayList.size();i++)
        {
            total_price=total_price+(AppManager.shopCartItemsArrayList.get(i).getItemsCount()*AppManager.shopCartItemsArrayList.get(i).getItemsEachPrice());
        }
        total_amount.setText(AppManager.getContext().getString(R.string.hkd)+ String.valueOf(AppManager.round(total_price, 1)));
    }

    /**
     * Forwards the uri to the host only while attached; after onDetach the listener is null and
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; any other host makes
     * attaching throw a RuntimeException naming that context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener means the fragment no longer holds the activity after detaching.
        mListener = null;
    }


    /**
     * Callback contract the hosting activity has to implement for onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Member checkout form: prefilled from AppManager when an earlier submit set is_checkout, with
     * two image buttons that pick an address from AddUsualAddressActivity (request 2) or
     * AddressBookActivity (request 1) and a date field limited by a minimum date.
     */
    private void doCheckOutDialog()
    {

        AlertDialog.Builder AlertDialog_builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_add_address, null);
        AlertDialog_builder.setView(dialoglayout);
        final AlertDialog alertDialog = AlertDialog_builder.create();
        // Holds the last picked date so the picker reopens on it; it starts at the current date
        // each time the dialog is built.
        final Calendar myCalendar = Calendar.getInstance();
        recipient_name = dialoglayout.findViewById(R.id.recipient_name);
        contact = dialoglayout.findViewById(R.id.contact);
        delivery_address = dialoglayout.findViewById(R.id.delivery_address);
        final EditText delivery_date = dialoglayout.findViewById(R.id.delivery_date);
        final EditText remark = dialoglayout.findViewById(R.id.remark);
        ImageView usual_address=dialoglayout.findViewById(R.id.usual_address);
        ImageView useAddress=dialoglayout.findViewById(R.id.useAddress);
        if(AppManager.is_checkout)
        {
            recipient_name.setText(AppManager.recipient_name_text);
            contact.setText(AppManager.contact_text);
            delivery_address.setText(AppManager.delivery_address_text);
            delivery_date.setText(AppManager.delivery_date_text);
            remark.setText(AppManager.remark_text);
        }

        usual_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(), AddUsualAddressActivity.class);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult under request code 2.
                startActivityForResult(intent, 2);
            }
        });

        useAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(), AddressBookActivity.class);
                startActivityForResult(intent, 1);
            }
        });




        // Taps outside the dialog do not close it, so typed values are not lost by a stray touch.
        alertDialog.setCanceledOnTouchOutside(false);
        // Not focusable, so tapping opens the date picker instead of the keyboard, and the text
        // comes only from the picker.
        delivery_date.setFocusable(false);
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Month values are zero-based in both the picker and Calendar, so monthOfYear 2
                // with dayOfMonth 5 formats as "-03-05" after the year; Locale.US keeps the digits
                // ASCII.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                delivery_date.setText(sdf.format(myCalendar.getTime()));
            }

        };

        delivery_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog=null;
                // The picker opens on myCalendar's date, which is today until a date has been
                // chosen.
                datePickerDialog = new DatePickerDialog(getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));


                // Earliest selectable delivery date is today plus the configured lead time
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR,AppManager.delivery_delta_day);

                // For example, with delivery_delta_day set to 2, today and tomorrow are greyed out
                // and the day after tomorrow is the first allowed day.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }

        });
        TextView btnOk = dialoglayout.findViewById(R.id.submit_btn);
        TextView btnCancel =dialoglayout.findViewById(R.id.cancel_btn);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are stored before validation, so after a failed submit the dialog reopens
                // prefilled with what was typed.
                AppManager.is_checkout=true;
                AppManager.recipient_name_text=recipient_name.getText().toString();
                AppManager.contact_text=contact.getText().toString();
                AppManager.delivery_address_text=delivery_address.getText().toString();
                AppManager.delivery_date_text=delivery_date.getText().toString();
                AppManager.remark_text=remark.getText().toString();

                // Each cart line becomes one OrderProduct of refId and count, in cart order; a
                // cart with two lines gives a JSON array of two entries.
                orderProducts=new ArrayList<>();
                for(int i=0;i<AppManager.shopCartItemsArrayList.size();i++)
                {
                    orderProducts.add(new OrderProduct(AppManager.shopCartItemsArrayList.get(i).getRefId(),AppManager.shopCartItemsArrayList.get(i).getItemsCount()));
                }
                Gson gson = new Gson();
                String order_products= gson.toJson(orderProducts);

                // Name, contact, address and date must all be non-empty to send; the remark may be
                // empty.
                if(!AppManager.recipient_name_text.equals("")&&!AppManager.contact_text.equals("")
                        &&!AppManager.delivery_address_text.equals("")&&!AppManager.delivery_date_text.equals("")) {

                        doCheckOut(AppManager.recipient_name_text,AppManager.contact_text,AppManager.delivery_address_text,order_products,AppManager.delivery_date_text,AppManager.remark_text);
                        // The loading indicator is hidden again by a successful reply or by a 424
                        // or 425 error.
                        MainActivity.show_loading();
                    alertDialog.dismiss();
                }
                else if(AppManager.recipient_name_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Recipient Name", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.contact_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Contact", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.delivery_address_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Delivery Address", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.delivery_date_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Delivery Date", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Guest version of the checkout form: a different layout, extra sender name and email fields
     * kept in AppManager, and only the address book picker (request 1).
     */
    private void doNonMemberCheckOutDialog()
    {

        AlertDialog.Builder AlertDialog_builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_nonmember_add_address, null);
        AlertDialog_builder.setView(dialoglayout);
        final AlertDialog alertDialog = AlertDialog_builder.create();
        final Calendar myCalendar = Calendar.getInstance();
        recipient_name = dialoglayout.findViewById(R.id.recipient_name);
        contact = dialoglayout.findViewById(R.id.contact);
        delivery_address = dialoglayout.findViewById(R.id.delivery_address);
        final EditText delivery_date = dialoglayout.findViewById(R.id.delivery_date);
        final EditText remark = dialoglayout.findViewById(R.id.remark);
        final EditText sender_name = dialoglayout.findViewById(R.id.sender_name);
        final EditText sender_email = dialoglayout.findViewById(R.id.sender_email);
        ImageView useAddress=dialoglayout.findViewById(R.id.useAddress);
        // The sender fields are prefilled from the same is_checkout state as the delivery fields.
        if(AppManager.is_checkout)
        {
            recipient_name.setText(AppManager.recipient_name_text);
            contact.setText(AppManager.contact_text);
            delivery_address.setText(AppManager.delivery_address_text);
            delivery_date.setText(AppManager.delivery_date_text);
            remark.setText(AppManager.remark_text);
            sender_name.setText(AppManager.sender_name);
            sender_email.setText(AppManager.sender_email);

        }

        // Taps outside the dialog do not close it, as in the member form.
        alertDialog.setCanceledOnTouchOutside(false);

        useAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(), AddressBookActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        delivery_date.setFocusable(false);
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                delivery_date.setText(sdf.format(myCalendar.getTime()));
            }

        };

        delivery_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog=null;
                datePickerDialog = new DatePickerDialog(getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));


                // Earliest selectable delivery date is today plus the configured lead time
                final Calendar c = Calendar.getInstance();
                // The guest form uses the same lead time as the member form for its earliest date.
                c.add(Calendar.DAY_OF_YEAR,AppManager.delivery_delta_day);

                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }

        });
        TextView btnOk = dialoglayout.findViewById(R.id.submit_btn);
        TextView btnCancel =dialoglayout.findViewById(R.id.cancel_btn);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.is_checkout=true;
                AppManager.recipient_name_text=recipient_name.getText().toString();
                AppManager.contact_text=contact.getText().toString();
                AppManager.delivery_address_text=delivery_address.getText().toString();
                AppManager.delivery_date_text=delivery_date.getText().toString();
                AppManager.remark_text=remark.getText().toString();
                AppManager.sender_name=sender_name.getText().toString();
                AppManager.sender_email=sender_email.getText().toString();

                orderProducts=new ArrayList<>();
                for(int i=0;i<AppManager.shopCartItemsArrayList.size();i++)
                {
                    orderProducts.add(new OrderProduct(AppManager.shopCartItemsArrayList.get(i).getRefId(),AppManager.shopCartItemsArrayList.get(i).getItemsCount()));
                }
                Gson gson = new Gson();
                String order_products= gson.toJson(orderProducts);

                // All six fields except the remark must be non-empty before the request is sent.
                if(!AppManager.recipient_name_text.equals("")&&!AppManager.contact_text.equals("")
                        &&!AppManager.delivery_address_text.equals("")&&!AppManager.delivery_date_text.equals("")
                    &&!AppManager.sender_email.equals("")&&!AppManager.sender_name.equals("")) {

                    // Email is passed before the sender name to match doNonMemberCheckOut's email,
                    // customer_name order.
                    doNonMemberCheckOut(AppManager.recipient_name_text,AppManager.contact_text,AppManager.delivery_address_text,order_products,AppManager.delivery_date_text,AppManager.sender_email,AppManager.sender_name,AppManager.remark_text);
                    MainActivity.show_loading();

                    alertDialog.dismiss();
                }
                else if(AppManager.sender_name.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Sender Name", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.sender_email.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Send Email", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.recipient_name_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Recipient Name", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.contact_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Contact", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.delivery_address_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Delivery Address", Toast.LENGTH_LONG).show();
                }
                else if(AppManager.delivery_date_text.equals(""))
                {
                    Toast.makeText(getContext(),"Please input the Delivery Date", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds a numbered list from AppManager.outOfStockProductList; two products A and B give "1.
     * A", "2. B", each on its own line, followed by " is out of stock!".
     */
    private void out_of_stock_dialog()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(R.string.out_of_stock);

        String out_of_stock_name="";
        for (int i=0;i<AppManager.outOfStockProductList.size();i++)
        {
            out_of_stock_name=out_of_stock_name+(i+1)+". "+AppManager.outOfStockProductList.get(i).getName()+"\n";
        }
        alertDialogBuilder
                .setMessage(out_of_stock_name+" is out of stock!")
                .setPositiveButton(R.string.dialog_yes,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The button only closes the dialog; the cart was already changed before
                        // this dialog was shown.
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Both request codes fill the last opened dialog's name, contact and address fields from the
     * picked entry; code 1 is the address book and code 2 the usual-address screen, and a result
     * other than RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                // Each missing extra becomes an empty string, which the submit checks then treat
                // as an unfilled field.
                String name = data.getExtras().getString("name" , "");
                String phone = data.getExtras().getString("phone" , "");
                String address = data.getExtras().getString("address" , "");

                recipient_name.setText(name);
                contact.setText(phone);
                delivery_address.setText(address);

            }
        }
        else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK)
            {
                String name = data.getExtras().getString("name" , "");
                String phone = data.getExtras().getString("phone" , "");
                String address = data.getExtras().getString("address" , "");
                Log.i("diu",name+" "+phone+" "+address);
                recipient_name.setText(name);
                contact.setText(phone);
                delivery_address.setText(address);

            }

        }

    }

}
