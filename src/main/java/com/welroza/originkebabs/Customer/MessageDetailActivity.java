/*
 * Shows a single message that arrives in the launching intent as a serialized ObjMessage under the
 * key "object". The title fills both the toolbar and the body heading, the full text fills the
 * description, and the insert timestamp is shortened by Utilities.getShortDateString. Tapping the
 * toolbar's back image finishes the activity.
 */
package com.welroza.originkebabs.Customer;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.welroza.originkebabs.BaseActivity;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.Models.ObjMessage;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.whinc.widget.fontview.FontTextView;

import java.text.ParseException;

public class MessageDetailActivity extends BaseActivity {
    FontTextView messageDate , messageTitle , messageDesc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);
        messageDate = (FontTextView)findViewById(R.id.messageDate);
        messageTitle = (FontTextView)findViewById(R.id.messageTitle);
        messageDesc = (FontTextView)findViewById(R.id.messageDesc);
        // Sets the shared static whichPage on MainActivity to this screen's name.
        MainActivity.whichPage = "messagedetail";
        View toolbar = findViewById(R.id.mainToolbar);

        ImageView imgBackPage = (ImageView) toolbar.findViewById(R.id.imgBack);
        imgBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDetailActivity.this.finish();
            }
        });
        FontTextView txtTitle = (FontTextView) toolbar.findViewById(R.id.txtTitle);
        FontTextView imgSave = (FontTextView) toolbar.findViewById(R.id.txtSave);
        // The save label in the shared toolbar is recolored dark, and this activity gives it no
        // click listener.
        imgSave.setTextColor(Color.parseColor("#1C1C1C"));
        // The intent must carry an ObjMessage under "object". Without it getSerializableExtra
        // returns null and the calls below throw.
        ObjMessage objMessage = (ObjMessage)getIntent().getSerializableExtra("object");
        messageTitle.setText(objMessage.getTitle().toString());
        messageDesc.setText(objMessage.getFullText().toString());
        try {
            // If the timestamp cannot be parsed, the exception is printed and the date view keeps
            // its layout text.
            messageDate.setText(Utilities.getShortDateString(objMessage.getInsertdttm().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        txtTitle.setText(objMessage.getTitle().toString());
        Log.e("asd" , "asd");
    }
    /**
     * Defers entirely to the superclass. Back navigation is handled by the toolbar image instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
