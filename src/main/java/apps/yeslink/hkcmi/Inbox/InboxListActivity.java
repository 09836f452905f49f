/*
 * Shows the user's chat rooms from the getChatrooms request in a list, or an empty-state layout
 * when none come back. onCreate finds the views and sets up a pull-to-refresh that fetches again
 * after a two-second delay. It also wires a button that opens InboxUserListActivity, then makes
 * the first request. The reply comes back through onGeneralAPICallBack tagged with the same method
 * name. There AppManager parses it into the shared AppManager.inboxesArrayList, and the list is
 * rebuilt from that shared list on the UI thread.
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

import apps.yeslink.hkcmi.Adpater.InboxIconAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.BaseActivity;
import apps.yeslink.hkcmi.R;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class InboxListActivity extends BaseActivity {
    // Private Objects
    private Context context = this;

    private RecyclerView inbox_recyclerview;
    private InboxIconAdapter inboxIconAdapter;

    private RelativeLayout no_inboxes_layout;
    private RelativeLayout inboxes_layout;
    private PullRefreshLayout load_more_layout;
    private ImageButton inbox_admin_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_list);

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
                // The reload runs 2000 ms after the pull, and the spinner is cleared as soon as
                // doGetChatrooms returns, rather than from the response callback.
                load_more_layout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        doGetChatrooms();
                        load_more_layout.setRefreshing(false);
                    }
                },2000);
            }
        });

        inbox_admin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InboxUserListActivity.class);
                startActivity(intent);
            }
        });

        doGetChatrooms();
    }

    /**
     * Sends getChatrooms with no parameters; the result arrives only through onGeneralAPICallBack,
     * which rebuilds the adapter each time, so repeated calls from the refresh redraw the list
     * from the shared data.
     */
    public void doGetChatrooms(){
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        requestGeneralAPI(context, params, "getChatrooms");
    }

    @Override
    public void onGeneralAPICallBack(String response, String methodName) {
        // Replies for any other method name are ignored here, leaving the screen unchanged.
        if (methodName.equals("getChatrooms")){
            // AppManager fills the static inboxesArrayList from the response before the UI
            // runnable runs; the runnable reads that shared list, not the response string.
            AppManager.ManagerGetChatRoomLists(response);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zero rooms switches to the empty-state layout and any other count shows the
                    // list, so a later refresh that brings rooms back undoes an earlier empty
                    // state.
                    if (AppManager.inboxesArrayList.size() == 0){
                        inboxes_layout.setVisibility(View.GONE);
                        no_inboxes_layout.setVisibility(View.VISIBLE);
                    }else{
                        inboxes_layout.setVisibility(View.VISIBLE);
                        no_inboxes_layout.setVisibility(View.GONE);
                    }

                    // A new adapter and layout manager are set on every reply, so the RecyclerView
                    // shows whatever the shared list holds at that moment.
                    inboxIconAdapter = new InboxIconAdapter(context, AppManager.inboxesArrayList);
                    inbox_recyclerview.setAdapter(inboxIconAdapter);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    inbox_recyclerview.setLayoutManager(layoutManager);

                    // add divider decorator for Layout once, so refreshes do not stack dividers
                    if (inbox_recyclerview.getItemDecorationCount() == 0) {
                        DividerItemDecoration dividerItemDecoration =new DividerItemDecoration(inbox_recyclerview.getContext(), layoutManager.getOrientation());
                        inbox_recyclerview.addItemDecoration(dividerItemDecoration);
                    }
                }
            });

        }
    }
}
