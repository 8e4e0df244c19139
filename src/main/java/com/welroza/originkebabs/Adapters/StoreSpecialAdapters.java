/*
 * Shows store specials as rows with a banner image and a title line. onCreateViewHolder inflates
 * sspecial_row_item, and the holder finds the scan button, the banner and the title.
 * onBindViewHolder loads the special's image link into the banner with Glide. It then writes the
 * end date followed by the name as the title.
 */
package com.welroza.originkebabs.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welroza.originkebabs.Models.StoresSpecial;
import com.welroza.originkebabs.R;
import com.whinc.widget.fontview.FontTextView;

import java.util.ArrayList;

//Stores Specials
public class StoreSpecialAdapters  extends RecyclerView.Adapter <StoreSpecialAdapters.SSpecialRowItemHolder> {

    private ArrayList<StoresSpecial> itemsList;
    private Context mContext;
    private String catID;
    Dialog dialogSure;
    public int flangint = 0;



    public StoreSpecialAdapters(Context context, ArrayList<StoresSpecial> itemsList){

        this.itemsList = itemsList;
        this.mContext = context;

    }



    @Override
    public SSpecialRowItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sspecial_row_item, null);
        SSpecialRowItemHolder mh = new SSpecialRowItemHolder(view);
        return mh;
    }




    @Override
    public void onBindViewHolder(final SSpecialRowItemHolder holder, int position) {
        try{
            final StoresSpecial cbModel = itemsList.get(position);





            // Glide loads the image asynchronously and scales it to fit inside the view. No
            // placeholder drawable is shown while it loads. Glide.with(mContext) ties the request
            // to that context's lifecycle.
            Glide.with(mContext).load(cbModel.imagelink).fitCenter().placeholder(null).into(holder.imgBanner);
            // The two parts are joined with one space. A null end date or name shows as the text
            // "null" because of string concatenation.
            holder.txtTitle.setText(cbModel.getEnddate() + " " + cbModel.getName());
        }catch (Exception ex){
            ex.printStackTrace();
        }



    }


    /**
     * Maps a name to a mipmap resource id in this package, or to 0 from getIdentifier when none
     * exists.
     */
    public int getImage(String imageName) {

        int drawableResourceId = mContext.getResources().getIdentifier(imageName, "mipmap", mContext.getPackageName());

        return drawableResourceId;
    }



    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {

        final StoresSpecial cbModel = itemsList.get(position);
        return super.getItemId(position);
    }

    public class SSpecialRowItemHolder extends RecyclerView.ViewHolder {

        protected Button btnScan;
        protected ImageView imgBanner;
        protected FontTextView txtTitle;








        public SSpecialRowItemHolder(View view) {
            super(view);

            this.btnScan = (Button) view.findViewById(R.id.btnScan);
            this.imgBanner = (ImageView) view.findViewById(R.id.imgBanner);
            this.txtTitle = (FontTextView) view.findViewById(R.id.txtTitle);






        }

    }


}
