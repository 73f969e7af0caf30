/*
 * Shows a list of VenueItemObject rows in a RecyclerView. onCreateViewHolder inflates item_venue
 * for each new holder, MyViewHolder keeps its two TextViews, and onBindViewHolder fills them with
 * the name and address of the row at the given position. The adapter keeps the caller's list
 * reference, so the row count is always that list's current size.
 */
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
 * Binds VenueItemObject rows (venues or hotels) to item_venue.
 */
public class VenueAdapter extends RecyclerView.Adapter<VenueAdapter.MyViewHolder> {
    Context context;
    private ArrayList<VenueItemObject> venueArrayList;
    /**
     * Looks up both TextViews once when the holder is created, so binding a recycled row only has
     * to set text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_name, text_address;

        public MyViewHolder(View view) {
            super(view);
            text_name = view.findViewById(R.id.text_name);
            text_address = view.findViewById(R.id.text_address);
        }
    }

    public VenueAdapter(ArrayList<VenueItemObject> myDataset, Context contextS) {
        venueArrayList = myDataset;
        context = contextS;
    }

    @Override
    public VenueAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false attaches nothing yet: the parent only supplies layout params, and the
        // RecyclerView adds the row itself.
        View venueItem = inflater.inflate(R.layout.item_venue, parent, false);
        return new VenueAdapter.MyViewHolder(venueItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text_name.setText(venueArrayList.get(position).getVenueName());
        holder.text_address.setText(venueArrayList.get(position).getVenueAddress());
    }

    @Override
    public int getItemCount() {
        return venueArrayList.size();
    }
}
