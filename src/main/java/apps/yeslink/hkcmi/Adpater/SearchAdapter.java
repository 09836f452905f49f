/*
 * Shows CalendarEvent search results in a RecyclerView, one event_detail_item row per event with
 * its start date and name. The adapter holds the caller's list by reference. Changes the caller
 * makes to that list appear on the next bind, once the adapter has been notified.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Class.CalendarEvent;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

/**
 * Lists the calendar events that match a search, each with its name and start date. CalendarActivity
 * handles the taps.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    Context context;
    /**
     * The list is not copied; getItemCount and onBindViewHolder read it at call time.
     */
    ArrayList<CalendarEvent> eventArrayList;

    public SearchAdapter(Context context, ArrayList<CalendarEvent> eventArrayList) {
        this.context = context;
        this.eventArrayList = eventArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The start date is shown exactly as the event stores it, with no formatting or parsing.
        holder.event_date.setText(eventArrayList.get(position).getStart_date());
        holder.event_name.setText(eventArrayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return eventArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView event_date;
        TextView event_name;

        /**
         * Finds the two text views once per inflated row, so binding only sets their text.
         */
        public ViewHolder(View view) {
            super(view);
            event_date = view.findViewById(R.id.event_date);
            event_name = view.findViewById(R.id.event_name);
        }
    }
}
