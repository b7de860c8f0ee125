package com.prinorio.lb_common.widget.corners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with rounded corners, as {@link RoundView}.
 * 圆角 TextView。
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounded once here; a background set later in code stays square.
        RoundView.roundBackground(this, attrs);
    }
}
