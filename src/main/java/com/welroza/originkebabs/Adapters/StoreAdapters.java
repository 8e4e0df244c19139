/*
 * Lists stores in a RecyclerView, showing each store's name, address and a picture. The holder
 * reuses view fields named for messages to hold the store name and address. onBindViewHolder picks
 * the picture by position through getImage, which maps a name to a mipmap resource id.
 */
package com.welroza.originkebabs.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroza.originkebabs.Models.Stores;
import com.welroza.originkebabs.R;
import com.whinc.widget.fontview.FontTextView;

import java.util.ArrayList;

public class StoreAdapters  extends RecyclerView.Adapter <StoreAdapters.StoreRowItemHolder> {

    private ArrayList<Stores> itemsList;
    private Context mContext;
    private String catID;
    Dialog dialogSure;
    public int flangint = 0;



    public StoreAdapters(Context context, ArrayList<Stores> itemsList){

        this.itemsList = itemsList;
        this.mContext = context;

    }



    @Override
    public StoreRowItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_row_item, null);
        StoreRowItemHolder mh = new StoreRowItemHolder(view);
        return mh;
    }




    @Override
    public void onBindViewHolder(final StoreRowItemHolder holder, int position) {
        try{
            // Any exception while binding, for example from a missing view, is printed. The row
            // then keeps whatever old content was not yet replaced.
            Stores cbModel = itemsList.get(position);


            holder.txtMessageTitle.setText(cbModel.getStoreName());
            holder.txtMessageContent.setText(cbModel.getAddress());

            // Only the first row gets the storeone image. Positions 1, 2 and onward all get
            // storetwo, whatever the store's own data is.
            if(position==0){
                holder.imgStore.setImageResource(getImage("storeone"));
            }else{
                holder.imgStore.setImageResource(getImage("storetwo"));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }



    }


    /**
     * Returns the id of the named mipmap in this app's package, or 0 from Resources.getIdentifier
     * when no such resource exists.
     */
    public int getImage(String imageName) {

        int drawableResourceId = mContext.getResources().getIdentifier(imageName, "mipmap", mContext.getPackageName());

        return drawableResourceId;
    }



    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {

        catID = itemsList.get(position).getStoreName().toString();
        return super.getItemId(position);
    }

    public class StoreRowItemHolder extends RecyclerView.ViewHolder {

        /**
         * These are bound to txtMessageTitle and txtMessageContent in store_row_item. In this
         * adapter they hold the store name and address.
         */
        protected FontTextView txtMessageTitle,txtMessageContent;
        protected ImageView imgStore;









        public StoreRowItemHolder(View view) {
            super(view);

            this.txtMessageTitle = (FontTextView) view.findViewById(R.id.txtMessageTitle);
            this.txtMessageContent = (FontTextView) view.findViewById(R.id.txtMessageContent);
            this.imgStore = (ImageView) view.findViewById(R.id.imgSotre);





        }

    }


}
