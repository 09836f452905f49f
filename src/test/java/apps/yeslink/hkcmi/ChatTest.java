/*
 * Exercises chat against the test server in server.api: the room list with pull-to-refresh, staff
 * opening a new room with a user, and paging of a room's messages. It also covers sending text and
 * camera or gallery pictures, and opening pictures and a chat user's orders. Tests that add to
 * server.api.messages read the newest record back as the last element to check what the app sent.
 * Rooms are opened through room(), which returns only once message rows are drawn, so every count
 * checked afterwards starts from a loaded list.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Inbox.InBoxImageViewActivity;
import apps.yeslink.hkcmi.Inbox.InboxActivity;
import apps.yeslink.hkcmi.Inbox.InboxListActivity;
import apps.yeslink.hkcmi.Inbox.InboxUserListActivity;

import com.baoyz.widget.PullRefreshLayout;

import me.relex.photodraweeview.PhotoDraweeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Chat rooms, starting a chat, messages, sending text and pictures, viewing pictures. Fresco
 * decodes the viewer's pictures on its own threads, which Robolectric's native graphics cannot
 * start on, so these run with its legacy graphics.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChatTest extends ServerTest {

    /**
     * Appends a text message to room 1 from the given user. Its message_id is 500 plus the list
     * size before the add, so with n records the ids run 500+n, then 501+n, and never repeat
     * within a test.
     */
    private void serverMessage(int from, String text) throws Exception {
        server.api.messages.add(new JSONObject().put("message_id", 500 + server.api.messages.size()).put("chatroom_id", 1)
                .put("user_info_id", from).put("type", "text").put("content", text).put("created_at", "2026-12-16 10:00:00"));
    }

    @Test
    public void roomsListTheLastMessageRefreshAndOpen() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        InboxListActivity rooms = Robolectric.buildActivity(InboxListActivity.class,
                fromDrawer(startApp(), R.id.message_layout, InboxListActivity.class)).setup().get();
        RecyclerView list = rooms.findViewById(R.id.inbox_recyclerview);
        waitFor("the rooms", () -> rows(list) == 1);
        assertEquals("Sam Staff", ((TextView) row(list, 0).findViewById(R.id.auditor_name)).getText().toString());
        // Before the refresh, the room's last message is shown as the Invoice string rather than
        // as any message content.
        assertEquals(rooms.getString(R.string.Invoice), ((TextView) row(list, 0).findViewById(R.id.last_message)).getText().toString());

        // Pulling the list down fetches the rooms again.
        serverMessage(1, "Your order is on its way");
        PullRefreshLayout pull = rooms.findViewById(R.id.load_more_layout);
        // A downward drag is built from touch events: down at y 10, moves every 40 pixels down to
        // y 400 with times growing by the same step, then up at y 400.
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // The main looper is advanced 2100 ms so that delayed main-thread work from the pull runs
        // before the list is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The server's newest message, added before the pull, now shows as the room's last
        // message.
        waitFor("the refreshed rooms", () -> "Your order is on its way".equals(((TextView) row(list, 0).findViewById(R.id.last_message)).getText().toString()));

        row(list, 0).findViewById(R.id.auditor_layout).performClick();
        // Tapping the room starts InboxActivity for chatroom 1.
        Intent open = shadowOf(rooms).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("chatroom_id", 0));
    }

    @Test
    public void staffStartsAChatWithAUser() throws Exception {
        startApp();
        logIn("staff@example.com", "staff123");
        InboxListActivity rooms = Robolectric.buildActivity(InboxListActivity.class,
                fromDrawer(startApp(), R.id.message_layout, InboxListActivity.class)).setup().get();
        // For staff, this button on the room list starts the user list.
        rooms.findViewById(R.id.inbox_admin_more).performClick();
        InboxUserListActivity users = Robolectric.buildActivity(InboxUserListActivity.class, started(rooms, InboxUserListActivity.class)).setup().get();
        RecyclerView list = users.findViewById(R.id.inbox_recyclerview);
        waitFor("the users", () -> rows(list) == 2);
        assertEquals("Ben Lee", ((TextView) row(list, 1).findViewById(R.id.auditor_name)).getText().toString());
        // Clearing the started activities leaves only what the user tap starts, so the wait on
        // peekNextStartedActivity cannot be met by an earlier intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(list, 1).findViewById(R.id.auditor_layout).performClick();
        waitFor("the new room", () -> shadowOf(users).peekNextStartedActivity() != null);
        Intent open = started(users, InboxActivity.class);
        // The room the server created last is the one the app asked for, and its chat opens with
        // that id and the chosen user's name.
        JSONObject created = server.api.chatrooms.get(server.api.chatrooms.size() - 1);
        assertEquals(created.getInt("chatroom_id"), open.getIntExtra("chatroom_id", 0));
        assertEquals("Ben Lee", open.getStringExtra("name"));
        // The new room's members are user 1, the staff account that opened it, and user 3, the
        // second row picked above.
        assertEquals("[1,3]", created.getJSONArray("user_info_ids").toString());
        // A reply that opens no room opens no chat.
        users.onGeneralAPICallBack("{\"result\":0,\"data\":{}}", "openChatroom");
        idle();
        assertNull(shadowOf(users).peekNextStartedActivity());

        // An order added in the new room is for the chosen user.
        InboxActivity chat = Robolectric.buildActivity(InboxActivity.class, open).setup().get();
        // The admin menu's first item, index 0, starts ReceiptActivity in add_order mode.
        chat.findViewById(R.id.inbox_admin_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent order = started(chat, ReceiptActivity.class);
        assertEquals("add_order", order.getStringExtra("flag"));
        // The order is for user 3, the user the room was opened with, and not for the staff
        // account.
        assertEquals(3, order.getIntExtra("user_info_id", 0));
    }

    /**
     * Builds a chat for the given intent and returns only once at least one message row shows, so
     * callers start from loaded messages.
     */
    private InboxActivity room(Intent intent) {
        InboxActivity chat = Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.message_recyclerview);
        waitFor("the messages", () -> rows(list) > 0);
        return chat;
    }

    @Test
    public void messagesShowBySenderWithOlderOnesOnScrollingAndOrdersOpen() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        for (int i = 0; i < 25; i++) {
            // Messages with even i come from user 1 and odd i from user 2, the logged-in account,
            // so message 24 is from user 1 and message 23 from user 2.
            serverMessage(i % 2 == 0 ? 1 : 2, "message " + i);
        }
        // One sent at half past noon today, and one whose time the server left out.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        // The second-last record is message 23 and the last is message 24.
        server.api.messages.get(server.api.messages.size() - 2).put("created_at", today + " 12:30:00");
        server.api.messages.get(server.api.messages.size() - 1).put("created_at", "2026-12-16");
        InboxActivity chat = room(intent(InboxActivity.class).putExtra("chatroom_id", 1));
        RecyclerView list = chat.findViewById(R.id.message_recyclerview);
        // Only the newest 20 messages are shown at first, oldest at the top, with message 24 in
        // the last row, 19.
        assertEquals(20, rows(list));
        assertEquals("message 24", ((TextView) row(list, 19).findViewById(R.id.user_message)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 19).findViewById(R.id.user_layout).getVisibility());
        // Row 18 holds message 23 from user 2, so it uses my_layout, and its time today reads as
        // Today with a 12-hour clock. Row 19, from user 1, uses user_layout and shows the
        // date-only value exactly as given.
        assertEquals(View.VISIBLE, row(list, 18).findViewById(R.id.my_layout).getVisibility());
        assertEquals("Today 12:30 PM", ((TextView) row(list, 18).findViewById(R.id.my_message_date)).getText().toString());
        assertEquals("2026-12-16", ((TextView) row(list, 19).findViewById(R.id.user_message_date)).getText().toString());

        // At the top of the list the older messages come in front.
        list.scrollToPosition(0);
        // The list's scroll listeners are read by reflection and each is told the scroll went
        // idle, as happens when a scroll stops. Iterating a copy keeps the loop intact if a
        // listener adds or removes listeners during the call.
        java.util.List<RecyclerView.OnScrollListener> listeners = org.robolectric.util.ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener listener : new java.util.ArrayList<>(listeners)) {
            listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
        // The room ends with 28 rows, the 25 messages added here plus 3 already there, so 8 older
        // ones come in front of the 20 first shown.
        waitFor("the older messages", () -> rows(list) == 28);
        assertEquals("Hello, is the polo shirt in stock?", ((TextView) row(list, 0).findViewById(R.id.my_message)).getText().toString());

        // Row 2 is an order message from the other side, and its invoice layout opens
        // UserOrderActivity with order_id 1.
        View order = row(list, 2).findViewById(R.id.user_invoice_layout);
        assertEquals(View.VISIBLE, order.getVisibility());
        order.performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserOrderActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("order_id", 0));
    }

    @Test
    public void sendsTextAndPicturesAndShowsThem() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        InboxActivity chat = room(intent(InboxActivity.class).putExtra("chatroom_id", 1));
        RecyclerView list = chat.findViewById(R.id.message_recyclerview);
        // The send button stays hidden while the field is empty.
        assertEquals(View.GONE, chat.findViewById(R.id.post_message_button).getVisibility());
        type(chat, R.id.post_message_edit, "Thank you!");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.post_message_button).getVisibility());
        chat.findViewById(R.id.post_message_button).performClick();
        assertEquals("an empty message cannot be sent", View.GONE, chat.findViewById(R.id.post_message_button).getVisibility());
        // The room starts with three messages, so the sent text makes four, and the server stores
        // it as from user 2, the logged-in account.
        waitFor("the sent text", () -> rows(list) == 4);
        JSONObject text = server.api.messages.get(server.api.messages.size() - 1);
        assertEquals("Thank you!", text.getString("content"));
        assertEquals(2, text.getInt("user_info_id"));

        // The camera writes the picture that the device takes into the file it is handed.
        chat.findViewById(R.id.take_photo).performClick();
        // The camera request carries its output URI as the "output" extra,
        // MediaStore.EXTRA_OUTPUT, and the test writes a green JPEG there itself.
        Intent camera = startedForResult(chat, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        Uri output = camera.getParcelableExtra("output");
        try (OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            AccountTest.picture(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the picture is already in the output file; the
        // dialog's submit then sends it.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        waitFor("the sent picture", () -> rows(list) == 5);
        JSONObject picture = server.api.messages.get(server.api.messages.size() - 1);
        assertEquals("image", picture.getString("type"));
        // The stored content is a path the server serves under AppManager.imageLink, which answers
        // with status 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(AppManager.imageLink + picture.getString("content")).openConnection()).getResponseCode());

        // And one from the gallery.
        AccountTest.Gallery.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(AccountTest.Gallery.picture)) {
            AccountTest.picture(Color.YELLOW).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery provider is registered under the authority gallery.test, which the returned
        // content URI points at.
        Robolectric.setupContentProvider(AccountTest.Gallery.class, "gallery.test");
        chat.findViewById(R.id.choose_image).performClick();
        Intent chooser = startedForResult(chat, Intent.ACTION_CHOOSER).intent;
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        // The app must close the cursor it opened on the picked picture.
        assertTrue(AccountTest.Gallery.last.isClosed());
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        waitFor("the picture from the gallery", () -> rows(list) == 6);

        // A reply to a send that carries no message is passed over.
        chat.onGeneralAPICallBack("{\"result\":0,\"data\":{}}", "sendChatroomMessage");
        idle();
        assertEquals(6, rows(list));

        // A tapped picture opens in the zoomable viewer.
        row(list, 4).findViewById(R.id.my_image).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        // The viewer is handed the picture's full URL as the "path" extra.
        assertEquals(AppManager.imageLink + picture.getString("content"), view.getStringExtra("path"));
        InBoxImageViewActivity viewer = Robolectric.buildActivity(InBoxImageViewActivity.class, view).setup().get();
        PhotoDraweeView photo = viewer.findViewById(R.id.photo_drawee_view);
        // hasController shows that the zoomable view was given a Fresco controller to load the
        // picture.
        assertTrue(photo.hasController());
    }

    @Test
    public void imageViewShowsThePictureAtItsPath() {
        startApp();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                intent(ImageViewActivity.class).putExtra("path", AppManager.imageLink + "shop/polo.png")).setup().get();
        // The same check applies to ImageViewActivity, given a shop picture's full URL.
        assertTrue(((PhotoDraweeView) viewer.findViewById(R.id.photo_drawee_view)).hasController());
    }

    @Test
    public void staffOpensTheChatUsersOrders() throws Exception {
        startApp();
        logIn("staff@example.com", "staff123");
        InboxActivity chat = room(intent(InboxActivity.class).putExtra("chatroom_id", 1).putExtra("user_info_id", 2).putExtra("name", "Amy Chan"));
        chat.findViewById(R.id.inbox_admin_more).performClick();
        // The admin menu's second item, index 1, starts HistoryActivity for the chat's user 2,
        // whose order list has one row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), open.getComponent().getClassName());
        HistoryActivity orders = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        RecyclerView list = orders.findViewById(R.id.history_recyclerview);
        waitFor("Amy's orders", () -> rows(list) == 1);
    }
}
