/*
 * Turns a list of SaleRedeems records into RecyclerView rows, one row per record.
 * onCreateViewHolder inflates history_row_item, and the holder looks up its five text views once.
 * onBindViewHolder then copies the record at the given position into those views as a date, three
 * dollar amounts and a store. The list given to the constructor is kept as a reference, and
 * getItemCount reads its current size.
 */
package com.welroza.originkebabs.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welroza.originkebabs.Models.SaleRedeems;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.whinc.widget.fontview.FontTextView;

import java.util.ArrayList;

public class HistoryAdapters  extends RecyclerView.Adapter <HistoryAdapters.HistoryRowItemHolder> {

    private ArrayList<SaleRedeems> itemsList;
    private Context mContext;
    private String catID;
    Dialog dialogSure;
    public int flangint = 0;



    /**
     * The context is used only for resource lookups in getImage. A null list is allowed and gives
     * zero rows.
     */
    public HistoryAdapters(Context context, ArrayList<SaleRedeems> itemsList){

        this.itemsList = itemsList;
        this.mContext = context;

    }



    @Override
    public HistoryRowItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_row_item, null);
        HistoryRowItemHolder mh = new HistoryRowItemHolder(view);
        return mh;
    }




    @Override
    public void onBindViewHolder(final HistoryRowItemHolder holder, int position) {
        // Any failure while binding, such as a null field whose toString is called, is printed.
        // The views not yet set keep their old text, which for a reused holder belongs to the
        // previous record.
        try{
            SaleRedeems cbModel = itemsList.get(position);


            // The raw date is passed as text and reformatted by Utilities.getNumericDateString.
            holder.dt.setText(Utilities.getNumericDateString(cbModel.getDdate().toString()));
            // Each amount is shown as a dollar sign followed by the value's toString text, with no
            // rounding or digit grouping applied here.
            holder.saleamount.setText("$" + cbModel.getSaleamount().toString());
            holder.redeemamount.setText("$" + cbModel.getRedeemamount().toString());
            holder.earnings.setText("$" + cbModel.getEarnings().toString());
            holder.fkstore.setText(cbModel.getFkstore().toString());
            holder.fkstore.setText(cbModel.getFkStoreName().toString());
        }catch (Exception ex){
            ex.printStackTrace();
        }



    }


    /**
     * Looks the name up as a mipmap resource in this app's package. Resources.getIdentifier
     * returns 0 when no such resource exists.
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

        catID = itemsList.get(position).getDdate().toString();
        return super.getItemId(position);
    }

    public class HistoryRowItemHolder extends RecyclerView.ViewHolder {

        /**
         * These are filled once per inflated row, so binding does not search the view tree again
         * when a row is reused.
         */
        protected FontTextView dt,saleamount,redeemamount,earnings,fkstore;










        public HistoryRowItemHolder(View view) {
            super(view);

            this.dt = (FontTextView) view.findViewById(R.id.txtDate);
            this.saleamount = (FontTextView) view.findViewById(R.id.txtSaleAmount);
            this.redeemamount = (FontTextView) view.findViewById(R.id.txtRedeemAmount);
            this.earnings = (FontTextView) view.findViewById(R.id.txtEarnings);
            this.fkstore = (FontTextView) view.findViewById(R.id.txtFkStore);




        }

    }


}
