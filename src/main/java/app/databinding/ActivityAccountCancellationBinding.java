package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the account cancellation layout. The view arguments are accepted only to match the subclass
 * call and are not stored.
 */
public abstract class ActivityAccountCancellationBinding extends ViewDataBinding {
    /**
     * The subclass passes 0 for _localFieldCount, so no field is ever observed and onFieldChange
     * never fires.
     */
    public ActivityAccountCancellationBinding(Object _bindingComponent, View _root,
                           int _localFieldCount, ImageView ivBack, TextView ivContent, TextView ivTitle, Button mBtnLogOff, RecyclerView mList, TextView mTip2, TextView tvTip1, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
