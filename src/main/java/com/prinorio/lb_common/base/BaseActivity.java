/*
 * Gives each screen one setup path and shared helpers. onCreate builds the layout, registers with
 * the default EventBus, then runs data setup and listeners; onDestroy unregisters and dismisses
 * the loading dialog. The loading dialog is made on the first showNetDialog and reused, and
 * createNetDialog also builds the separate dialog that BaseVFragment keeps.
 */
package com.prinorio.lb_common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.prinorio.lb_common.utils.ToastUtils;

import app.lib.core.event.AppEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base screen: onCreate calls setLayoutView, initData and listener in that order.
 * 基础页面：onCreate 中依次调用 setLayoutView、initData、listener。
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private Dialog netDialog;

    protected abstract void setLayoutView();

    protected abstract void initData();

    protected abstract void listener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLayoutView();
        // Placed before initData so events posted while the data loads reach this screen;
        // registration cannot throw for lack of a handler, since onAppEvent is declared here.
        EventBus.getDefault().register(this);
        initData();
        listener();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // first.
        dismissNetDialog();
        super.onDestroy();
    }

    /**
     * "close_app" finishes every open screen.
     * "close_app" 关闭所有打开的页面。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        if ("close_app".equals(event.getMsg())) {
            finish();
        }
    }

    public void showTips(String msg) {
        ToastUtils.showToast(msg);
    }

    public void showNetDialog() {
        // Made once and reused, so repeated calls show the same dialog instead of stacking new
        // ones.
        if (netDialog == null) {
            netDialog = createNetDialog(this);
        }
        netDialog.show();
    }

    public void dismissNetDialog() {
        if (netDialog != null) {
            netDialog.dismiss();
        }
    }

    /**
     * The loading dialog: a spinner that back and outside taps do not close.
     */
    static Dialog createNetDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
