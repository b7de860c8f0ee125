/*
 * Builds the settings binding by finding its views through a fixed id-to-slot table and passing
 * them to the base constructor. With no variables or watched fields, a rebind only clears the
 * dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zzlzd.lizhidian.R;

/**
 * Binds the settings layout, which has no expressions.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	public static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slot 0 is the root, found without an id entry; these ids fill slots 1 to 6, and the
		// constructor reads the views back by these same indexes.
		sViewsWithIds.put(R.id.tv_title, 1);
		sViewsWithIds.put(R.id.ivBack, 2);
		sViewsWithIds.put(R.id.ll_permission, 3);
		sViewsWithIds.put(R.id.cbPermissionSwitch, 4);
		sViewsWithIds.put(R.id.tvLogout, 5);
		sViewsWithIds.put(R.id.tvAccountCancel, 6);
	}
	public long mDirtyFlags = -1L;

	public ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Seven slots: the root plus the six ids below.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}
	public ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Zero local fields, so onFieldChange is never routed any live data.
		super(bindingComponent, root, 0
			, (CheckBox) bindings[4]
			, (ConstraintLayout) bindings[0]
			, (ImageView) bindings[2]
			, (LinearLayout) bindings[3]
			, (TextView) bindings[6]
			, (TextView) bindings[5]
			, (TextView) bindings[1]
			);
		// Clears the tag the layout set on the root for mapBindings.
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Queues one rebind, which clears the flags set here.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			// Nothing to push to views; clearing the flags is what makes hasPendingBindings turn
			// false.
			mDirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// no variables in this layout
		return false;
	}
}
