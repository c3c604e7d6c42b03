package com.daltavia.musiceditor.Commonclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The flat button of the rating popup; its look comes from the layout.
 */
public class FlatButton extends Button {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
