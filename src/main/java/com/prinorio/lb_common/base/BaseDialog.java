package com.prinorio.lb_common.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base dialog: on first show the layout of getLayoutRes() is inflated and handed to init(), so
 * the fields a subclass sets after construction are already in place.
 * 基础弹窗：首次显示时加载 getLayoutRes() 布局并调用 init()。
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    protected abstract int getLayoutRes();

    protected abstract void init(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView; Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's XML layout size is dropped; size the window
        // through config().
        View view = getLayoutInflater().inflate(getLayoutRes(), null);
        setContentView(view);
        // The layout draws its own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init(view);
    }

    /**
     * Window size in pixels; -1 (match_parent) fills the screen.
     */
    public void config(int width, int height) {
        getWindow().setLayout(width, height);
    }
}
