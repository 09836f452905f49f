/*
 * Runs one chatroom screen, keeping its messages in lists shared through AppManager. On creation
 * it clears those lists and requests the room's messages, and each "getChatroomMessages" reply
 * puts the parsed batch in front of the shown list while appending its ids to inboxMessageIds,
 * which the next request sends back. Text and photos both go out as "sendChatroomMessage", and
 * that reply is appended at the end of the list. A photo comes from the camera or the gallery, is
 * written to a temporary file whose path is kept in the path field, and is previewed in a dialog
 * before it is uploaded. Membership type "2" gets a reload button and an admin menu, while other
 * users get a refresh action on the admin button instead.
 */
package apps.yeslink.hkcmi.Inbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.MessagesAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.BaseActivity;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.Messages;
import apps.yeslink.hkcmi.HistoryActivity;
import apps.yeslink.hkcmi.ProfileActivity;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.ReceiptActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends BaseActivity {

    ImageView inbox_reload;
    Button post_message_button;
    MessagesAdapter messagesAdapter;
    RecyclerView message_recyclerview;
    EditText post_message_edit;
    Context context;
    String name;
    /**
     * For membership type "2" this comes from the launching intent, and otherwise it is the
     * signed-in user's id; the admin menu passes it on to the activities it opens.
     */
    int user_info_id, chatroom_id;
    /**
     * These request codes tell the camera and gallery results apart in onActivityResult.
     */
    int REQUEST_CAMERA = 111,
            REQUEST_SELECT = 222;
    /**
     * mImageUri and photo are the camera's output target; path is the file that doSendInboxPhoto
     * uploads, and "" means there is none.
     */
    Uri mImageUri;
    File photo;
    String path = "";
    ImageView take_photo, choose_image;
    TextView title_text;

    /**
     * This flag is set the first time the list reaches its top, and nothing in this class resets
     * it, so scrolling loads older messages at most once per activity instance.
     */
    public boolean mHasReachedTopOnce = false;
    AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        context = this;

        // The lists live in AppManager and outlive this activity, so they are emptied first;
        // otherwise another room's messages and ids would be shown and sent with this room's
        // request.
        AppManager.inboxMessagesArrayList.clear();
        AppManager.inboxMessageIds.clear();

        choose_image = findViewById(R.id.choose_image);
        take_photo = findViewById(R.id.take_photo);

        inbox_reload = findViewById(R.id.inbox_reload);

        // The room id defaults to 0 when the extra is missing.
        chatroom_id = this.getIntent().getExtras().getInt("chatroom_id", 0);
        // Type "2" users take the id and name from the intent; everyone else parses
        // AppManager.user.user_info_id, which throws NumberFormatException if it is not numeric.
        if (AppManager.user.membership_type_id.equals("2")) {
            user_info_id =this.getIntent().getExtras().getInt("user_info_id", 0);
            name =this.getIntent().getExtras().getString("name", "");
        }
        else
            user_info_id = Integer.parseInt(AppManager.user.user_info_id);

        // The reply is handled in onGeneralAPICallBack, which fills the list and builds the
        // adapter.
        doGetInboxMessage(chatroom_id);

        message_recyclerview = findViewById(R.id.message_recyclerview);
        post_message_edit = findViewById(R.id.post_message_edit);
        post_message_button = findViewById(R.id.post_message_button);
        ImageButton inbox_admin_more = findViewById(R.id.inbox_admin_more);

        // For users who are not type "2", the reload icon is hidden and the admin button is turned
        // into a refresh button.
        if (!AppManager.user.membership_type_id.equals("2")) {
            inbox_reload.setVisibility(View.GONE);
            inbox_admin_more.setBackground(getResources().getDrawable(R.drawable.ic_refresh_black_24dp));
            inbox_admin_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both lists are cleared before reloading; otherwise the new batch would be
                    // inserted ahead of the entries already shown and the id list would still
                    // carry the old ids.
                    AppManager.inboxMessagesArrayList.clear();
                    AppManager.inboxMessageIds.clear();
                    doGetInboxMessage(chatroom_id);
                }
            });
        } else {
            inbox_reload.setVisibility(View.VISIBLE);
            inbox_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.inboxMessagesArrayList.clear();
                    AppManager.inboxMessageIds.clear();
                    doGetInboxMessage(chatroom_id);
                }
            });

            // For type "2" users, the admin button opens the add-order or invoice menu.
            inbox_admin_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inboxAdminOption();
                }
            });
        }

        // Load older messages once the list first reaches the top
        message_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(-1) returns false when the list cannot move further up,
                // meaning it is at the top.
                if (!recyclerView.canScrollVertically(-1)&&!mHasReachedTopOnce) {
                    mHasReachedTopOnce = true;
                    // More is requested only when the last parsed batch held at least 20 entries;
                    // a batch of 7 triggers no request. The request carries the ids already in
                    // inboxMessageIds.
                    if (AppManager.messagesArrayList.size() != 0) {
                        if (AppManager.messagesArrayList.size() >= 20)
                        doGetInboxMessage(chatroom_id);

                    }

                }
            }
        });

        post_message_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit shows the send button in place of the gallery chooser.
                choose_image.setVisibility(View.GONE);
                post_message_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field restores the chooser; this also runs after the send click clears
                // the text, so the send button is visible only while there is text.
                if (s.toString().equals("")) {
                    choose_image.setVisibility(View.VISIBLE);
                    post_message_button.setVisibility(View.GONE);
                }
            }
        });
        post_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doSendInboxMessage(chatroom_id, post_message_edit.getText().toString(), "text");
                // Clearing the field fires the watcher above, which swaps the buttons back.
                post_message_edit.setText("");
            }
        });

        choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChooseGetImage();

            }
        });

        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChooseTakePhoto();

            }
        });
    }

    /**
     * Builds the form fields and hands them to requestGeneralAPI; the reply returns to
     * onGeneralAPICallBack under the name "sendChatroomMessage".
     */
    public void doSendInboxMessage(int chatroom_id, String content, String type) {
        ArrayList<BasicNameValuePair> getParam = new ArrayList<>();
        try {
            getParam.add(new BasicNameValuePair("chatroom_id", String.valueOf(chatroom_id)));
            getParam.add(new BasicNameValuePair("content", content));
            getParam.add(new BasicNameValuePair("type", type));
        } catch (Exception e) {

        }
        requestGeneralAPI(context, getParam, "sendChatroomMessage");
    }

    /**
     * The current path is attached as the only file; when path is "" the file list is empty and
     * only chatroom_id and type are sent. The reply is handled like a text send.
     */
    public void doSendInboxPhoto(int chatroom_id, String type) {
        ArrayList<BasicNameValuePair> getParam = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        if (!path.equals(""))
            paths.add(path);
        try {
            getParam.add(new BasicNameValuePair("chatroom_id", String.valueOf(chatroom_id)));
            getParam.add(new BasicNameValuePair("type", type));
        } catch (Exception e) {

        }
        requestGeneralAPI(context, getParam, "sendChatroomMessage", paths, null);
    }

    /**
     * message_ids is sent as the collection's toString text; for a standard Java list, ids 5 and 6
     * read "[5, 6]" and an empty list reads "[]".
     */
    public void doGetInboxMessage(int chatroom_id) {
        ArrayList<BasicNameValuePair> getParam = new ArrayList<>();
        try {
            getParam.add(new BasicNameValuePair("chatroom_id", String.valueOf(chatroom_id)));
            getParam.add(new BasicNameValuePair("message_ids", AppManager.inboxMessageIds.toString()));
        } catch (Exception e) {

        }
        requestGeneralAPI(context, getParam, "getChatroomMessages");
    }

    @Override
    public void onGeneralAPICallBack(final String response, String apiname) {
        if (apiname.equals("getChatroomMessages")) {
            // AppManager parses the reply, and the loop below then reads the batch from
            // AppManager.messagesArrayList.
            AppManager.ManagerGetMessages(response);

            // Only type "2" users also have the user's address parsed from the same reply.
            if (AppManager .user.membership_type_id.equals("2")) {
                AppManager.ManagerGetUserAddress(response);

            }
            // Views and the adapter are updated only inside this runnable on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppManager.messagesArrayList != null) {
                        for (int i = 0; AppManager.messagesArrayList.size() > i; i++) {
                            // Each id is appended while each message is inserted at index i, so
                            // the batch lands in front in its own order. If c and d are held and
                            // the batch is a and b, the list becomes a, b, c, d and the ids become
                            // c, d, a, b.
                            AppManager.inboxMessageIds.add(AppManager.messagesArrayList.get(i).getMessage_id());
                            AppManager.inboxMessagesArrayList.add(i, new Messages(AppManager.messagesArrayList.get(i).getMessage_id(),
                                    chatroom_id,
                                    AppManager.messagesArrayList.get(i).getUser_info_id(),
                                    AppManager.messagesArrayList.get(i).getName(),
                                    AppManager.messagesArrayList.get(i).getProfile_pic(),
                                    AppManager.messagesArrayList.get(i).getContent(),
                                    AppManager.messagesArrayList.get(i).getType(),
                                    AppManager.messagesArrayList.get(i).getCreated_at()));
                        }
                    }
                    // A fresh adapter and layout manager are set on every reply instead of
                    // notifying the existing adapter.
                    messagesAdapter = new MessagesAdapter(context, AppManager.inboxMessagesArrayList);
                    message_recyclerview.setAdapter(messagesAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    message_recyclerview.setLayoutManager(layoutManager);

                    // With more than 20 entries it scrolls to count minus 21, so 45 entries go to
                    // position 24; with 20 or fewer it scrolls to the last entry, so 12 entries go
                    // to position 11.
                    if(AppManager.inboxMessagesArrayList.size()>20)
                        message_recyclerview.scrollToPosition(messagesAdapter.getItemCount() - 21);
                    else
                        message_recyclerview.scrollToPosition(messagesAdapter.getItemCount() - 1);
                }
            });

        } else if (apiname.equals("sendChatroomMessage")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = null;
                    try {
                        // The sent message is read from data.message and appended at the end.
                        // Missing fields become 0 or "" through opt, and a JSONException leaves
                        // the list unchanged.
                        obj = new JSONObject(response);
                        obj = obj.getJSONObject("data").getJSONObject("message");
                        AppManager.inboxMessagesArrayList.add(new Messages(obj.optInt("message_id"),
                                obj.optInt("chatroom_id"),
                                obj.optInt("user_info_id"),
                                obj.optString("name"),
                                obj.optString("profile_pic"),
                                obj.optString("content"),
                                obj.optString("type"),
                                obj.optString("created_at")));

                        messagesAdapter = new MessagesAdapter(context, AppManager.inboxMessagesArrayList);
                        message_recyclerview.setAdapter(messagesAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        message_recyclerview.setLayoutManager(layoutManager);

                        // The view jumps to the newly appended message.
                        message_recyclerview.scrollToPosition(messagesAdapter.getItemCount() - 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void ChooseGetImage() {
        // The permission request is only started here, and the picker launches right after without
        // waiting for its result.
        if (!ProfileActivity.hasPermissions(context, AppManager.PERMISSIONS)){
            ActivityCompat.requestPermissions((Activity)context, AppManager.PERMISSIONS, AppManager.PERMISSION_ALL);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        // The pick returns to onActivityResult with REQUEST_SELECT.
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), REQUEST_SELECT);
    }

    private void ChooseTakePhoto() {
        if (!ProfileActivity.hasPermissions(context, AppManager.PERMISSIONS)){
            ActivityCompat.requestPermissions((Activity)context, AppManager.PERMISSIONS, AppManager.PERMISSION_ALL);
        }
        Intent CaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The photo field keeps the created file so onActivityResult can find it after the
            // camera writes to the content Uri passed as EXTRA_OUTPUT.
            photo = AppManager.createTemporaryFile("picture", ".jpg");

            // The authority must equal the package name plus ".fileprovider" so it matches the
            // declared FileProvider. The camera writes into photo.
            mImageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", photo);
            CaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            // This flag grants the receiving camera app read access to the FileProvider Uri.
            CaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(CaptureIntent, REQUEST_CAMERA);

        } catch (Exception e) {
            // If creating the file or the Uri fails, the error is printed and no camera is
            // started.
            e.printStackTrace();
        }

    }

    private void inboxAdminOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.option));

        // The item order matters: index 0 opens ReceiptActivity with flag "add_order", index 1
        // opens HistoryActivity, and both pass user_info_id.
        final String[] action_items = new String[] {
                context.getString(R.string.add_order),
                context.getString(R.string.check_invoice)};
        builder.setItems(action_items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(context, ReceiptActivity.class);
                    intent.putExtra("flag","add_order");
                    intent.putExtra("user_info_id",user_info_id);
                    context.startActivity(intent);
                } else if(which==1){
                    Intent intent = new Intent(context, HistoryActivity.class);
                    intent.putExtra("user_info_id",user_info_id);
                    context.startActivity(intent);
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The parameter only drives the preview; submitting uploads whatever the path field holds,
     * which callers set to the same value just before this call.
     */
    private void confirm_image_dialog(String path) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_comfirm_image, null);
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        ImageView image_preview = dialogView.findViewById(R.id.image_preview);
        TextView submit_btn = dialogView.findViewById(R.id.submit_btn);
        TextView cancel_btn = dialogView.findViewById(R.id.cancel_btn);

        GlideApp.with(context.getApplicationContext()).load(path).fitCenter().into(image_preview);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendInboxPhoto(chatroom_id, "image");
                alertDialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("REQUEST_CAMERA", "REQUEST_CAMERA");
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled pick or capture leaves path as it
        // was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The captured file is passed as both the source and the output of
                // saveProfilePicture, and its own path becomes the upload path.
                File sourceFile = photo;
                AppManager.saveProfilePicture(sourceFile, photo);
                path = photo.getAbsolutePath();
                confirm_image_dialog(path);

            } else if (requestCode == REQUEST_SELECT) {
                Uri selectedImageUri = data.getData();
                // The picked content Uri is resolved to a file path by querying its DATA column;
                // loadInBackground runs on the calling thread and returns the cursor directly.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = new CursorLoader(this, selectedImageUri, filePath, null, null, null).loadInBackground();
                int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                c.moveToFirst();
                String picturePath = c.getString(columnIndex);
                c.close();
                try {
                    File AvatarFile = new File(picturePath);
                    File output = AppManager.createTemporaryFile("picture", ".jpg");
                    // The picture is copied into a new temporary file, and a false return is
                    // turned into an IOException so the catch block shows a toast and path keeps
                    // its previous value.
                    if (!AppManager.saveProfilePicture(AvatarFile, output)) throw new IOException("picture not saved");
                    path = output.getAbsolutePath();
                    confirm_image_dialog(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Picture not saved", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
