/*
 * Shows chat messages as a list, laying out each row on the current user's side or on the other
 * side depending on the sender, with text, image or order content. onBindViewHolder parses the
 * message's created_at, turns its time into a 12-hour clock and asks getCountOfDays how many days
 * back it lies. It then labels the time Today or Yesterday, or shows the raw created_at instead.
 * Image taps open InBoxImageViewActivity with the full image path, and order taps open
 * UserOrderActivity with the order id.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.Messages;
import apps.yeslink.hkcmi.Inbox.InBoxImageViewActivity;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.UserOrderActivity;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; each bind and each click listener reads the message at its position from
     * this list.
     */
    ArrayList<Messages> messagesArrayList;

    public MessagesAdapter(Context context, ArrayList<Messages> messagesArrayList) {
        this.context = context;
        this.messagesArrayList = messagesArrayList;
    }

    @Override
    @NonNull
    public MessagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout holding both sides, and the bind decides which half
        // is visible.
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View listItemView = from.inflate(R.layout.messages_item, parent, false);
        return new ViewHolder(listItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MessagesAdapter.ViewHolder holder, int position) {
        // The holder is not reused, so the listeners set below, which capture position, stay with
        // this message.
        holder.setIsRecyclable(false);

        // The current time, used here for today's date and read again inside getCountOfDays.
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);

        // Today's date in dd-MM-yyyy, the form getCountOfDays parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String today = simpleDateFormat.format(date);

        // These defaults stay when created_at fails to parse, so createdDay stays empty and
        // daysAgo becomes -1.
        Date createdDate = null;
        String createdDay = "";
        String createdTime = "";
        // created_at is expected as a date and a 24-hour time separated by a space.
        SimpleDateFormat createdAtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            createdDate = createdAtFormat.parse(messagesArrayList.get(position).getCreated_at());
            createdDay = simpleDateFormat.format(createdDate);
            // Formatting the parsed date back gives a normalised string, so after a successful
            // parse the tokenizer below sees exactly two tokens.
            createdTime = createdAtFormat.format(createdDate);

        } catch (Exception e) {
            // Any exception here leaves both createdDay and createdTime empty.
            createdTime = "";
        }

        // Second token of "yyyy-MM-dd HH:mm:ss" is the time part. A created_at that did not parse
        // leaves no time.
        StringTokenizer st = new StringTokenizer(createdTime);
        String chatTime = "";
        if (st.countTokens() == 2) {
            st.nextToken();
            chatTime = st.nextToken();
        }

        // The time is read on the 24-hour clock, so 14:05:00 comes out as 02:05 PM and 12:30:00 as
        // 12:30 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Locale.US keeps the AM and PM markers in English whatever the device language.
        SimpleDateFormat sdfd = new SimpleDateFormat("hh:mm aa", Locale.US);
        Date d = null;
        try {
            // An empty chatTime throws ParseException here, so a message without a time ends with
            // an empty chatTime.
            d = sdf.parse(chatTime);
            chatTime = sdfd.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            chatTime = "";
        }
        // The start is today and the end is the message day, so a message from one day ago gives
        // -1. Removing the minus sign gives 1. Without a message day, daysAgo is -1 and the raw
        // created_at is shown.
        int daysAgo = createdDay.equals("") ? -1 : Integer.parseInt((getCountOfDays(today, createdDay, createdTime) + "").replace("-", ""));

        // Compares the logged-in user's id with the sender id as strings. A match fills the my_
        // views; otherwise the user_ views are filled.
        if (AppManager.user.user_info_id.equals(String.valueOf(messagesArrayList.get(position).getUser_info_id()))) {
            holder.my_layout.setVisibility(View.VISIBLE);
            holder.user_layout.setVisibility(View.GONE);
            // The picture path is appended to AppManager.imageLink, and a failed load falls back
            // to the app icon.
            GlideApp.with(context).load(AppManager.imageLink + messagesArrayList.get(position).getProfile_pic())
                    .circleCrop().error(R.mipmap.app_icon).circleCrop().thumbnail(0.1f).skipMemoryCache(true).into(holder.my_icon);
            // Only the types text, image and order fill in content; any other type sets just the
            // layout visibility and the icon.
            switch (messagesArrayList.get(position).getType()) {
                case "text":
                    holder.my_message.setVisibility(View.VISIBLE);
                    holder.my_image.setVisibility(View.GONE);
                    holder.my_message.setText(messagesArrayList.get(position).getContent());
                    holder.my_image_date.setVisibility(View.GONE);
                    holder.my_message_date.setVisibility(View.VISIBLE);
                    // For example, a message sent today at 14:05:00 shows as Today 02:05 PM, while
                    // one from two days ago shows its raw created_at.
                    if (daysAgo == 0) chatTime = "Today " + chatTime;
                    else if (daysAgo == 1) chatTime = "Yesterday " + chatTime;
                    else chatTime = messagesArrayList.get(position).getCreated_at();
                    holder.my_message_date.setText(chatTime);
                    break;

                case "image":
                    holder.my_message.setVisibility(View.GONE);
                    holder.my_image.setVisibility(View.VISIBLE);
                    holder.my_message_date.setVisibility(View.GONE);
                    holder.my_image_date.setVisibility(View.VISIBLE);
                    // Uses the same labelling as the text case, shown on the image's own date
                    // view.
                    if (daysAgo == 0) chatTime = "Today " + chatTime;
                    else if (daysAgo == 1) chatTime = "Yesterday " + chatTime;
                    else chatTime = messagesArrayList.get(position).getCreated_at();
                    holder.my_image_date.setText(chatTime);

                    RequestOptions requestOptions = new RequestOptions();
                    //when image is loaded successfully, apply the following transformations
                    requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(26));

                    GlideApp.with(context).load(AppManager.imageLink + messagesArrayList.get(position).getContent())
                            .apply(requestOptions)
                            .thumbnail(0.1f)
                            .skipMemoryCache(true)
                            .into(holder.my_image);
                    // The tap passes the full image URL under the extra named path.
                    holder.my_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, InBoxImageViewActivity.class);
                            intent.putExtra("path", AppManager.imageLink + messagesArrayList.get(position).getContent());
                            context.startActivity(intent);
                        }
                    });
                    break;
                // For orders, content holds the order id, which is shown after the check_invoice
                // text and parsed as an int on tap.
                case "order":
                    holder.my_message.setVisibility(View.GONE);
                    holder.my_image.setVisibility(View.GONE);
                    holder.my_image_date.setVisibility(View.GONE);
                    holder.my_message_date.setVisibility(View.GONE);
                    holder.my_invoice_date.setVisibility(View.VISIBLE);
                    holder.my_invoice_layout.setVisibility(View.VISIBLE);
                    if (daysAgo == 0) chatTime = "Today " + chatTime;
                    else if (daysAgo == 1) chatTime = "Yesterday " + chatTime;
                    else chatTime = messagesArrayList.get(position).getCreated_at();
                    holder.my_invoice_date.setText(chatTime);
                    holder.my_invoice_message.setText(context.getString(R.string.check_invoice) + " : " + messagesArrayList.get(position).getContent());
                    holder.my_invoice_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, UserOrderActivity.class);
                            // parseInt throws NumberFormatException at tap time if the content is
                            // not a whole number.
                            intent.putExtra("order_id", Integer.parseInt(messagesArrayList.get(position).getContent()));
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
        } else {
            holder.my_layout.setVisibility(View.GONE);
            holder.user_layout.setVisibility(View.VISIBLE);
            // On this side an empty profile picture goes straight to the app icon without
            // attempting a load.
            if (!messagesArrayList.get(position).getProfile_pic().equals(""))
                GlideApp.with(context).load(AppManager.imageLink + messagesArrayList.get(position).getProfile_pic())
                        .circleCrop().error(R.mipmap.app_icon).circleCrop().thumbnail(0.1f).skipMemoryCache(true).into(holder.user_icon);
            else
                GlideApp.with(context).load(R.mipmap.app_icon).circleCrop().error(R.mipmap.app_icon).circleCrop().thumbnail(0.1f).skipMemoryCache(true).into(holder.user_icon);

            switch (messagesArrayList.get(position).getType()) {
                case "text":
                    holder.user_message.setVisibility(View.VISIBLE);
                    holder.user_message_date.setVisibility(View.VISIBLE);
                    holder.user_image.setVisibility(View.GONE);
                    holder.user_image_date.setVisibility(View.GONE);
                    holder.user_message.setText(messagesArrayList.get(position).getContent());
                    // The other sender's rows use the same Today and Yesterday rules on their own
                    // user_ date views.
                    if (daysAgo == 0) chatTime = "Today " + chatTime;
                    else if (daysAgo == 1) chatTime = "Yesterday " + chatTime;
                    else chatTime = messagesArrayList.get(position).getCreated_at();
                    holder.user_message_date.setText(chatTime);
                    break;

                case "image":
                    holder.user_message.setVisibility(View.GONE);
                    holder.user_image.setVisibility(View.VISIBLE);
                    holder.user_image_date.setVisibility(View.VISIBLE);
                    holder.user_message_date.setVisibility(View.GONE);
                    if (daysAgo == 0) chatTime = "Today " + chatTime;
                    else if (daysAgo == 1) chatTime = "Yesterday " + chatTime;
                    else chatTime = messagesArrayList.get(position).getCreated_at();
                    holder.user_image_date.setText(chatTime);
                    RequestOptions requestOptions = new RequestOptions();
                    //when image is loaded successfully, apply the following transformations
                    requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(26));
                    // Unlike the my_image load, this one has no thumbnail and leaves the memory
                    // cache on.
                    GlideApp.with(context).load(AppManager.imageLink + messagesArrayList.get(position).getContent())
                            .apply(requestOptions)
                            .into(holder.user_image);
                    holder.user_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, InBoxImageViewActivity.class);
                            intent.putExtra("path", AppManager.imageLink + messagesArrayList.get(position).getContent());
                            context.startActivity(intent);
                        }
                    });
                    break;
                case "order":
                    holder.user_message.setVisibility(View.GONE);
                    holder.user_message_date.setVisibility(View.GONE);
                    holder.user_image.setVisibility(View.GONE);
                    holder.user_image_date.setVisibility(View.GONE);
                    holder.user_invoice_date.setVisibility(View.VISIBLE);
                    holder.user_invoice_layout.setVisibility(View.VISIBLE);
                    if (daysAgo == 0) chatTime = "Today " + chatTime;
                    else if (daysAgo == 1) chatTime = "Yesterday " + chatTime;
                    else chatTime = messagesArrayList.get(position).getCreated_at();
                    holder.user_invoice_date.setText(chatTime);
                    holder.user_invoice_message.setText(context.getString(R.string.check_invoice) + " : " + messagesArrayList.get(position).getContent());
                    holder.user_invoice_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, UserOrderActivity.class);
                            intent.putExtra("order_id", Integer.parseInt(messagesArrayList.get(position).getContent()));
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.messagesArrayList.size();
    }

    /**
     * Returns the whole number of days from the later of the first date and today up to the second
     * date, with both dates given as dd-MM-yyyy. The result is negative when the second date comes
     * earlier.
     */
    public int getCountOfDays(String createdDateString, String expireDateString, String createdTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        Date createdConvertedDate = null, expireConvertedDate = null, today = null;
        try {

            createdConvertedDate = dateFormat.parse(createdDateString);
            expireConvertedDate = dateFormat.parse(expireDateString);
            // Formatting and reparsing the current date drops its time of day, so today is
            // midnight and the comparison below is by date only.
            today = dateFormat.parse(dateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // Start from the later of the given date and today
        int Year1, Month1, Day1;
        // If the first date is after today the count starts from that date; otherwise it starts
        // from today.
        if (createdConvertedDate.after(today)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(createdConvertedDate);

            Year1 = cal.get(Calendar.YEAR);
            Month1 = cal.get(Calendar.MONTH);
            Day1 = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(today);

            Year1 = cal.get(Calendar.YEAR);
            Month1 = cal.get(Calendar.MONTH);
            Day1 = cal.get(Calendar.DAY_OF_MONTH);
        }


        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(expireConvertedDate);

        int Year2 = cal1.get(Calendar.YEAR);
        int Month2 = cal1.get(Calendar.MONTH);
        int Day2 = cal1.get(Calendar.DAY_OF_MONTH);


        // Clearing before set leaves hours, minutes, seconds and milliseconds at zero, so both
        // ends are midnights and differ by whole days.
        start.clear();
        end.clear();

        start.set(Year1, Month1, Day1);
        end.set(Year2, Month2, Day2);
        long startTime = start.getTimeInMillis();
        long endTime = end.getTimeInMillis();
        float diffTime = endTime - startTime;
        // 86,400,000 ms per day, so an end two days before the start gives -172,800,000 /
        // 86,400,000 = -2. Rounding keeps a 23- or 25-hour day at a daylight-saving change as one.
        float diffDays = diffTime / (1000 * 60 * 60 * 24);
        return Math.round(diffDays);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands a holder built for one
        // position to another.
        return position;
    }


    /**
     * Holds both halves of a row: the user_ views for the other sender and the my_ views for the
     * current user, each with message, image, date and invoice parts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout user_layout, my_layout, user_invoice_layout, my_invoice_layout;
        ImageView user_icon, my_icon;
        TextView user_message, my_message, user_message_date, my_message_date, user_image_date, my_image_date, my_invoice_date, user_invoice_date,
                my_invoice_message, user_invoice_message;
        ImageView my_image, user_image;

        /**
         * Every view is looked up once here; binding only toggles visibility and sets content.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            this.user_layout = itemView.findViewById(R.id.user_layout);
            this.my_layout = itemView.findViewById(R.id.my_layout);

            this.user_icon = itemView.findViewById(R.id.user_icon);
            this.my_icon = itemView.findViewById(R.id.my_icon);

            this.user_message = itemView.findViewById(R.id.user_message);
            this.my_message = itemView.findViewById(R.id.my_message);
            this.my_image = itemView.findViewById(R.id.my_image);
            this.user_image = itemView.findViewById(R.id.user_image);

            this.user_message_date = itemView.findViewById(R.id.user_message_date);
            this.user_image_date = itemView.findViewById(R.id.user_image_date);
            this.my_message_date = itemView.findViewById(R.id.my_message_date);
            this.my_image_date = itemView.findViewById(R.id.my_image_date);

            this.user_invoice_layout = itemView.findViewById(R.id.user_invoice_layout);
            this.my_invoice_layout = itemView.findViewById(R.id.my_invoice_layout);
            this.my_invoice_message = itemView.findViewById(R.id.my_invoice_message);
            this.user_invoice_message = itemView.findViewById(R.id.user_invoice_message);

            this.my_invoice_date = itemView.findViewById(R.id.my_invoice_date);
            this.user_invoice_date = itemView.findViewById(R.id.user_invoice_date);

        }
    }
}
