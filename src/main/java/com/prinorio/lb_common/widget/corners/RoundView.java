/*
 * Replaces a plain colour background with a GradientDrawable of the same colour and rounded
 * corners, taking the radius from android:radius; RoundTextView runs the same step.
 */
package com.prinorio.lb_common.widget.corners;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View whose colour background (android:background) is drawn with the corner radius given by
 * android:radius.
 * 圆角 View：背景色按 android:radius 画成圆角。
 */
public class RoundView extends View {
    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundBackground(this, attrs);
    }

    static void roundBackground(View view, AttributeSet attrs) {
        // Values come back in the order of the requested array, so index 0 is the radius; without
        // android:radius it is 0 and the corners stay square.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
        float radius = a.getDimension(0, 0f);
        a.recycle();
        // Only a ColorDrawable is replaced; an image, a shape or no background is left as it is
        // and the radius has no effect.
        if (view.getBackground() instanceof ColorDrawable) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(((ColorDrawable) view.getBackground()).getColor());
            background.setCornerRadius(radius);
            view.setBackground(background);
        }
    }
}
