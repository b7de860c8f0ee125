/*
 * Builds the "my" fragment binding: mapBindings fills fifteen slots, the root at 0 and fourteen
 * id-mapped views at 1 to 14, and the constructor hands them to a base that keeps none. rootLayout
 * is the only view held here. With no variables or watched fields, setVariable always declines and
 * a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prinorio.lb_common.widget.corners.RoundView;
import com.zzlzd.lizhidian.R;

public class FragmentMyBindingImpl extends FragmentMyBinding {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	public static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Each id's slot number must match the index the constructor casts, or a view would be
		// cast to the wrong type.
		sViewsWithIds.put(R.id.view_top_bg, 1);
		sViewsWithIds.put(R.id.ivAvatar, 2);
		sViewsWithIds.put(R.id.tvName, 3);
		sViewsWithIds.put(R.id.view_task_bg, 4);
		sViewsWithIds.put(R.id.rvTask, 5);
		sViewsWithIds.put(R.id.view_other_bg, 6);
		sViewsWithIds.put(R.id.llFeedback, 7);
		sViewsWithIds.put(R.id.llBusiness, 8);
		sViewsWithIds.put(R.id.llCustomService, 9);
		sViewsWithIds.put(R.id.llSetting, 10);
		sViewsWithIds.put(R.id.tvVersion, 11);
		sViewsWithIds.put(R.id.tvUserAgreement, 12);
		sViewsWithIds.put(R.id.tvPrivacyAgreement, 13);
		sViewsWithIds.put(R.id.tvPlatformAgreement, 14);
	}
	public long mDirtyFlags = -1L;
	// views
	public final ConstraintLayout rootLayout;

	public FragmentMyBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Fifteen slots: root plus fourteen ids.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
	}
	public FragmentMyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Casts follow the base constructor's parameter order, not slot order; for example slot 8
		// goes second as a LinearLayout.
		super(bindingComponent, root, 0
			, (ImageView) bindings[2]
			, (LinearLayout) bindings[8]
			, (LinearLayout) bindings[9]
			, (LinearLayout) bindings[7]
			, (LinearLayout) bindings[10]
			, (RecyclerView) bindings[5]
			, (TextView) bindings[3]
			, (TextView) bindings[14]
			, (TextView) bindings[13]
			, (TextView) bindings[12]
			, (TextView) bindings[11]
			, (RoundView) bindings[6]
			, (View) bindings[4]
			, (View) bindings[1]
			);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Sets the flags to 0x1 and queues the single rebind that clears them.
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
			// Nothing is bound to views; clearing the flags is all a rebind does.
			mDirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// no variables in this layout
		return false;
	}
}
