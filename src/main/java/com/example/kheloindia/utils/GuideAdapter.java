/*
 * Lists areas by name in item_guide rows. A tap on a row's button opens GuideDetailActivity for
 * that row's area, passing the area ID as a string extra under the key "id", so the receiving side
 * must read it as a string.
 */
package com.example.kheloindia.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kheloindia.GuideDetailActivity;
import com.example.kheloindia.R;

import java.util.ArrayList;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.MyViewHolder> {
    Context context;
    /**
     * Holds the caller's list itself; the click listener reads it at click time.
     */
    private ArrayList<GuideItemObject> guideArrayList;
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_name;
        ImageButton button_location;
        public MyViewHolder(View view) {
            super(view);
            text_name = view.findViewById(R.id.text_name);
            button_location = view.findViewById(R.id.button_location);
            button_location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent i = new Intent(context, GuideDetailActivity.class);
                    // Integer.toString unboxes the ID, so a null areaID throws
                    // NullPointerException here. An areaID of 7 is sent as the extra "7".
                    i.putExtra("id", Integer.toString(guideArrayList.get(getAdapterPosition()).getAreaID()));
                    context.startActivity(i);
                }
            });
        }
    }

    public GuideAdapter(ArrayList<GuideItemObject> myDataset, Context contextS) {
        guideArrayList = myDataset;
        context = contextS;
    }
    @Override
    public GuideAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View guideItem = inflater.inflate(R.layout.item_guide, parent, false);
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new GuideAdapter.MyViewHolder(guideItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the area name is shown; the ID is used just by the click listener.
        holder.text_name.setText(guideArrayList.get(position).getAreaName());
    }

    @Override
    public int getItemCount() {
        return guideArrayList.size();
    }
}
