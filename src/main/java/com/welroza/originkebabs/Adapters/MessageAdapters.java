/*
 * Shows a list of ObjMessage items as rows with a title and content, and opens
 * MessageDetailActivity for the tapped item. onCreateViewHolder inflates message_row_item_layout,
 * and the holder caches its two text views. onBindViewHolder fills those views and sets a click
 * listener on the row. The message object reaches the detail screen as an Intent extra, so
 * ObjMessage has to be a type an Intent can carry.
 */
package com.welroza.originkebabs.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welroza.originkebabs.Customer.MessageDetailActivity;
import com.welroza.originkebabs.Models.ObjMessage;
import com.welroza.originkebabs.R;
import com.whinc.widget.fontview.FontTextView;

import java.util.ArrayList;

public class MessageAdapters  extends RecyclerView.Adapter <MessageAdapters.MessageRowItemHolder> {

    private ArrayList<ObjMessage> itemsList;
    private Context mContext;
    private String catID;
    Dialog dialogSure;
    public int flangint = 0;



    public MessageAdapters(Context context, ArrayList<ObjMessage> itemsList){

        this.itemsList = itemsList;
        this.mContext = context;

    }



    @Override
    public MessageRowItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row_item_layout, null);
        MessageRowItemHolder mh = new MessageRowItemHolder(view);
        return mh;
    }




    @Override
    public void onBindViewHolder(final MessageRowItemHolder holder, int position) {
        try{
            // This is final so the click listener below can capture the record bound at this
            // position.
            final ObjMessage cbModel = itemsList.get(position);


            // A null title or description shows as empty text, and the click listener below is
            // still replaced.
            holder.txtMessageTitle.setText(cbModel.getTitle());
            holder.txtMessageContent.setText(cbModel.getDescr());

            // Each bind sets a new listener. A recycled row therefore opens the message it shows
            // now, not the one it was first bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(holder.itemView.getContext(), MessageDetailActivity.class);
                    // The message is stored under the key "object", and the receiving activity has
                    // to read that same key.
                    intent.putExtra("object", cbModel);
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }



    }


    /**
     * Resolves a mipmap resource by name in this app's package and returns 0 when the name is not
     * found.
     */
    public int getImage(String imageName) {

        int drawableResourceId = mContext.getResources().getIdentifier(imageName, "mipmap", mContext.getPackageName());

        return drawableResourceId;
    }



    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView instead of a crash.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {

        catID = itemsList.get(position).getTitle().toString();
        return super.getItemId(position);
    }

    public class MessageRowItemHolder extends RecyclerView.ViewHolder {

        protected FontTextView txtMessageTitle,txtMessageContent;








        public MessageRowItemHolder(View view) {
            super(view);

            this.txtMessageTitle = (FontTextView) view.findViewById(R.id.txtMessageTitle);
            this.txtMessageContent = (FontTextView) view.findViewById(R.id.txtMessageContent);





        }

    }


}
