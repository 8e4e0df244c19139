/*
 * Button that sets the Montserrat-Regular font from assets and reads a colour string and a rounded
 * flag from the CustomButton styled attributes. With the flag on, which is the default, it swaps
 * in a pill-shaped, grey-stroked background and grey text; a given colour string then overrides
 * the text colour. The four-argument constructor skips init, so no font, attributes or rounding
 * apply there.
 */
package com.welroza.originkebabs.Utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.welroza.originkebabs.R;

public class CustomButton extends Button {

    /**
     * Colour string in any form Color.parseColor accepts, such as "#FF5722"; null or empty means
     * no override.
     */
    private String font_colors;
    private Boolean isRounded;

    public Boolean getRounded() {
        return isRounded;
    }

    /**
     * Any non-null value, true or false, reapplies font_colors when one is set; Color.parseColor
     * throws if it is not a valid colour string.
     */
    public void setRounded(Boolean rounded) {
        isRounded = rounded;
        if (isRounded != null && !TextUtils.isEmpty(font_colors))
        setTextColor(Color.parseColor(font_colors));
    }


    public CustomButton(Context context) {

        super(context);
        init(context, null, 0);

    }

    public CustomButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs, 0);

    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

    }

    public CustomButton(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public String getFont_colors() {
        return font_colors;
    }

    /**
     * A null or empty value only replaces the field and keeps the current text colour; an
     * unparseable one throws IllegalArgumentException after it has been stored.
     */
    public void setFont_colors(String font_colors) {
        this.font_colors = font_colors;
        if (!TextUtils.isEmpty(font_colors)) setTextColor(Color.parseColor(this.font_colors));
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        setTypeface(myTypeface);

        final TypedArray a = context.obtainStyledAttributes(
                                    attrs, R.styleable.CustomButton,
                                    defStyle, 0);
        // index 0: font colour, index 1: rounded flag
        font_colors = a.getString(0);
        // An absent attribute means rounded, so plain XML use gets the rounded style.
        isRounded = a.getBoolean(1,true);
        a.recycle();

        if (isRounded){
            setBackgroundColor(Color.rgb(255,157,0));
            setTextColor(Color.parseColor("#656565"));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius( 90 );
            shape.setShape(GradientDrawable. RECTANGLE);
            shape.setStroke(3,Color.rgb(101,101,101));
            setBackground(shape);

        }

         // Runs after the rounded styling, so an explicit colour wins over #656565.
         if (!TextUtils.isEmpty(font_colors)) setTextColor(Color.parseColor(this.font_colors));

    }


}
