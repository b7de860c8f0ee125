/*
 * Builds the main screen's binding from an inflated view tree. The static table gives twelve views
 * slots 1 to 12, the array-taking constructor casts them into the base parameters, and this class
 * keeps the root from slot 0. The layout has no variables, so the rebind cycle only sets and
 * clears a single dirty bit.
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

import com.alvanix.mmjizhang.widgets.ViewPagerSlide;
import com.prinorio.lb_common.widget.corners.RoundTextView;
import com.zzlzd.lizhidian.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	public static final SparseIntArray sViewsWithIds;
	static {
		// Slot 0 is the root, so mapBindings is asked for 13 entries.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ivReload, 1);
		sViewsWithIds.put(R.id.ll_bottom_menu, 2);
		sViewsWithIds.put(R.id.llLedger, 3);
		sViewsWithIds.put(R.id.ivLedger, 4);
		sViewsWithIds.put(R.id.tvLedger, 5);
		sViewsWithIds.put(R.id.llMy, 6);
		sViewsWithIds.put(R.id.ivMy, 7);
		sViewsWithIds.put(R.id.tvMy, 8);
		sViewsWithIds.put(R.id.vp, 9);
		sViewsWithIds.put(R.id.ivAddLedger, 10);
		sViewsWithIds.put(R.id.tv_add_ledger, 11);
		sViewsWithIds.put(R.id.viewPermission, 12);
	}
	public long mDirtyFlags = -1L;
	// views
	public final ConstraintLayout rootLayout;

	public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
	}
	public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Argument order follows the base parameters, not slot order. For example, slot 10, the
		// view with id ivAddLedger, becomes addLedgerButton and must be a RoundTextView or the
		// cast throws.
		super(bindingComponent, root, 0
			, (RoundTextView) bindings[10]
			, (ImageView) bindings[4]
			, (ImageView) bindings[7]
			, (ImageView) bindings[1]
			, (LinearLayout) bindings[2]
			, (LinearLayout) bindings[3]
			, (LinearLayout) bindings[6]
			, (TextView) bindings[11]
			, (TextView) bindings[5]
			, (TextView) bindings[8]
			, (View) bindings[12]
			, (ViewPagerSlide) bindings[9]
			);
		// The root at slot 0 is kept in this class because the base constructor has no parameter
		// for it.
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Any non-zero value makes hasPendingBindings true until executeBindings runs.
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
			// There are no expressions to evaluate, so this pass only clears the flags.
			mDirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// no variables in this layout
		return false;
	}
}
