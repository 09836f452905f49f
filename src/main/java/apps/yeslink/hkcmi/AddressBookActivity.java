/*
 * Lists device contacts in a vertical RecyclerView through EmailAdapter. On creation it checks
 * AppManager.PERMISSIONS. If any is missing it asks for them and the list stays empty for this
 * pass; otherwise readContacts fills it from the contacts provider. readContacts pairs each
 * contact that has a phone number with that contact's last phone number and last formatted postal
 * address. getNameEmailDetails builds a similar list from postal-address and email rows.
 */
package apps.yeslink.hkcmi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.EmailAdapter;
import apps.yeslink.hkcmi.Class.AddressEmail;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AddressBookActivity extends BaseActivity {

    Context context;
    Activity mActivity;
    RecyclerView address_book_list;

    ArrayList<AddressEmail> addressEmailArrayList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressbook);
        context = this;
        mActivity = this;
        address_book_list = findViewById(R.id.address_book_list);

        // The permission request is asynchronous, so the adapter below is built with whatever list
        // exists now, which is empty if permissions were just requested.
        if (!ProfileActivity.hasPermissions(context, AppManager.PERMISSIONS)) {
            ActivityCompat.requestPermissions((Activity) context, AppManager.PERMISSIONS, AppManager.PERMISSION_ALL);
        } else {
            addressEmailArrayList = readContacts();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        address_book_list.setLayoutManager(layoutManager);

        EmailAdapter adapter = new EmailAdapter(context, addressEmailArrayList, mActivity);

        address_book_list.setAdapter(adapter);
    }

    /**
     * Builds one AddressEmail per postal-address row that has a non-null formatted address, so a
     * contact with two addresses yields two entries and a contact with none yields nothing. The
     * list is also serialised with Gson, but only to log it.
     */
    public ArrayList<AddressEmail> getNameEmailDetails() {
        ArrayList<AddressEmail> addressBooks = new ArrayList<>();
        String name = "", email = "", adr = "";

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String where = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?";
                String[] whereParameters = new String[]{id};
                // Both sub-cursors are opened for each contact and closed after its rows are read,
                // so only one extra pair is open at a time.
                Cursor addressCur = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, where, whereParameters, null);
                // The email is read from the contact's own email rows, not from its postal rows.
                Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", whereParameters, null);
                while (addressCur.moveToNext()) {
                    name = addressCur.getString(addressCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e("Name :", name);

                    // moveToFirst rewinds on every pass, so every address row of a contact gets
                    // that contact's first email, or an empty string if it has none.
                    email = emailCur.moveToFirst() ? emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)) : "";
                    Log.e("Email", email);

                    adr = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

                    if (adr != null) {
                        Log.e("Address", adr);
                        addressBooks.add(new AddressEmail(name, email, adr));
                    }
                }
                addressCur.close();
                emailCur.close();
            }
        }
        cursor.close();
        Gson gson = new Gson();
        String responseString = gson.toJson(addressBooks);
        Log.i("emailBooks", responseString);
        return addressBooks;
    }

    /**
     * Here the second argument of AddressEmail holds a phone number rather than an email.
     */
    public ArrayList<AddressEmail> readContacts() {
        String number = "", name = "", address = "";
        ArrayList<AddressEmail> addressBooks = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // HAS_PHONE_NUMBER is read as a string and parsed. Contacts with 0 skip both
                // sub-queries and end with an empty number and address.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    System.out.println("name : " + name + ", ID : " + id);
                    number = "";
                    // get the phone number
                    Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // Each row overwrites number, so the last phone row wins: phones "111" then
                    // "222" leave "222".
                    while (c.moveToNext()) {
                        number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        System.out.println("phone" + number);
                    }
                    c.close();
                    // Get Address
                    Cursor address_cursor = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{id}, null);
                    address = "";
                    // Likewise only the last postal row's address is kept, and it stays "" when
                    // the contact has no postal rows.
                    while (address_cursor.moveToNext()) {
                        address = address_cursor.getString(address_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    }
                    address_cursor.close();
                } else {
                    address = "";
                    number = "";
                }

                // Only contacts with a phone number are added, and the address may still be empty,
                // as in (name, "222", "").
                if (!number.equals("")) {
                    addressBooks.add(new AddressEmail(name, number, address));
                }
            }
        }
        cursor.close();
        return addressBooks;
    }
}
