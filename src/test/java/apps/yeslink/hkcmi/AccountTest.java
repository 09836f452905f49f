/*
 * Robolectric tests that drive the account screens against the test server held by the ServerTest
 * base class. The screens covered are login, registration, account creation after a guest order,
 * forgotten password, profile edits and pictures, password change and log out. Each test calls
 * startApp first. It then checks the screens, toasts and dialogs, and also the server's stored
 * users, orders and sessions. Helpers at the end fill the registration form, find and pick entries
 * in the app's list dialogs, and drive the change-password dialog. The nested Gallery provider
 * answers the app's gallery queries with one chosen file path.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import host.AppExitTrap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Log in, register, create an account after a guest order, forgot password, profile, password, log out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends ServerTest {

    @Test
    public void logInRestartsIntoTheDrawerWithTheUser() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        assertEquals("Amy Chan", AppManager.user.name);
        // The token the app received must be one the server holds as a live session, so later
        // requests are recognised.
        assertNotNull(server.api.sessions.get(AppManager.user.token));

        MainActivity main = startApp();
        assertEquals("Amy Chan", text(main, R.id.username));
        assertEquals("92345678", text(main, R.id.phone));
        assertEquals("Member", text(main, R.id.location));
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
        // After a restart as a member, the login row is hidden and the address, message and order
        // rows are shown.
        for (int row : new int[] {R.id.usual_address, R.id.message_layout, R.id.order_layout}) {
            assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        }
        RecyclerView menus = main.findViewById(R.id.mDrawerList);
        // The decor view is measured and laid out by hand at its current size so RecyclerView
        // creates its row views. The assertion then checks that every row counted by rows has a
        // view, not just the first few.
        waitFor("the menus", () -> rows(menus) > 0);
        View window = main.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        assertEquals("every news menu is laid out", rows(menus), menus.getChildCount());
    }

    @Test
    public void logInChecksItsFieldsAndShowsTheServersRefusal() {
        startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.show_login).performClick();
        type(login, R.id.email, "amy@example.com");
        login.findViewById(R.id.login_btn).performClick();
        settle();
        // With the password empty the click sends nothing, so no toast appears even after settle
        // has run the pending work.
        assertNull("an empty password sends nothing", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password, "wrong");
        ((android.widget.CheckBox) login.findViewById(R.id.remember_me_check)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("Incorrect email or password");
        // A refused login must neither exit the app nor make the user a member; user_info_id stays
        // empty.
        assertFalse(AppExitTrap.exited);
        assertEquals("", AppManager.user.user_info_id);
        android.content.SharedPreferences remembered = login.getSharedPreferences("remember_me", Activity.MODE_PRIVATE);
        assertEquals("amy@example.com", remembered.getString("username", null));
        assertFalse("the password is not kept", remembered.contains("password"));

        // A server that cannot be reached is reported.
        AppManager.serverLink = unreachable();
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("httpManager error");
    }

    @Test
    public void registerAddsAUserWhoCanThenLogIn() throws Exception {
        startApp();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent(RegisterActivity.class).putExtra("FLAG", "REGISTER")).setup().get();
        fillRegistration(register, "cat@example.com");
        register.findViewById(R.id.login_btn).performClick();
        // The activity finishes itself once the registration is accepted, and LoginActivity.is_reg
        // is set for the login screen to read.
        waitFor("the registration", () -> register.isFinishing());
        assertTrue(LoginActivity.is_reg);
        JSONObject cat = server.api.users.get(server.api.users.size() - 1);
        assertEquals("cat@example.com", cat.getString("email"));
        // The account type chosen by fillRegistration (spinner position 2) is expected to be
        // stored as membership_type_id 3.
        assertEquals(3, cat.getInt("membership_type_id"));
        // is_reg is static, so it is reset here to keep it from carrying into later tests.
        LoginActivity.is_reg = false;

        logIn("cat@example.com", "cat123");
        assertEquals("Cat Wong", AppManager.user.name);
    }

    @Test
    public void registerChecksItsFields() {
        startApp();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent(RegisterActivity.class).putExtra("FLAG", "REGISTER")).setup().get();
        fillRegistration(register, "cat@example");
        ((android.widget.CheckBox) register.findViewById(R.id.confirm_tc)).setChecked(false);
        register.findViewById(R.id.login_btn).performClick();
        assertEquals("Please confirm T&C!", ShadowToast.getTextOfLatestToast());

        ((android.widget.CheckBox) register.findViewById(R.id.confirm_tc)).setChecked(true);
        type(register, R.id.account_name, "");
        register.findViewById(R.id.login_btn).performClick();
        assertEquals("Please fill in your name!", ShadowToast.getTextOfLatestToast());
        type(register, R.id.account_name, "Cat Wong");

        // The country code list's title can be read.
        register.findViewById(R.id.country_code).performClick();
        android.widget.TextView title = titleOf(ShadowDialog.getLatestDialog(), "Please select country code");
        // The title's text colour must differ from its background colour, otherwise the title
        // could not be read.
        assertNotEquals(((android.graphics.drawable.ColorDrawable) title.getBackground()).getColor(), title.getCurrentTextColor());
        ShadowDialog.getLatestDialog().dismiss();

        ((android.widget.CheckBox) register.findViewById(R.id.confirm_tc)).setChecked(true);
        type(register, R.id.comfirm_password, "other");
        register.findViewById(R.id.login_btn).performClick();
        assertEquals("Password not match!", ShadowToast.getTextOfLatestToast());

        type(register, R.id.comfirm_password, "cat123");
        register.findViewById(R.id.login_btn).performClick();
        // The address without a domain suffix passes the local checks; the toast carries the
        // answer invalid_email.
        assertEquals("invalid_email", ShadowToast.getTextOfLatestToast());
        settle();
        // After settling, the user count is still 3, so the refused registration added no one.
        assertEquals(3, server.api.users.size());
    }

    @Test
    public void createAccountAfterAGuestOrderTakesTheOrder() throws Exception {
        startApp();
        // A copy of the first stored order, renumbered 77 and with user_info_id 0, gives an order
        // with no owner.
        JSONObject guestOrder = new JSONObject(server.api.orders.get(0).toString()).put("order_id", 77).put("user_info_id", 0);
        server.api.orders.add(guestOrder);
        // The sender details from the guest checkout prefill the form, as the email assertion
        // below shows.
        AppManager.sender_name = "Dan Ho";
        AppManager.sender_email = "dan@example.com";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                intent(RegisterActivity.class).putExtra("FLAG", "CREATE_ACCOUNT").putExtra("order_id", 77)).setup().get();
        assertEquals("dan@example.com", text(register, R.id.email));
        type(register, R.id.password, "dan123");
        type(register, R.id.comfirm_password, "dan123");
        ((android.widget.CheckBox) register.findViewById(R.id.confirm_tc)).setChecked(true);
        register.findViewById(R.id.login_btn).performClick();
        // Success ends in the app exit that AppExitTrap records, instead of finishing the
        // activity.
        waitFor("the restart", () -> AppExitTrap.exited);
        int dan = server.api.users.get(server.api.users.size() - 1).getInt("user_info_id");
        // The guest order now belongs to the user just created.
        assertEquals(dan, server.api.orderById(77).getInt("user_info_id"));

        MainActivity main = startApp();
        assertEquals("Dan Ho", text(main, R.id.username));
    }

    @Test
    public void forgotPasswordAnswersForKnownEmailsOnly() {
        startApp();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.email_edit, "nobody@example.com");
        forgot.findViewById(R.id.send_email).performClick();
        // An unknown email gets a refusal toast; a known one gets the email-sent dialog.
        waitForToast("This email is not registered");

        type(forgot, R.id.email_edit, "amy@example.com");
        forgot.findViewById(R.id.send_email).performClick();
        waitFor("the email-sent dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(forgot.getString(R.string.email_sent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void profileUpdatesNamePhoneAndPicture() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        type(profile, R.id.display_name_edit_field, "Amy Chan-Lee");
        type(profile, R.id.phone_number_edit_field, "98887777");
        profile.findViewById(R.id.update_btn).performClick();
        waitForToast("Updated!");
        JSONObject amy = server.api.userById(2);
        assertEquals("Amy Chan-Lee", amy.getString("name"));
        assertEquals("98887777", amy.getString("phone"));
        assertEquals("Amy Chan-Lee", text(profile, R.id.user_name));

        // The camera writes the picture that the device takes into the file it is handed.
        pick(profile, profile.getString(R.string.Take_A_Photo));
        // startedForResult returns the camera intent the activity started. Its EXTRA_OUTPUT uri is
        // the file the app reads back, so a red 64x64 JPEG is written there before the result is
        // delivered.
        Intent camera = startedForResult(profile, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = profile.getContentResolver().openOutputStream(output)) {
            picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent makes the activity take the picture from the file it
        // handed out.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowToast.reset();
        profile.findViewById(R.id.update_btn).performClick();
        waitForToast("Updated!");
        String uploaded = server.api.userById(2).getString("profile_pic");
        assertFalse(uploaded.isEmpty());
        assertEquals(uploaded, AppManager.user.profile_pic);
        // The uploaded name must match the app's stored user and must be served by the image host
        // with status 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(AppManager.imageLink + uploaded).openConnection()).getResponseCode());

        pick(profile, profile.getString(R.string.Remove_Picture));
        ShadowToast.reset();
        profile.findViewById(R.id.update_btn).performClick();
        waitForToast("Updated!");
        // Remove Picture followed by update clears the server's profile_pic to an empty string.
        assertEquals("", server.api.userById(2).getString("profile_pic"));

        // A fresh start reads the changed name and phone into the drawer.
        MainActivity main = startApp();
        assertEquals("Amy Chan-Lee", text(main, R.id.username));
        assertEquals("98887777", text(main, R.id.phone));
    }

    /** The device's gallery: one picture, found by its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Both fields are static because Robolectric creates the provider itself. The test sets
         * picture before each pick and reads last afterwards.
         */
        static File picture;
        static Cursor last;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // A null picture yields a row whose DATA column is null, giving the case of an entry
            // without a file path.
            cursor.addRow(new Object[]{picture == null ? null : picture.getAbsolutePath()});
            // Kept so the test can check that the app closed the cursor it queried.
            last = cursor;
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void profilePictureFromTheGallery() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        Gallery.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        // A wide panorama, which is sent scaled down.
        Bitmap wide = Bitmap.createBitmap(4000, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        // A picked entry without a file path, or a file that is no picture, is not taken.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        File picture = Gallery.picture;
        // Both a missing path and a file that does not decode as an image must end in the toast
        // Picture not saved.
        for (File picked : new File[]{null, notAPicture}) {
            Gallery.picture = picked;
            pick(profile, profile.getString(R.string.Add_A_Picture_From_Gallery));
            Intent chooser = startedForResult(profile, Intent.ACTION_CHOOSER).intent;
            ShadowToast.reset();
            // The uri's authority gallery.test is the one the Gallery provider was registered
            // under, so the app's query reaches it.
            shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
            assertEquals("Picture not saved", ShadowToast.getTextOfLatestToast());
        }
        Gallery.picture = picture;

        pick(profile, profile.getString(R.string.Add_A_Picture_From_Gallery));
        Intent chooser = startedForResult(profile, Intent.ACTION_CHOOSER).intent;
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        // The app must close the cursor once it has read the path.
        assertTrue(Gallery.last.isClosed());
        profile.findViewById(R.id.update_btn).performClick();
        waitForToast("Updated!");
        String uploaded = server.api.userById(2).getString("profile_pic");
        assertFalse(uploaded.isEmpty());
        // The 4000x100 panorama must arrive 1000 pixels wide, so the app scales its width down
        // before sending.
        assertEquals(1000, javax.imageio.ImageIO.read(new java.net.URL(AppManager.imageLink + uploaded)).getWidth());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneWorks() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // An empty current password is refused locally with the empty_password message.
        AlertDialog dialog = changePasswordDialog(profile, "", "new456", "new456");
        assertEquals(profile.getString(R.string.empty_password), ShadowToast.getTextOfLatestToast());
        // A refused click leaves the same dialog showing, so its fields are refilled in place. A
        // mismatched confirmation then gives invalid_password.
        type(dialog.findViewById(android.R.id.content), R.id.current_password_edit_field, "amy123");
        type(dialog.findViewById(android.R.id.content), R.id.confirm_new_password_edit_field, "other");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(profile.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());

        // A wrong current password gets the server's refusal. The right one changes the stored
        // password, and logging in with the new password gives user 2.
        changePasswordDialog(profile, "wrong", "new456", "new456");
        waitForToast("The current password is not correct");
        changePasswordDialog(profile, "amy123", "new456", "new456");
        waitForToast("Password Changed!");
        assertEquals("new456", server.api.userById(2).getString("password"));
        logIn("amy@example.com", "new456");
        assertEquals("2", AppManager.user.user_info_id);
    }

    @Test
    public void logOutFromProfileAndFromTheDrawer() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        String token = AppManager.user.token;
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.logout_btn).performClick();
        // Both log-out paths ask for confirmation. The positive button ends the server session,
        // clears the user and restarts the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the restart", () -> AppExitTrap.exited);
        assertNull(server.api.sessions.get(token));
        assertEquals("", AppManager.user.user_info_id);
        MainActivity guest = startApp();
        // After logging out, the next start shows the login row again.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.login_layout).getVisibility());

        logIn("amy@example.com", "amy123");
        token = AppManager.user.token;
        MainActivity main = startApp();
        main.findViewById(R.id.logout_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the restart", () -> AppExitTrap.exited);
        assertNull(server.api.sessions.get(token));
        assertEquals("", AppManager.user.user_info_id);
    }

    private static void fillRegistration(RegisterActivity register, String email) {
        type(register, R.id.account_name, "Cat Wong");
        type(register, R.id.email, email);
        type(register, R.id.password, "cat123");
        type(register, R.id.comfirm_password, "cat123");
        type(register, R.id.phone, "94445555");
        ((android.widget.Spinner) register.findViewById(R.id.account_type)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.CheckBox) register.findViewById(R.id.confirm_tc)).setChecked(true);
    }

    /** The text view in the dialog that shows the given text. */
    static android.widget.TextView titleOf(android.app.Dialog dialog, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text, which fails the test.
        return (android.widget.TextView) found.get(0);
    }

    /** Chooses an entry of the app's own list dialog. */
    private static void pick(Activity activity, String entry) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list dialog is opened from icon_layout only when none is showing, so a dialog left
        // open by the previous step is reused.
        if (dialog == null || !dialog.isShowing()) {
            activity.findViewById(R.id.icon_layout).performClick();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        ListView list = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter to read its first child's text. The click
            // then goes through the list at the matching index.
            android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(i, null, list);
            if (entry.equals(((android.widget.TextView) row.getChildAt(0)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // No row matched the entry's text, so the test fails with the entry named.
        throw new AssertionError("no entry " + entry);
    }

    private static ListView findList(View view) {
        // Depth-first search of the view tree; returns the first ListView found, or null when
        // there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog changePasswordDialog(ProfileActivity profile, String old, String fresh, String confirm) {
        profile.findViewById(R.id.change_password).performClick();
        // Idling lets the dialog show before its fields are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View content = dialog.findViewById(android.R.id.content);
        type(content, R.id.current_password_edit_field, old);
        type(content, R.id.new_password_edit_field, fresh);
        type(content, R.id.confirm_new_password_edit_field, confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returned still showing after a local refusal, so callers can retype and click again.
        return dialog;
    }

    static Bitmap picture(int color) {
        // A small plain bitmap of one colour, used as the camera's picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
