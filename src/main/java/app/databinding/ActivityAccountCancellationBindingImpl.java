/*
 * Binds the account cancellation layout, which has no variables and no observed fields, so a
 * binding pass only clears the dirty state. The constructor maps nine view slots from the root,
 * keeps the root ConstraintLayout and passes the other views to the base class. invalidateAll then
 * schedules the first, empty pass, and hasPendingBindings reports whether that pass has yet to
 * run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;

import com.zzlzd.lizhidian.R;

public class ActivityAccountCancellationBindingImpl extends ActivityAccountCancellationBinding {
    public static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the bindings array; slot 0 is left for the
     * root, which the constructor reads.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.ivTitle, 3);
        sViewsWithIds.put(R.id.ivContent, 4);
        sViewsWithIds.put(R.id.mList, 5);
        sViewsWithIds.put(R.id.mBtnLogOff, 6);
        sViewsWithIds.put(R.id.tvTip1, 7);
        sViewsWithIds.put(R.id.mTip2, 8);
    }

    // views
    public final ConstraintLayout rootLayout;

    /**
     * Starts all bits set, so a binding is pending until invalidateAll runs in the constructor.
     */
    public long mDirtyFlags = -1L;

    public ActivityAccountCancellationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: index 0 for the root and 1 to 8 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ActivityAccountCancellationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so no LiveData or observable is registered.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (Button) bindings[6]
                , (RecyclerView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the root's tag removes the marker that mapBindings matched it by.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int index, Object localFieldObject, int fieldId) {
        // Returns false because, with no observed fields, there is no change to record.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // no variables in this layout
        return false;
    }
}
