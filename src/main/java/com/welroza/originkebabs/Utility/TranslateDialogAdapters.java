/*
 * ArrayAdapter that shows each ObjModel by its strValue as plain black text, building a new
 * TextView on every call and ignoring convertView. The closed spinner row gets 17 px left padding;
 * drop-down rows are 120 px tall with 20 px padding on every side.
 */
package com.welroza.originkebabs.Utility;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welroza.originkebabs.Models.ObjModel;

import java.util.ArrayList;

public class TranslateDialogAdapters extends ArrayAdapter<ObjModel> {
    private Context context;
    private ArrayList<ObjModel> values;

    public TranslateDialogAdapters(Context context, int textViewResourceId,ArrayList<ObjModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount(){
        // Count and items are read from the constructor's list on each call, not from a copy.
        return values.size();
    }

    public ObjModel getItem(int position){
        return values.get(position);
    }

    public long getItemId(int position){
        // The row id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView lab = new TextView(context);
        lab.setPadding(17, 0, 0, 0);
        lab.setTextColor(Color.BLACK);
        lab.setText(values.get(position).getStrValue());
        return lab;
    }

    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        TextView lab = new TextView(context);
        lab.setHeight(120);
        lab.setPadding(20, 20, 20, 20);
        lab.setTextColor(Color.BLACK);
        lab.setText(values.get(position).getStrValue());
        return lab;
    }

}
