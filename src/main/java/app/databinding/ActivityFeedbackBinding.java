/*
 * Declares the abstract binding for the feedback screen. A subclass maps the inflated views into
 * an array and passes them to the constructor in parameter order. The base hands only the
 * component, root and observed-field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for the feedback screen. Only rootLayout is stored; the other views are accepted
 * but dropped.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
    // views
    public final ConstraintLayout rootLayout;

    /**
     * The parameter order must match the casts in ActivityFeedbackBindingImpl, which passes slot 0
     * as rootLayout and slot 6 as etContent.
     */
    public ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout rootLayout
            , EditText etContent
            , ImageView mBack
            , RecyclerView rlImg
            , TextView tvRecord
            , TextView tvSubmit
            , TextView tvTitle
            , View viewBg
            , View viewContentBg
            , View viewLine) {
        super(_bindingComponent, _root, _localFieldCount);

        this.rootLayout = rootLayout;
    }

}
