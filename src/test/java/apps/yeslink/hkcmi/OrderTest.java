/*
 * Drives the order screens end to end against the server that ServerTest starts, reading and
 * changing its orders, invoices and messages through server.api. Every test begins with startApp
 * and logIn. It then builds each activity from the intent an earlier screen started, taps rows and
 * option dialogs, and uses waitFor until background replies reach the lists. Results are checked
 * on screen, in the server's JSON records, and sometimes in AppManager's static lists.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Inbox.InboxActivity;
import apps.yeslink.hkcmi.Invoice.InvoiceListActivity;
import apps.yeslink.hkcmi.Invoice.InvoiceUserListAcitvity;
import apps.yeslink.hkcmi.Invoice.PaymentMethodActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Order history, status, detail, editing, orders for a chat user, invoices, ordered users. */
public class OrderTest extends ServerTest {

    /**
     * Waits only until the list has an adapter, since rows gives -1 without one. A caller that
     * expects a count must still wait or assert on it.
     */
    private HistoryActivity history(Intent intent) {
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.history_recyclerview);
        waitFor("the orders", () -> rows(list) >= 0);
        return screen;
    }

    /**
     * Picks an item of the option dialog by position, so the meaning depends on the menu the app
     * builds. For staff, 1 opens the order for editing and 2 leads to the status choice. idle then
     * runs the click's queued work.
     */
    private static void chooseOption(View row, int item) {
        row.findViewById(R.id.option_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void historyListsTheMembersOrdersAndOpensOne() {
        startApp();
        logIn("amy@example.com", "amy123");
        // The drawer's order row is tapped on a MainActivity started after the login, and the
        // intent it starts for HistoryActivity is used.
        HistoryActivity screen = history(fromDrawer(startApp(), R.id.order_layout, HistoryActivity.class));
        RecyclerView list = screen.findViewById(R.id.history_recyclerview);
        assertEquals(1, rows(list));
        assertEquals("HK000001", ((TextView) row(list, 0).findViewById(R.id.orderNumber)).getText().toString());
        row(list, 0).findViewById(R.id.order_detail_layout).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, open).setup().get();
        // The receipt shows the order number with a prefix, a total quantity of 7 and two product
        // lines.
        assertEquals("Order Number : HK000001", text(receipt, R.id.orderNumber));
        assertEquals("7", text(receipt, R.id.total_item_count));
        assertEquals(2, rows(receipt.findViewById(R.id.shop_cart_list)));
    }

    @Test
    public void staffSetsTheStatusFromHistoryAndFromTheOrderDetail() throws Exception {
        startApp();
        logIn("staff@example.com", "staff123");
        // Order 1 is copied by parsing its JSON text, so the new record shares no objects with it,
        // then given id 90 and number HK000090. Staff then see two orders for user 2.
        server.api.orders.add(new JSONObject(server.api.orderById(1).toString()).put("order_id", 90).put("order_number", "HK000090"));
        HistoryActivity screen = history(intent(HistoryActivity.class).putExtra("flag", "").putExtra("user_info_id", 2));
        RecyclerView list = screen.findViewById(R.id.history_recyclerview);
        assertEquals(2, rows(list));
        // Both orders are set before either reply comes; each reply changes its own order.
        String first = ((TextView) row(list, 0).findViewById(R.id.orderNumber)).getText().toString();
        // For each row, item 2 opens the status list and item position + 1 picks in it: 1 for the
        // first row, 2 for the second. Nothing waits between the taps, so both requests can be in
        // flight together.
        for (int position = 0; position < 2; position++) {
            row(list, position).findViewById(R.id.option_btn).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position + 1);
        }
        // The first row must end as Delivering and the second as Completed; replies applied to the
        // wrong order would swap or repeat the labels.
        waitFor("the new statuses", () -> "Delivering".equals(((TextView) row(list, 0).findViewById(R.id.status)).getText().toString())
                && "Completed".equals(((TextView) row(list, 1).findViewById(R.id.status)).getText().toString()));
        // The first row still shows the same order, so the status change did not reorder the list.
        assertEquals(first, ((TextView) row(list, 0).findViewById(R.id.orderNumber)).getText().toString());
        // Either order may sit first, so the server record is found from the shown number:
        // HK000001 is id 1, anything else id 90. The screen's Delivering is stored as "delivered".
        assertEquals("delivered", server.api.orderById(first.equals("HK000001") ? 1 : 90).getString("status"));

        // UserOrderActivity opened with order_id 1 shows that one order as a one-row list.
        UserOrderActivity detail = Robolectric.buildActivity(UserOrderActivity.class, intent(UserOrderActivity.class).putExtra("order_id", 1)).setup().get();
        RecyclerView one = detail.findViewById(R.id.history_recyclerview);
        waitFor("the order detail", () -> rows(one) == 1);
        assertEquals("HK000001", ((TextView) row(one, 0).findViewById(R.id.orderNumber)).getText().toString());
        // Item 2 of the menu, then item 2 of the status list, sets Completed, which the server
        // stores as "completed".
        chooseOption(row(one, 0), 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor("the completed status", () -> "Completed".equals(((TextView) row(one, 0).findViewById(R.id.status)).getText().toString()));
        assertEquals("completed", server.api.orderById(1).getString("status"));
    }

    @Test
    public void membersOnlyCheckInvoices() {
        startApp();
        logIn("amy@example.com", "amy123");
        HistoryActivity screen = history(intent(HistoryActivity.class).putExtra("flag", ""));
        row(screen.findViewById(R.id.history_recyclerview), 0).findViewById(R.id.option_btn).performClick();
        // A member's option menu holds exactly one item, while staff menus reach at least item 2.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    /** Opens the option picker from the order lines, chooses the first option found for the text. */
    private static void addOption(ReceiptActivity receipt, String search) throws Exception {
        // The last row of the order lines holds the add button that opens the option picker.
        RecyclerView lines = receipt.findViewById(R.id.shop_cart_list);
        row(lines, rows(lines) - 1).findViewById(R.id.add_product_btn).performClick();
        // The picker list is looked up on each check, because it may not exist until the picker
        // appears.
        waitFor("the option picker", () -> receipt.findViewById(R.id.items_list) != null && rows(receipt.findViewById(R.id.items_list)) > 0);
        com.wanderingcan.persistentsearch.PersistentSearchView bar = receipt.findViewById(R.id.search_bar);
        // The text field is taken as child 1 of the search bar, and the search runs as if the
        // keyboard's search key was pressed.
        TextView field = (TextView) bar.getChildAt(1);
        field.setText(search);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView options = receipt.findViewById(R.id.items_list);
        // Exactly one match is awaited, so the search text must leave a single option; that first
        // row is then picked.
        waitFor("the options found", () -> rows(options) == 1);
        row(options, 0).findViewById(R.id.items_layout).performClick();
        idle();
    }

    @Test
    public void staffEditsAnOrdersLines() throws Exception {
        startApp();
        logIn("staff@example.com", "staff123");
        HistoryActivity screen = history(intent(HistoryActivity.class).putExtra("flag", "").putExtra("user_info_id", 2));
        // Item 1 of the staff menu starts ReceiptActivity in edit mode, where the next button is
        // visible.
        chooseOption(row(screen.findViewById(R.id.history_recyclerview), 0), 1);
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.edit_new_order_next).getVisibility());
        RecyclerView lines = receipt.findViewById(R.id.shop_cart_list);
        // Three rows for a two-product order: the extra last row is the add row that addOption
        // uses.
        assertEquals(3, rows(lines));
        assertEquals("7", text(receipt, R.id.total_item_count));

        // The totals follow + and −; the order's history stays as saved.
        row(lines, 0).findViewById(R.id.add).performClick();
        assertEquals("3", ((TextView) row(lines, 0).findViewById(R.id.shop_cart_item_qty_value)).getText().toString());
        assertEquals(receipt.getString(R.string.hkd) + "360", ((TextView) row(lines, 0).findViewById(R.id.shop_cart_item_qty_amount)).getText().toString());
        assertEquals("8", text(receipt, R.id.total_item_count));
        // AppManager's cached history still holds quantity 2 for that line, so editing does not
        // change it in place.
        assertEquals(2, AppManager.historysArrayList.get(0).getProducts().get(0).getQty());
        row(lines, 1).findViewById(R.id.reduce).performClick();
        assertEquals("7", text(receipt, R.id.total_item_count));
        // Tapping right_view on a product line asks before removing. The positive button confirms,
        // leaving 2 rows: one product plus the add row.
        row(lines, 1).findViewById(R.id.right_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, rows(receipt.findViewById(R.id.shop_cart_list)));
        // The add row has nothing to remove.
        Dialog asked = ShadowDialog.getLatestDialog();
        // The latest dialog is remembered before tapping, so an unchanged latest dialog proves the
        // add row opened none.
        row(lines, rows(lines) - 1).findViewById(R.id.right_view).performClick();
        assertSame(asked, ShadowDialog.getLatestDialog());

        // Adding the single option found for "Sweater Large" brings the rows back to 3.
        addOption(receipt, "Sweater Large");
        assertEquals(3, rows(receipt.findViewById(R.id.shop_cart_list)));
        // Sending the edit leaves two products on the server's order: the kept option 11 at
        // quantity 3, then the new option 22.
        receipt.findViewById(R.id.edit_new_order_next).performClick();
        // The lambda cannot throw the checked JSON exception, so it is rethrown as an
        // AssertionError, which ends the wait and fails the test.
        waitFor("the updated order", () -> {
            try {
                return server.api.orderById(1).getJSONArray("products").length() == 2
                        && server.api.orderById(1).getJSONArray("products").getJSONObject(1).getInt("product_option_id") == 22;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONArray saved = server.api.orderById(1).getJSONArray("products");
        assertEquals(11, saved.getJSONObject(0).getInt("product_option_id"));
        assertEquals(3, saved.getJSONObject(0).getInt("qty"));
    }

    @Test
    public void staffAddsAnOrderForTheChatUser() throws Exception {
        startApp();
        logIn("staff@example.com", "staff123");
        // The chat with user 2 is opened as staff; settle lets its first requests answer before
        // the admin menu is used.
        InboxActivity chat = Robolectric.buildActivity(InboxActivity.class, intent(InboxActivity.class)
                .putExtra("chatroom_id", 1).putExtra("user_info_id", 2).putExtra("name", "Amy Chan")).setup().get();
        settle();
        chat.findViewById(R.id.inbox_admin_more).performClick();
        // Item 0 of the admin menu starts ReceiptActivity with flag "add_order".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals("add_order", open.getStringExtra("flag"));
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, open).setup().get();
        addOption(receipt, "Pencil case Blue");
        receipt.findViewById(R.id.edit_new_order_next).performClick();
        // The next button opens the delivery form as an appcompat AlertDialog, whose content view
        // holds the fields.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        View form = dialog.findViewById(android.R.id.content);
        type(form, R.id.recipient_name, "Amy Chan");
        type(form, R.id.contact, "92345678");
        type(form, R.id.delivery_address, "1 Queen's Road, Central");
        form.findViewById(R.id.delivery_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // A delivery date five days after today is chosen in the date picker.
        date.add(Calendar.DAY_OF_YEAR, 5);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Counts taken before submitting let the later checks find the new order at index orders
        // and exactly one new message.
        int orders = server.api.orders.size();
        int messages = server.api.messages.size();

        // When the order cannot be sent, the form opens again as it was filled.
        String link = AppManager.serverLink;
        // A closed loopback port makes the submit fail with the "httpManager error" toast. The
        // real link is restored before trying again.
        AppManager.serverLink = unreachable();
        dialog.findViewById(R.id.submit_btn).performClick();
        waitForToast("httpManager error");
        AppManager.serverLink = link;
        // Opening the form again shows the typed name and address; the delivery date is not
        // checked.
        receipt.findViewById(R.id.edit_new_order_next).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        form = dialog.findViewById(android.R.id.content);
        assertEquals("Amy Chan", ((TextView) form.findViewById(R.id.recipient_name)).getText().toString());
        assertEquals("1 Queen's Road, Central", ((TextView) form.findViewById(R.id.delivery_address)).getText().toString());
        // This second submit goes to the working server.
        dialog.findViewById(R.id.submit_btn).performClick();
        // The server posts the order into the chat once it is saved.
        waitFor("the new order in the chat", () -> server.api.messages.size() == messages + 1);
        // The new order is the first record past the earlier count. It is for user 2 and holds
        // option 71, found by the "Pencil case Blue" search.
        JSONObject order = server.api.orders.get(orders);
        assertEquals(2, order.getInt("user_info_id"));
        assertEquals(71, order.getJSONArray("products").getJSONObject(0).getInt("product_option_id"));
        JSONObject posted = server.api.messages.get(server.api.messages.size() - 1);
        assertEquals("order", posted.getString("type"));
        // The chat message has type "order" and carries the order id as text.
        assertEquals(String.valueOf(order.getInt("order_id")), posted.getString("content"));
    }

    @Test
    public void staffUpdatesAnInvoicesPayment() throws Exception {
        startApp();
        logIn("staff@example.com", "staff123");
        // The invoice list for order 1 shows one invoice, INV000001; tapping its buy-out layout
        // starts PaymentMethodActivity.
        InvoiceListActivity invoices = Robolectric.buildActivity(InvoiceListActivity.class, intent(InvoiceListActivity.class).putExtra("order_id", 1)).setup().get();
        RecyclerView list = invoices.findViewById(R.id.invoice_list);
        waitFor("the invoices", () -> rows(list) == 1);
        assertEquals("INV000001", ((TextView) row(list, 0).findViewById(R.id.invoice_number)).getText().toString());
        row(list, 0).findViewById(R.id.buy_out_layout).performClick();
        PaymentMethodActivity payment = Robolectric.buildActivity(PaymentMethodActivity.class, shadowOf(invoices).getNextStartedActivity()).setup().get();
        ((Spinner) payment.findViewById(R.id.payment_method_select)).setSelection(2);
        ((Spinner) payment.findViewById(R.id.payment_status_select)).setSelection(2);
        // idle lets the spinners' selection listeners run. With index 2 chosen in both, the field
        // for another payment method appears.
        idle();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.payment_other_layout).getVisibility());
        type(payment, R.id.amount, "250");
        type(payment, R.id.remark, "Paid at the office");
        // Updating while that field is empty is refused with a toast asking for the payment
        // method.
        payment.findViewById(R.id.update_btn).performClick();
        assertEquals("Please Input the payment method", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(payment, R.id.payment_other, "Cheque");
        payment.findViewById(R.id.update_btn).performClick();
        // The screen finishes once saving succeeds. Both the server record and AppManager's cached
        // invoice then read "paid", with amount 250 and method Cheque.
        waitFor("the payment to be saved", () -> payment.isFinishing());
        JSONObject saved = server.api.invoices.get(0);
        assertEquals("paid", saved.getString("status"));
        assertEquals(250, saved.getInt("amount"));
        assertEquals("Cheque", saved.getString("payment_method_other"));
        assertEquals("paid", AppManager.invoiceArrayList.get(0).getStatus());
    }

    @Test
    public void orderedUsersLeadToTheirOrders() {
        startApp();
        logIn("staff@example.com", "staff123");
        // For staff, the same drawer row that leads a member to HistoryActivity opens the list of
        // users who have ordered.
        InvoiceUserListAcitvity users = Robolectric.buildActivity(InvoiceUserListAcitvity.class,
                fromDrawer(startApp(), R.id.order_layout, InvoiceUserListAcitvity.class)).setup().get();
        RecyclerView list = users.findViewById(R.id.invoice_user_recyclerview);
        waitFor("the ordered users", () -> rows(list) == 1);
        assertEquals("Amy Chan", ((TextView) row(list, 0).findViewById(R.id.auditor_name)).getText().toString());
        row(list, 0).findViewById(R.id.auditor_layout).performClick();
        Intent open = shadowOf(users).getNextStartedActivity();
        // Tapping the user's row passes user_info_id 2 on to HistoryActivity, which then lists
        // that user's single order.
        assertEquals(2, open.getIntExtra("user_info_id", 0));
        HistoryActivity orders = history(open);
        RecyclerView amys = orders.findViewById(R.id.history_recyclerview);
        waitFor("Amy's orders", () -> rows(amys) == 1);
    }
}
