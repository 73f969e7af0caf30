/*
 * Binds a list of contacts to item_contact rows, showing each contact's name, phone and email.
 * Each row's two buttons open an email chooser or the phone dialer for that row's contact. The
 * click listeners are set once per holder and look up the contact at getAdapterPosition() when
 * clicked, so they follow whatever the row is bound to now. The adapter keeps the caller's list
 * itself, and changes to that list appear only after the adapter is notified.
 */
package com.example.kheloindia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kheloindia.R;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {
    Context context;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private ArrayList<ContactItemObject> contactArrayList;
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_email;
        TextView text_phone;
        TextView text_name;
        ImageButton button_mail;
        ImageButton button_call;

        public MyViewHolder(View view) {
            super(view);
            text_email = view.findViewById(R.id.text_email);
            text_phone = view.findViewById(R.id.text_phone);
            text_name = view.findViewById(R.id.text_name);
            button_mail = view.findViewById(R.id.button_mail);
            button_call = view.findViewById(R.id.button_call);
            button_mail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and
                    // Uri.fromParts encodes the address as one part.
                    intent.setData(Uri.fromParts("mailto", contactArrayList.get(getAdapterPosition()).getContactEmailID(), null));
                    intent.putExtra(Intent.EXTRA_TEXT, "Hi,");
                    context.startActivity(Intent.createChooser(intent, "Send email..."));
                }
            });
            button_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // String concatenation turns a null phone number into "tel:null".
                    callIntent.setData(Uri.parse("tel:"+contactArrayList.get(getAdapterPosition()).getContactPhoneNO()));
                    context.startActivity(callIntent);
                }
            });
        }
    }

    public ContactAdapter(ArrayList<ContactItemObject> myDataset, Context contextS) {
        contactArrayList = myDataset;
        context = contextS;
    }

    @Override
    public ContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View contactItem = inflater.inflate(R.layout.item_contact, parent, false);
        return new MyViewHolder(contactItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text_name.setText(contactArrayList.get(position).getContactName());
        holder.text_phone.setText(contactArrayList.get(position).getContactPhoneNO());
        holder.text_email.setText(contactArrayList.get(position).getContactEmailID());
    }

    @Override
    public int getItemCount() {
        return contactArrayList.size();
    }
}
