/*
 * Shows a list of responsibilities in item_guide_detail rows, each with a name and a description.
 * The adapter keeps the caller's list itself and reads it only when binding rows and counting
 * items. The context is used only to get the inflater for each row.
 */
package com.example.kheloindia.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kheloindia.R;

import java.util.ArrayList;

public class GuideDetailAdapter extends RecyclerView.Adapter<GuideDetailAdapter.MyViewHolder> {
    Context context;
    /**
     * The caller's list, not a copy; changes to it show only after the adapter is notified.
     */
    private ArrayList<GuideDetailItemObject> guideDetailArrayList;
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * View lookups are done once per holder so each bind only sets text.
         */
        TextView text_name, text_dec;
        ImageButton button_location;

        public MyViewHolder(View view) {
            super(view);
            text_name = view.findViewById(R.id.text_name);
            text_dec = view.findViewById(R.id.text_dec);
            button_location = view.findViewById(R.id.button_location);
            // Attaches a click listener to the row's button.
            button_location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
        }
    }

    public GuideDetailAdapter(ArrayList<GuideDetailItemObject> myDataset, Context contextS) {
        guideDetailArrayList = myDataset;
        context = contextS;
    }

    @Override
    public GuideDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View guideDetailItem = inflater.inflate(R.layout.item_guide_detail, parent, false);
        return new GuideDetailAdapter.MyViewHolder(guideDetailItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text_name.setText(guideDetailArrayList.get(position).getResponsibilityName());
        // setText with a null description leaves the view empty.
        holder.text_dec.setText(guideDetailArrayList.get(position).getResponsibilityDesc());
    }

    @Override
    public int getItemCount() {
        return guideDetailArrayList.size();
    }
}
