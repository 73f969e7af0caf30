package com.example.kheloindia.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kheloindia.R;

import java.util.ArrayList;

/**
 * Binds ScheduleItemObject rows to item_schedule.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyViewHolder> {
    Context context;
    private ArrayList<ScheduleItemObject> scheduleArrayList;
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_event, text_sport, text_venue, text_date, text_time;

        public MyViewHolder(View view) {
            super(view);
            text_event = view.findViewById(R.id.text_event);
            text_sport = view.findViewById(R.id.text_sport);
            text_venue = view.findViewById(R.id.text_venue);
            text_date = view.findViewById(R.id.text_date);
            text_time = view.findViewById(R.id.text_time);
        }
    }

    public ScheduleAdapter(ArrayList<ScheduleItemObject> myDataset, Context contextS) {
        scheduleArrayList = myDataset;
        context = contextS;
    }

    @Override
    public ScheduleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View scheduleItem = inflater.inflate(R.layout.item_schedule, parent, false);
        return new ScheduleAdapter.MyViewHolder(scheduleItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ScheduleItemObject item = scheduleArrayList.get(position);
        holder.text_event.setText(item.getEventName());
        holder.text_sport.setText(item.getSportsName());
        holder.text_venue.setText(item.getVenueName());
        holder.text_date.setText(item.getScheduleDate());
        holder.text_time.setText(item.getScheduleTime());
    }

    @Override
    public int getItemCount() {
        return scheduleArrayList.size();
    }
}
