/*
 * Lists the events of one calendar day, with the date shown as a heading only on the first row.
 * For each Event, the data's toString() is matched against the private ids in
 * AppManager.calendarEventArrayList to find a display name and a type. The type then picks the
 * colour of a swatch. When eventList is empty, getItemCount reports one row, and bind fills it
 * with the date from currentDateTimeInMillis and the no_event text instead.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.R;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.util.Calendar;
import java.util.List;

public class CalendarEventAdapter extends RecyclerView.Adapter<CalendarEventAdapter.ViewHolder> {
    long currentDateTimeInMillis;
    Context context;
    List<Event> eventList;
    String eventDate;

    /**
     * currentDateTimeInMillis is used only for the placeholder row shown when eventList is empty.
     */
    public CalendarEventAdapter(Context context, List<Event> eventList, long currentDateTimeInMillis) {
        this.context = context;
        this.eventList = eventList;
        this.currentDateTimeInMillis = currentDateTimeInMillis;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The empty-list row hides the colour swatch and nothing sets it visible again. Keeping
        // holders out of reuse stops that hidden state from reaching a row that has an event.
        holder.setIsRecyclable(false);

        if (eventList.size() != 0) {
            Calendar calendar = Calendar.getInstance();
            // Every row takes its date from the first event. Calendar months are zero-based, hence
            // the +1. A time in the third month on day 5 gives the year followed by "-3-5", with
            // no zero padding.
            calendar.setTimeInMillis(eventList.get(0).getTimeInMillis());
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            String dateText = year + "-" + month + "-" + day;

            if (position == 0) {
                holder.event_date.setVisibility(View.VISIBLE);
                holder.event_date.setText(dateText);
                String event_name = "";
                String type = "";
                // This is a linear search where the first matching id wins. With no match, name
                // and type stay empty, so the row shows a blank name.
                for (int i = 0; i < AppManager.calendarEventArrayList.size(); i++) {
                    if (eventList.get(position).getData().toString().equals(String.valueOf(AppManager.calendarEventArrayList.get(i).getPrivate_id()))) {
                        event_name = AppManager.calendarEventArrayList.get(i).getName();
                        type = AppManager.calendarEventArrayList.get(i).getType();

                        break;
                    }
                }
                holder.event_name.setText(event_name);
                // A type outside these four strings, or an empty one, leaves the swatch with
                // whatever drawable the layout gives it.
                if (type.equals("student")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.student_color));
                } else if (type.equals("staff")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.staff_color));
                } else if (type.equals("holiday")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.holiday_color));
                } else if (type.equals("event")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.event_color));
                }
            } else {
                // Rows after the first hide the date so it appears once, as a heading over the
                // day's events.
                holder.event_date.setVisibility(View.GONE);
                String event_name = "";
                String type = "";
                for (int i = 0; i < AppManager.calendarEventArrayList.size(); i++) {
                    if (eventList.get(position).getData().toString().equals(String.valueOf(AppManager.calendarEventArrayList.get(i).getPrivate_id()))) {
                        event_name = AppManager.calendarEventArrayList.get(i).getName();
                        type = AppManager.calendarEventArrayList.get(i).getType();

                        break;
                    }
                }
                holder.event_name.setText(event_name);
                if (type.equals("student")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.student_color));
                } else if (type.equals("staff")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.staff_color));
                } else if (type.equals("holiday")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.holiday_color));
                } else if (type.equals("event")) {
                    holder.event_color.setImageDrawable(context.getDrawable(R.color.event_color));
                }
            }
        } else {
            // With no events, the single placeholder row shows the date passed to the constructor.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentDateTimeInMillis);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            String dateText = year + "-" + month + "-" + day;

            holder.event_date.setVisibility(View.VISIBLE);
            holder.event_date.setText(dateText);
            holder.event_name.setText(context.getString(R.string.no_event));
            holder.event_color.setVisibility(View.GONE);
        }

    }

    /**
     * Returns 1 rather than 0 for an empty list, so the placeholder row is still bound.
     */
    @Override
    public int getItemCount() {
        if (eventList.size() != 0) {
            return eventList.size();
        } else {
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView event_color;
        TextView event_date;
        TextView event_name;


        public ViewHolder(View view) {
            super(view);

            event_date = view.findViewById(R.id.event_date);
            event_name = view.findViewById(R.id.event_name);
            event_color = view.findViewById(R.id.event_color);


        }
    }
}
