/*
 * Builds one plain text row for each string in a list shown in a message dialog, using the context
 * and count fields of MyBaseAdapter.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.yeslink.hkcmi.AppManager;

import java.util.ArrayList;

public class MessageDialogListViewAdapter extends MyBaseAdapter {
    ArrayList<String> content;

    public MessageDialogListViewAdapter(Context context, ArrayList<String> content) {
        this.context = context;
        this.content = content;
        // count is taken once here, so strings added to the list later are not shown.
        count = content.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call, and convertView is never reused.
        RelativeLayout layout = new RelativeLayout(context);

        TextView textView = AppManager.setTextView(context, 0, 0, -1, -2, 20, 17, layout);
        textView.setText(content.get(position));
        RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLayout.setMargins(0, 20, 0, 20);
        textView.setLayoutParams(textViewLayout);
        return layout;
    }
}
