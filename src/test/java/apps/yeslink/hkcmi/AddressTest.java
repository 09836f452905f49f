/*
 * Drives the usual-address screens against the test server in server.api and checks both the rows
 * drawn and the records the server keeps. One test logs in as user 2 and runs add, edit and
 * swipe-to-delete in that order, so each step's row indices depend on the step before.
 * amysAddresses reads that user's records back from the server after each change. Another test
 * opens a chat as staff, which fills AppManager.usualAddressArrayList before the picker is built.
 * The last test fills the address book from PhoneContacts and checks the contact it hands back.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Inbox.InboxActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Usual addresses: list, add, edit, delete; the address and contact pickers. */
public class AddressTest extends ServerTest {

    /**
     * Collects the server's addresses whose user_info_id is 2, the account these tests log into.
     * Server order is kept, so index i can be matched against row i of the list.
     */
    private List<JSONObject> amysAddresses() throws Exception {
        List<JSONObject> mine = new java.util.ArrayList<>();
        for (JSONObject address : server.api.addresses) {
            if (address.getInt("user_info_id") == 2) {
                mine.add(address);
            }
        }
        return mine;
    }

    @Test
    public void listAddEditAndDeleteFollowTheServer() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        UsualAddressActivity screen = Robolectric.buildActivity(UsualAddressActivity.class,
                fromDrawer(startApp(), R.id.usual_address, UsualAddressActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.address_recyclerview);
        // The user starts with two saved addresses, and every later count is measured from this.
        waitFor("the addresses", () -> rows(list) == 2);

        screen.findViewById(R.id.add_address_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        type(add.findViewById(android.R.id.content), R.id.recipient_name, "Amy's mum");
        add.findViewById(R.id.submit_btn).performClick();
        assertTrue("no address, nothing sent", add.isShowing());
        type(add.findViewById(android.R.id.content), R.id.delivery_address, "20 Peak Road");
        add.findViewById(R.id.submit_btn).performClick();
        // After the second submit both the list and the server grow to three, and the new record
        // is last in the user's server order, at index 2.
        waitFor("the added address", () -> rows(list) == 3);
        assertEquals("20 Peak Road", amysAddresses().get(2).getString("address"));

        // Tapping a row's main layout opens the same form filled in for editing, and only the
        // address field is changed here.
        row(list, 0).findViewById(R.id.main_layout).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit.findViewById(android.R.id.content), R.id.delivery_address, "2 Queen's Road, Central");
        edit.findViewById(R.id.submit_btn).performClick();
        waitFor("the edited address", () -> "2 Queen's Road, Central".equals(((TextView) row(list, 0).findViewById(R.id.address_value)).getText().toString()));
        // The edited record keeps its place at index 0 on the server, so an edit updates a record
        // rather than adding one.
        assertEquals("2 Queen's Road, Central", amysAddresses().get(0).getString("address"));

        // A left swipe across the row asks before it deletes.
        swipeLeft(row(list, 1).findViewById(R.id.swipeLayout));
        // Only after the alert's positive button is pressed does the count drop.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the deleted address", () -> rows(list) == 2);
        assertEquals(2, amysAddresses().size());
        // Before the delete the user's records were edited, original second, added; removing index
        // 1 shifts the added address from index 2 to index 1.
        assertEquals("20 Peak Road", amysAddresses().get(1).getString("address"));
    }

    /**
     * Sends a touch stream built by hand to the row: one ACTION_DOWN at x 900 and half height,
     * moves every 50 pixels down to x 0, then an ACTION_UP at x 0.
     */
    private static void swipeLeft(View row) {
        long now = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 850; x >= 0; x -= 50) {
            // Event time grows as x falls, so the gesture runs forward in time: x 850 is sent at
            // now+150 and x 0 at now+1000, before the ACTION_UP at now+1100.
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 0, y, 0));
    }

    @Test
    public void staffPicksTheChatUsersAddress() {
        startApp();
        logIn("staff@example.com", "staff123");
        // Opening a chat room as staff with user_info_id 2 loads that user's two saved addresses
        // into AppManager.usualAddressArrayList, and the picker built next carries no extras of
        // its own.
        Robolectric.buildActivity(InboxActivity.class, intent(InboxActivity.class)
                .putExtra("chatroom_id", 1).putExtra("user_info_id", 2).putExtra("name", "Amy Chan")).setup();
        waitFor("the chat user's addresses", () -> AppManager.usualAddressArrayList.size() == 2);
        AddUsualAddressActivity picker = Robolectric.buildActivity(AddUsualAddressActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.address_recyclerview);
        // In this picker the add button is hidden, so staff can only choose an address that
        // already exists.
        assertEquals(View.GONE, picker.findViewById(R.id.add_address_btn).getVisibility());
        row(list, 1).findViewById(R.id.main_layout).performClick();
        // The tap sets the activity's result intent, with name, phone and address extras taken
        // from the chosen second row.
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("Amy's office", picked.getStringExtra("name"));
        assertEquals("23456789", picked.getStringExtra("phone"));
        assertEquals("10 Harbour Road, Wan Chai", picked.getStringExtra("address"));
    }

    @Test
    public void addressBookHandsBackAContact() {
        startApp();
        // PhoneContacts.install() supplies the contacts the address book reads, after which the
        // book shows one row.
        PhoneContacts.install();
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.address_book_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("8 Garden Road, Central", ((TextView) row(list, 0).findViewById(R.id.address)).getText().toString());
        // The contacts cursor must be closed once the list has been built.
        assertTrue(PhoneContacts.contacts.isClosed());
        row(list, 0).findViewById(R.id.layout).performClick();
        // Tapping the row hands the contact back as the result's name and phone extras and
        // finishes the book.
        Intent picked = shadowOf(book).getResultIntent();
        assertEquals("Eve Ng", picked.getStringExtra("name"));
        assertEquals("95556666", picked.getStringExtra("phone"));
        assertTrue(book.isFinishing());
    }
}
