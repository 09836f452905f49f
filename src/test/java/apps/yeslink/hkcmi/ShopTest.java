/*
 * Drives the shop in MainActivity against the server that ServerTest starts. The second tab lists
 * categories, a category lists products page by page, and a product opens its detail fragment. The
 * bag takes options up to their stock, and checkout creates an order and a receipt. Helpers find
 * the fragment shown in R.id.fragment and walk from tab to category to product, waiting after each
 * tap for the next fragment type. Cart state lives in AppManager's static list and count, which
 * ServerTest resets before each test, so tests read them directly.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apps.yeslink.hkcmi.Fragment.AddBagFragment;
import apps.yeslink.hkcmi.Fragment.ItemsFragment;
import apps.yeslink.hkcmi.Fragment.ShopCartFragment;
import apps.yeslink.hkcmi.Fragment.ShopFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Categories, products, product detail, cart, checkout as member and guest, receipt, search. */
public class ShopTest extends ServerTest {

    /**
     * Each navigation step is detected by the type of this fragment changing.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * The fragment's view must already exist; getView gives null before it is created.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Second tab, then a category's products. */
    private static RecyclerView openCategory(MainActivity main, int category) {
        main.findViewById(R.id.second_tab).performClick();
        // Waits for both categories and for the progress view to hide, so the tap below hits bound
        // rows rather than a list still loading.
        waitFor("the categories", () -> shown(main) instanceof ShopFragment && list(shown(main), R.id.items_list).getAdapter().getItemCount() == 2
                && shown(main).getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        row(list(shown(main), R.id.items_list), category).findViewById(R.id.category_layout).performClick();
        // The products are read from the ItemsFragment's list, which uses the same id as the
        // category list.
        waitFor("the products", () -> shown(main) instanceof ItemsFragment);
        return list(shown(main), R.id.items_list);
    }

    /** Second tab, a category, then a product of it. */
    private AddBagFragment openProduct(MainActivity main, int category, int product) {
        // The row tap replaces the fragment, and idle lets that commit before the cast. The cast
        // throws if anything else is shown.
        row(openCategory(main, category), product).findViewById(R.id.items_layout).performClick();
        idle();
        return (AddBagFragment) shown(main);
    }

    @Test
    public void browseCategoriesProductsAndPhotos() {
        MainActivity main = startApp();
        main.findViewById(R.id.second_tab).performClick();
        waitFor("the categories", () -> shown(main) instanceof ShopFragment && list(shown(main), R.id.items_list).getAdapter().getItemCount() == 2
                && shown(main).getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Uniforms", ((TextView) row(list(shown(main), R.id.items_list), 0).findViewById(R.id.category_name)).getText().toString());
        row(list(shown(main), R.id.items_list), 0).findViewById(R.id.category_layout).performClick();
        waitFor("the products", () -> shown(main) instanceof ItemsFragment);
        RecyclerView products = list(shown(main), R.id.items_list);
        // The first page of the category holds 5 products.
        assertEquals(5, products.getAdapter().getItemCount());

        // Scrolling to the end loads the category's next products, until there are none. A page
        // that fails to come leaves the list to try again.
        String link = AppManager.serverLink;
        // With an unreachable link, the scroll asks for a page that fails. The progress view hides
        // again and the count stays at 5.
        AppManager.serverLink = unreachable();
        scrolledToEnd(products);
        View progress = shown(main).getView().findViewById(R.id.progress);
        waitFor("the failed page", () -> progress.getVisibility() == View.GONE);
        AppManager.serverLink = link;
        // After the link is restored, the same scroll brings a sixth product. The next scroll
        // finds no more and sets ItemsFragment.item_is_full.
        scrolledToEnd(products);
        waitFor("the next page", () -> products.getAdapter().getItemCount() == 6);
        scrolledToEnd(products);
        waitFor("the end of the category", () -> ItemsFragment.item_is_full);

        row(products, 0).findViewById(R.id.items_layout).performClick();
        idle();
        // The first product opens AddBagFragment with its name and a two-photo pager.
        Fragment detail = shown(main);
        assertTrue(detail instanceof AddBagFragment);
        assertEquals("School polo shirt", ((TextView) detail.getView().findViewById(R.id.items_name)).getText().toString());
        ViewPager pager = detail.getView().findViewById(R.id.item_multi_photo_pager);
        assertEquals(2, pager.getAdapter().getCount());

        // The photo pager and the photo strip both open the viewer with the product's photos.
        View page = pager.getChildAt(0);
        // The pager's first child is the page shown at start.
        page.findViewById(R.id.add_bag_photo_items).performClick();
        // Each tap must start ImageViewerActivity with both of the product's photos in its pager.
        assertViewerOpens(main, 2);
        // The photo strip is a RecyclerView, and its second item is tapped.
        row(list(detail, R.id.item_multi_photo), 1).findViewById(R.id.add_bag_photo_items).performClick();
        assertViewerOpens(main, 2);
    }

    @Test
    public void aProductScreenThatTheSystemRecreatesCloses() {
        MainActivity first = startApp();
        // A second MainActivity is built from the first one's intent and kept in its
        // ActivityController, so recreate can run the destroy-and-restore cycle.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        settle();
        openProduct(screen.get(), 0, 0);
        // After recreation, the fragment manager holds no product-detail fragment.
        screen.recreate();
        idle();
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof AddBagFragment);
        }
    }

