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
 * Binds ResultItemObject rows to item_result.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {
    Context context;
    private ArrayList<ResultItemObject> resultArrayList;
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_event, text_sport, text_winner;

        public MyViewHolder(View view) {
            super(view);
            text_event = view.findViewById(R.id.text_event);
            text_sport = view.findViewById(R.id.text_sport);
            text_winner = view.findViewById(R.id.text_winner);
        }
    }

    public ResultAdapter(ArrayList<ResultItemObject> myDataset, Context contextS) {
        resultArrayList = myDataset;
        context = contextS;
    }

    @Override
    public ResultAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View resultItem = inflater.inflate(R.layout.item_result, parent, false);
        return new ResultAdapter.MyViewHolder(resultItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ResultItemObject item = resultArrayList.get(position);
        holder.text_event.setText(item.getEventName());
        holder.text_sport.setText(item.getSportsName());
        holder.text_winner.setText(item.getWinner());
    }

    @Override
    public int getItemCount() {
        return resultArrayList.size();
    }
}
