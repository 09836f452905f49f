/*
 * Lists users from the users request so one can be picked for a chat, then opens that room in
 * InboxActivity. Loading works as in the chat room list: onCreate and a delayed pull-to-refresh
 * call doGetUsers. AppManager parses the users reply into the shared inboxUsersArrayList, which
 * InboxUserAdapter shows. doCreateInboxMessage records the picked user and sends openChatroom. Its
 * reply gives the room id, and the recorded user's id and name go into the intent with it.
 * onGeneralAPICallBack tells the two replies apart only by method name.
 */
package apps.yeslink.hkcmi.Inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.InboxUserAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.BaseActivity;
import apps.yeslink.hkcmi.Class.InboxUser;
import apps.yeslink.hkcmi.R;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxUserListActivity extends BaseActivity {
    private Context context = this;

    // Private Objects
    private RecyclerView inbox_recyclerview;
    private InboxUserAdapter inboxUserAdapter;

    private RelativeLayout no_inboxes_layout;
    private RelativeLayout inboxes_layout;
    private PullRefreshLayout load_more_layout;
    private ImageButton inbox_admin_more;
    /**
     * Passed to the user list parser with each users reply; nothing in this class sets it to true,
     * so every load here is made with false.
     */
    private Boolean progressive = false;
    /**
     * The user chosen for the new chat, handed on to InboxActivity with the room.
     */
    private int chosen_user_info_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_inbox_list);

        // Init Objects
        inbox_recyclerview = findViewById(R.id.inbox_recyclerview);
        no_inboxes_layout = findViewById(R.id.no_inboxes_layout);
        inboxes_layout = findViewById(R.id.inboxes_layout);
        inbox_admin_more = findViewById(R.id.inbox_admin_more);

        load_more_layout = findViewById(R.id.load_more_layout);
        load_more_layout.setOnRefreshListener(
        new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms the spinner is cleared first, and then the users are fetched
                // again.
                load_more_layout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        load_more_layout.setRefreshing(false);
                        doGetUsers();
                    }
                },2000);
            }
        });

        inbox_admin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        doGetUsers();
    }

    public void doGetUsers(){
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        requestGeneralAPI(context, params, "users");
    }

    /**
     * Stores the id before the request because the openChatroom handler reads only the room id
     * from the reply; a second call before the first reply arrives overwrites it, and the room
     * then opens under the later user.
     */
    public void doCreateInboxMessage(int user_info_id){
        chosen_user_info_id = user_info_id;
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("user_info_id", String.valueOf(user_info_id)));
        }catch (Exception e){
        }

        requestGeneralAPI(context, params, "openChatroom");
    }

    @Override
    public void onGeneralAPICallBack(String response, String methodName) {
        if (methodName.equals("users")){
            // AppManager parses the users reply into the static inboxUsersArrayList, which both
            // the adapter and the name lookup in the openChatroom branch read.
            AppManager.ManagerGetUserChatRoomLists(response, progressive);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The layout manager and adapter are replaced on every users reply and show
                    // the shared list as it stands then.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    inbox_recyclerview.setLayoutManager(layoutManager);

                    inboxUserAdapter = new InboxUserAdapter(context, AppManager.inboxUsersArrayList);
                    inbox_recyclerview.setAdapter(inboxUserAdapter);

                    // add divider decorator for Layout once, so refreshes do not stack dividers
                    if (inbox_recyclerview.getItemDecorationCount() == 0) {
                        DividerItemDecoration dividerItemDecoration =new DividerItemDecoration(inbox_recyclerview.getContext(), layoutManager.getOrientation());
                        inbox_recyclerview.addItemDecoration(dividerItemDecoration);
                    }
                }
            });

        }else if (methodName.equals("openChatroom")){
            try {
                // Expects data.chatroom.chatroom_id. A missing data or chatroom object throws
                // JSONException, which is caught below so no screen opens. A missing chatroom_id
                // gives 0 through optInt.
                JSONObject responseObject = new JSONObject(response);
                JSONObject responseData = responseObject.getJSONObject("data");
                JSONObject responseChatRoom = responseData.getJSONObject("chatroom");
                final int chatroom_id = responseChatRoom.optInt("chatroom_id");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, InboxActivity.class);
                        intent.putExtra("chatroom_id", chatroom_id);
                        // Staff read the room's user from the intent, as InboxIconAdapter hands
                        // it on for an existing room.
                        intent.putExtra("user_info_id", chosen_user_info_id);
                        // Looks up the chosen user's name in the shared list; with no match no
                        // name extra is added, and with duplicate ids the last match wins.
                        for (InboxUser user : AppManager.inboxUsersArrayList) {
                            if (user.getUser_info_id() == chosen_user_info_id) {
                                intent.putExtra("name", user.getName());
                            }
                        }
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                // A parse failure is only printed, so the user stays on this list with no message.
                e.printStackTrace();
            }

        }
    }
}