    @Test
    public void aCategoryListsAllItsProductsAgainAfterAnotherTab() {
        MainActivity main = startApp();
        // Opening the same category after the first tab shows 5 products again, not an appended or
        // emptied list.
        assertEquals(5, rows(openCategory(main, 0)));
        main.findViewById(R.id.first_tab).performClick();
        assertEquals(5, rows(openCategory(main, 0)));
    }

    /** The list comes to rest at its end, as after a fling. */
    private static void scrolledToEnd(RecyclerView list) {
        // The list is laid out large enough that every row is bound before the listeners run.
        layOutWhole(list);
        // RecyclerView keeps its scroll listeners in a private field, read here by reflection. The
        // list is copied first so a listener that adds or removes listeners cannot break the loop.
        java.util.List<RecyclerView.OnScrollListener> listeners = org.robolectric.util.ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener listener : new java.util.ArrayList<>(listeners)) {
            // SCROLL_STATE_IDLE is the event the app's paging reacts to, as when a fling stops at
            // the bottom.
            listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    private static void assertViewerOpens(MainActivity main, int photos) {
        // Consumes the next started intent, so two calls in a row need two taps.
        Intent open = shadowOf(main).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        assertEquals(photos, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** Adds a product of one option to the bag, with more than one of it when asked. */
    private static void addSingle(AddBagFragment product, int more) {
        // Each + raises the quantity by one before adding, so more 4 adds five.
        for (int i = 0; i < more; i++) {
            product.getView().findViewById(R.id.add).performClick();
        }
        product.getView().findViewById(R.id.AddBagBtn).performClick();
        idle();
    }

    /** The product's sheet for picking an option and a quantity. */
    private static Dialog openSheet(AddBagFragment product) {
        // For a product with several options, the add button opens a sheet dialog instead of
        // adding; after idle it is the latest dialog.
        product.getView().findViewById(R.id.AddBagBtn).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void pickOption(Dialog sheet, int option) {
        GridView options = sheet.findViewById(R.id.option);
        // performItemClick needs a row view, which the adapter builds fresh here; the position
        // doubles as the id.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    /** Picks an option in the product's dialog and a quantity, then adds it to the bag. */
    private static void addToBag(AddBagFragment product, int option, int more) {
        Dialog sheet = openSheet(product);
        pickOption(sheet, option);
        for (int i = 0; i < more; i++) {
            sheet.findViewById(R.id.add).performClick();
        }
        // The sheet's own add button puts the chosen option and count into the bag.
        sheet.findViewById(R.id.AddBagBtn).performClick();
        idle();
    }

    @Test
    public void addToBagUpToStockCountsAndKeepsTheCart() {
        MainActivity main = startApp();
        AddBagFragment polo = openProduct(main, 0, 0);
        Dialog sheet = openSheet(polo);
        // Option 1 has three in stock. From 1, two + taps reach 3, and the third is refused with
        // the insufficient-stock toast.
        pickOption(sheet, 1);
        sheet.findViewById(R.id.add).performClick();
        sheet.findViewById(R.id.add).performClick();
        sheet.findViewById(R.id.add).performClick();
        assertEquals(main.getString(R.string.insufficient_stock), ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.AddBagBtn).performClick();
        idle();
        assertEquals(1, AppManager.shopCartItemsArrayList.size());
        // The cart holds one line for ref id 12 with 3 items, and the badge shows 3.
        assertEquals(12, AppManager.shopCartItemsArrayList.get(0).getRefId());
        assertEquals(3, AppManager.shopCartItemsArrayList.get(0).getItemsCount());
        assertEquals("3", text(main, R.id.shop_cart_text));

        // The next start restores the saved cart.
        AppManager.shopCartItemsArrayList.clear();
        // The cart and count are emptied in memory before startApp, so the later checks can only
        // pass if the cart is loaded from what was saved.
        AppManager.ItemCount = 0;
        MainActivity again = startApp();
        assertEquals(1, AppManager.shopCartItemsArrayList.size());
        assertEquals("3", text(again, R.id.shop_cart_text));
    }

    @Test
    public void addToBagKeepsToThePickedOptionsStockAndOneLineAnOption() {
        MainActivity main = startApp();
        AddBagFragment polo = openProduct(main, 0, 0);
        Dialog sheet = openSheet(polo);
        // The large size has sold out.
        pickOption(sheet, 2);
        // The sold-out option changes the button's text, and tapping it adds nothing.
        assertEquals(main.getString(R.string.out_of_stock), ((TextView) sheet.findViewById(R.id.AddBagBtn)).getText().toString());
        sheet.findViewById(R.id.AddBagBtn).performClick();
        assertEquals(0, AppManager.shopCartItemsArrayList.size());
        // Five small ones, then the medium size, of which three are left.
        pickOption(sheet, 0);
        // Four + taps take the small size to 5. Switching to the medium size caps the count at its
        // stock of 3.
        for (int i = 0; i < 4; i++) {
            sheet.findViewById(R.id.add).performClick();
        }
        pickOption(sheet, 1);
        assertEquals("3", ((TextView) sheet.findViewById(R.id.add_bag_count)).getText().toString());
        sheet.findViewById(R.id.AddBagBtn).performClick();
        idle();
        assertEquals(3, AppManager.shopCartItemsArrayList.get(0).getItemsCount());

        // The same option added again grows its line; the sheet keeps its quantity, 3 then 4.
        addToBag(polo, 0, 0);
        // The first call adds the sheet's kept 3 as a new line. The second adds 4 to the same
        // line, giving 3 + 4 = 7.
        addToBag(polo, 0, 1);
        assertEquals(2, AppManager.shopCartItemsArrayList.size());
        assertEquals(7, AppManager.shopCartItemsArrayList.get(1).getItemsCount());

        // A product of one option: what is in the cart is no longer there to add.
        AddBagFragment tie = openProduct(main, 0, 4);
        // The fifth product has one option, so its button adds directly without a sheet.
        assertEquals("School tie", ((TextView) tie.getView().findViewById(R.id.items_name)).getText().toString());
        // Four + taps put 5 ties in the cart. One more tap then finds none left, and the line
        // stays at 5.
        addSingle(tie, 4);
        assertEquals(5, AppManager.shopCartItemsArrayList.get(2).getItemsCount());
        tie.getView().findViewById(R.id.AddBagBtn).performClick();
        assertEquals(main.getString(R.string.insufficient_stock), ShadowToast.getTextOfLatestToast());
        assertEquals(5, AppManager.shopCartItemsArrayList.get(2).getItemsCount());
    }

    @Test
    public void cartChangesLinesAndAsksBeforeRemovingTheLast() {
        MainActivity main = startApp();
        // Product 1 of the first category with one + tap gives a cart line of 2.
        addToBag(openProduct(main, 0, 1), 0, 1);
        main.findViewById(R.id.shop_cart).performClick();
        idle();
        Fragment cart = shown(main);
        assertTrue(cart instanceof ShopCartFragment);
        RecyclerView lines = list(cart, R.id.shop_cart_list);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("2", ((TextView) cart.getView().findViewById(R.id.total_item_count)).getText().toString());

        // Line + and − change the shared cart and the badge at once. Three − taps from 3 reach the
        // last item, which asks before removing.
        row(lines, 0).findViewById(R.id.add).performClick();
        assertEquals(3, AppManager.shopCartItemsArrayList.get(0).getItemsCount());
        assertEquals("3", text(main, R.id.shop_cart_text));
        row(lines, 0).findViewById(R.id.reduce).performClick();
        row(lines, 0).findViewById(R.id.reduce).performClick();
        row(lines, 0).findViewById(R.id.reduce).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, AppManager.shopCartItemsArrayList.size());
        // With an empty cart the badge hides, and buy is refused with a toast.
        assertEquals(View.GONE, main.findViewById(R.id.shop_cart_text).getVisibility());

        cart.getView().findViewById(R.id.buy_btn).performClick();
        assertEquals("Shopping Cart is Empty!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the cart and taps buy; the checkout form is then the latest dialog, an appcompat
     * AlertDialog.
     */
    private static androidx.appcompat.app.AlertDialog checkoutDialog(MainActivity main) {
        main.findViewById(R.id.shop_cart).performClick();
        idle();
        shown(main).getView().findViewById(R.id.buy_btn).performClick();
        idle();
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickDeliveryDate(Dialog dialog) {
        dialog.findViewById(R.id.delivery_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // The date is delivery_delta_day + 1 days ahead (a delta of 2 gives three days), so it
        // follows whatever lead time the app holds.
        date.add(Calendar.DAY_OF_YEAR, AppManager.delivery_delta_day + 1);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void memberCheckoutWithPickersMakesTheOrder() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        MainActivity main = startApp();
        // Product 2 of the first category with one + tap puts 2 of option 31 in the cart. Option
        // 31's server inventory is read before checkout.
        addSingle(openProduct(main, 0, 2), 1);
        int before = server.api.option(31).getInt("inventory");
        androidx.appcompat.app.AlertDialog dialog = checkoutDialog(main);
        ShopCartFragment cart = (ShopCartFragment) shown(main);

        // Submitting the empty form is refused, with the toast naming the recipient name first.
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please input the Recipient Name", ShadowToast.getTextOfLatestToast());

        // The usual-address picker fills the dialog.
        dialog.findViewById(R.id.usual_address).performClick();
        // The address picker is started for a result, and its result intent is handed to the cart
        // fragment with request code 2, which fills the address.
        Intent pickAddress = startedForResult(main, AddUsualAddressActivity.class.getName()).intent;
        AddUsualAddressActivity addresses = Robolectric.buildActivity(AddUsualAddressActivity.class, pickAddress).setup().get();
        RecyclerView usual = addresses.findViewById(R.id.address_recyclerview);
        waitFor("the usual addresses", () -> usual.getAdapter() != null && usual.getAdapter().getItemCount() == 2);
        row(addresses.findViewById(R.id.address_recyclerview), 1).findViewById(R.id.main_layout).performClick();
        cart.onActivityResult(2, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("10 Harbour Road, Wan Chai", ((TextView) dialog.findViewById(R.id.delivery_address)).getText().toString());

        // So does the phone-contacts picker.
        PhoneContacts.install();
        // The address book lists the single contact given by PhoneContacts. Request code 1 fills
        // the recipient name and phone from it.
        dialog.findViewById(R.id.useAddress).performClick();
        Intent pickContact = startedForResult(main, AddressBookActivity.class.getName()).intent;
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, pickContact).setup().get();
        row(book.findViewById(R.id.address_book_list), 0).findViewById(R.id.layout).performClick();
        cart.onActivityResult(1, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        assertEquals("Eve Ng", ((TextView) dialog.findViewById(R.id.recipient_name)).getText().toString());
        assertEquals("95556666", ((TextView) dialog.findViewById(R.id.contact)).getText().toString());

        pickDeliveryDate(dialog);
        dialog.findViewById(R.id.submit_btn).performClick();
        // Starting the receipt shows the order went through. The cart is then empty, and option
        // 31's stock is down by the 2 bought.
        waitFor("the receipt", () -> shadowOf(main).peekNextStartedActivity() != null
                && ReceiptActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(0, AppManager.shopCartItemsArrayList.size());
        // The newest order belongs to user 2 and carries the recipient name picked from contacts.
        JSONObject order = server.api.orders.get(server.api.orders.size() - 1);
        assertEquals(2, order.getInt("user_info_id"));
        assertEquals("Eve Ng", order.getString("recipient_name"));
        assertEquals(before - 2, server.api.option(31).getInt("inventory"));

        // The receipt shows the server's order number, 2 items and a single line.
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Order Number : " + order.getString("order_number"), text(receipt, R.id.orderNumber));
        assertEquals("2", text(receipt, R.id.total_item_count));
        assertEquals(1, ((RecyclerView) receipt.findViewById(R.id.shop_cart_list)).getAdapter().getItemCount());
    }

    @Test
    public void checkoutPastStockTrimsTheCart() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        MainActivity main = startApp();
        // Option 1 of the polo with two + taps puts 3 in the bag.
        addToBag(openProduct(main, 0, 0), 1, 2);
        // Meanwhile someone else buys two of the three left.
        server.api.option(12).put("inventory", 1);
        // The server's stock for option 12 is cut to 1 after the bag is filled, so checkout meets
        // less stock than the cart holds.
        androidx.appcompat.app.AlertDialog dialog = checkoutDialog(main);
        type(dialog.findViewById(android.R.id.content), R.id.recipient_name, "Amy Chan");
        type(dialog.findViewById(android.R.id.content), R.id.contact, "92345678");
        type(dialog.findViewById(android.R.id.content), R.id.delivery_address, "1 Queen's Road, Central");
        pickDeliveryDate(dialog);
        int orders = server.api.orders.size();
        dialog.findViewById(R.id.submit_btn).performClick();
        // Submitting trims the line to the 1 left and creates no order; the badge follows.
        waitFor("the cart to be trimmed", () -> AppManager.shopCartItemsArrayList.get(0).getItemsCount() == 1);
        assertEquals(orders, server.api.orders.size());
        assertEquals("1", text(main, R.id.shop_cart_text));
    }

    @Test
    public void guestCheckoutOffersAnAccount() throws Exception {
        MainActivity main = startApp();
        // Without a login, product 0 of the second category is bought, and the form also needs a
        // sender name and email.
        addSingle(openProduct(main, 1, 0), 0);
        androidx.appcompat.app.AlertDialog dialog = checkoutDialog(main);
        View form = dialog.findViewById(android.R.id.content);
        type(form, R.id.sender_name, "Gus Lam");
        type(form, R.id.sender_email, "gus@example.com");
        type(form, R.id.recipient_name, "Gus Lam");
        type(form, R.id.contact, "97778888");
        type(form, R.id.delivery_address, "3 Hill Road");
        pickDeliveryDate(dialog);
        dialog.findViewById(R.id.submit_btn).performClick();
        waitFor("the receipt", () -> shadowOf(main).peekNextStartedActivity() != null
                && ReceiptActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        JSONObject order = server.api.orders.get(server.api.orders.size() - 1);
        // The guest's order is stored under user 0 with the sender's email.
        assertEquals(0, order.getInt("user_info_id"));
        assertEquals("gus@example.com", order.getString("email"));

        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The receipt's dialog for a guest starts account creation, with flag CREATE_ACCOUNT and
        // the new order's id.
        Intent create = shadowOf(receipt).getNextStartedActivity();
        assertEquals("CREATE_ACCOUNT", create.getStringExtra("FLAG"));
        assertEquals(order.getInt("order_id"), create.getIntExtra("order_id", 0));
    }

    @Test
    public void searchBarFindsProductsAndPagesThem() throws Exception {
        MainActivity main = startApp();
        // The search button shows the search bar, whose child 1 is the text field.
        main.findViewById(R.id.search).performClick();
        com.wanderingcan.persistentsearch.PersistentSearchView bar = main.findViewById(R.id.search_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((TextView) bar.getChildAt(1)).setText("s");
        // The search goes once typing has paused for a second.
        Thread.sleep(1100);
        // Time moves 1.1 s both for real and on the main looper's clock, just past the one-second
        // pause.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        waitFor("the matches", () -> shown(main) instanceof ItemsFragment);
        RecyclerView found = list(shown(main), R.id.items_list);
        // Searching "s" shows 5 matches in an ItemsFragment. Scrolling to the end pages in 3 more
        // for 8, while the search text stays set.
        assertEquals(5, found.getAdapter().getItemCount());
        scrolledToEnd(found);
        waitFor("more matches", () -> found.getAdapter().getItemCount() == 8);
        assertFalse(ItemsFragment.search_text.isEmpty());
    }
}
