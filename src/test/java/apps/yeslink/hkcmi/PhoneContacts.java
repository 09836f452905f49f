/*
 * Answers contact queries in Robolectric with fixed rows once install registers it for the
 * contacts authority. The contacts table gives one person with a phone, the phone table gives one
 * number, and any other Uri gives one formatted postal address. Selection and arguments are
 * ignored, so every contact id sees the same number and address. Inserts, updates and deletes
 * change nothing.
 */
package apps.yeslink.hkcmi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The device's contacts in a test: one person with a phone number and a postal address. */
public class PhoneContacts extends ContentProvider {
    /**
     * Holds the last cursor returned for the contacts table, replaced on each such query, so a
     * test can reach it.
     */
    static Cursor contacts;

    static void install() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The Uri must equal the table's Uri exactly; a Uri with an id appended falls through to
        // the address rows.
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            cursor.addRow(new Object[]{"1", "Eve Ng", "1"});
            contacts = cursor;
            return cursor;
        }
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"95556666"});
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS});
        cursor.addRow(new Object[]{"8 Garden Road, Central"});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
