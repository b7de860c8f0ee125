/*
 * Declares the abstract binding for the feedback-record screen. Subclasses pass the mapped views
 * in parameter order, and only rootLayout is kept as a field; the other five views are accepted
 * without being stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityFeedbackRecordBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    public ActivityFeedbackRecordBinding(Object component, View root, int i
            , ConstraintLayout rootLayout
            , ImageView mBack
            , RecyclerView rlRecord
            , TextView tvEmpty
            , TextView tvTitle
            , View viewContentBg){
        super(component, root, i);
        this.rootLayout = rootLayout;
    }
}
