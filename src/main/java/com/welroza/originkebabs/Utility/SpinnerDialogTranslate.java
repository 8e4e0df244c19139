/*
 * Dialog that lists ObjModel items in a spinner through TranslateDialogAdapters and preselects a
 * given row. OK passes the chosen position to DialogListener.ready and Cancel calls cancelled, and
 * either one then dismisses the dialog.
 */
package com.welroza.originkebabs.Utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.welroza.originkebabs.Models.ObjModel;
import com.welroza.originkebabs.R;

import java.util.ArrayList;

public class SpinnerDialogTranslate extends Dialog {


    private ArrayList<ObjModel> mList;
    private Context mContext;
    private Spinner mSpinner;
    private DialogListener mReadyListener;
    private int selectionRow_;

    public SpinnerDialogTranslate(Context context, ArrayList<ObjModel> list, DialogListener readyListener, int selectionRow)
    {
        super(context);
        mReadyListener = readyListener;
        mContext = context;
        // The dialog shares the caller's list and does not copy it.
        mList = list;
        // A row of 0 is skipped, but the field already defaults to 0, so the preselected row
        // always equals selectionRow.
        if (selectionRow != 0)
            selectionRow_ = selectionRow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner_dialog);
        mSpinner = (Spinner) findViewById(R.id.dialog_spinner);
        // The adapter is built on mList itself, so items the caller added before the dialog was
        // created appear in the spinner.
        TranslateDialogAdapters adapter = new TranslateDialogAdapters(getContext(),android.R.layout.simple_spinner_item,mList);
        mSpinner.setAdapter(adapter);
        mSpinner.setSelection(selectionRow_);

        Button okButton = (Button) findViewById(R.id.dialogOK);
        Button cancelButton = (Button) findViewById(R.id.dialogCancel);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With an empty list nothing is selected and the position is
                // AdapterView.INVALID_POSITION, -1, which is passed on to ready unchanged.
                int rowID = mSpinner.getSelectedItemPosition();
                mReadyListener.ready(rowID);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mReadyListener.cancelled();
                dismiss();
            }
        });

    }

    /**
     * Callers implement both methods; the listener is called without a null check, so it must be
     * non-null before a button is tapped.
     */
    public interface DialogListener
    {
        public abstract void ready(int rowID);
        public abstract void cancelled();
    }

}
