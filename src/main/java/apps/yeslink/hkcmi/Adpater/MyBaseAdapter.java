/*
 * Base list adapter that shows no rows and also supplies dialog and toast helpers that any thread
 * can call. Every helper casts its context to Activity and does its view work inside
 * runOnUiThread, so that context must be an Activity. MessageDialogWithYesNo and
 * MessageDialogListViewWithNoTitle store the dialog they build in the shared dialog field.
 * MessageDialogListView returns its dialog to the caller instead. Both list dialogs fill a
 * ListView through MessageDialogListViewAdapter and pass row taps to the caller's listener.
 */
package apps.yeslink.hkcmi.Adpater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

public class MyBaseAdapter extends BaseAdapter {
    /**
     * Row count reported by getCount. At its initial 0, a list bound to this adapter is empty, so
     * the null view from getView is never requested.
     */
    int count = 0;
    Context context;
    /**
     * Last dialog built by MessageDialogWithYesNo or MessageDialogListViewWithNoTitle. Each call
     * replaces it without closing the one held before.
     */
    AlertDialog dialog;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    public void toast(final String content, final Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,
                        content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the given dialog on the UI thread. A null dialog, or one already hidden, is left
     * alone, so a second call does nothing.
     */
    public void hideProgressBar(final AlertDialog dialog, final Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog!=null){
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog with a left-aligned title above centred content, a Comfirm button that runs
     * options, and a Cancel button that only closes it.
     */
    public void MessageDialogWithYesNo(final Context context, final String title, final String content, final DialogInterface.OnClickListener options) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout wrapper = new LinearLayout(context);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView tv_title = new TextView(context);
                final TextView tv_content = new TextView(context);
                tv_title.setTextSize(22);
                tv_title.setBackgroundColor(context.getResources().getColor(R.color.White));
                tv_content.setLayoutParams(params);
                wrapper.addView(tv_title);
                wrapper.addView(tv_content);

                tv_content.setText(content);
                tv_content.setGravity(Gravity.CENTER);
                tv_content.setTextColor(Color.BLACK);
                tv_content.setBackgroundColor(Color.WHITE);
                tv_content.setTextSize(22);

                tv_title.setText(title);
                tv_title.setGravity(Gravity.LEFT);
                tv_title.setTextColor(Color.BLACK);

                tv_content.setPadding(10, 10, 10, 10);
                tv_title.setPadding(10, 10, 10, 10);

                tv_title.setLayoutParams(params);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so one of the two buttons must be pressed. The null listener on Cancel
                // still closes it, because AlertDialog dismisses on any button click.
                AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
                        .setView(wrapper)
                        .setPositiveButton("Comfirm", options)
                        .setNegativeButton("Cancel", null)
                        .setCancelable(false);
                dialog = builder.create();
                dialog.show();
                // Text sizes are set after show() because getButton returns the buttons only once
                // the dialog has been created.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20F);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20F);
            }
        });
    }

    /**
     * Shows a title row over a list of the given strings and hands each row tap to listener. The
     * dialog has no buttons and stays cancelable, so it closes by back press, outside tap or an
     * explicit dismiss.
     */
    public AlertDialog MessageDialogListView(final Context context, final String title, final AdapterView.OnItemClickListener listener, final ArrayList<String> content) {
        // A one-element array lets the runnable write the dialog back, since captured locals must
        // be effectively final. Only a call made on the UI thread returns the shown dialog,
        // because runOnUiThread runs the runnable at once there. From another thread the runnable
        // is queued and the slot is still null on return.
        AlertDialog[] alertDialogs = new AlertDialog[1];
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout wrapper = new LinearLayout(context);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView tv_title = new TextView(context);
                tv_title.setTextSize(22);
                tv_title.setBackgroundColor(context.getResources().getColor(R.color.White));
                wrapper.addView(tv_title);
                tv_title.setText(title);
                tv_title.setGravity(Gravity.LEFT);
                tv_title.setTextColor(Color.BLACK);

                tv_title.setPadding(10, 10, 10, 10);
                tv_title.setLayoutParams(params);

                ListView lv = new ListView(context);
                lv.setAdapter(new MessageDialogListViewAdapter(context, content));
                lv.setOnItemClickListener(listener);
                wrapper.addView(lv);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                        .setView(wrapper);
                alertDialogs[0] = builder.create();
                alertDialogs[0].show();
            }
        });
        return alertDialogs[0];
    }

    /**
     * Builds the same list dialog without a title, using the context field rather than a
     * parameter, so that field must hold an Activity before this is called.
     */
    public void MessageDialogListViewWithNoTitle(final AdapterView.OnItemClickListener listener, final ArrayList<String> content) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout wrapper = new RelativeLayout(context);

                ListView lv = new ListView(context);
                lv.setAdapter(new MessageDialogListViewAdapter(context, content));
                lv.setOnItemClickListener(listener);
                wrapper.addView(lv);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                        .setView(wrapper);
                dialog = builder.create();
                dialog.show();
            }
        });
    }
}
