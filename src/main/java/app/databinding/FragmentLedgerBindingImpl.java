/*
 * Builds the ledger fragment binding: mapBindings fills twenty slots, slot 0 the root and 1 to 19
 * from the id table, with slot 19 a ViewStub wrapped in a ViewStubProxy. The proxy is linked to
 * this binding so that a layout inflated from the stub can be bound as a child. Each rebind clears
 * this binding's flags and then runs the stub's binding if the stub has been inflated with one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.prinorio.lb_common.widget.corners.RoundTextView;
import com.zzlzd.lizhidian.R;

/**
 * Binds the ledger fragment layout, which has no expressions, plus a stub whose layout may gain its own
 * binding.
 */
public class FragmentLedgerBindingImpl extends FragmentLedgerBinding {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	public static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.view_top_bg, 1);
		sViewsWithIds.put(R.id.tv_app_name, 2);
		sViewsWithIds.put(R.id.view_data_bg, 3);
		sViewsWithIds.put(R.id.view_data_line1, 4);
		sViewsWithIds.put(R.id.view_data_line2, 5);
		sViewsWithIds.put(R.id.tv_zc, 6);
		sViewsWithIds.put(R.id.tv_sr, 7);
		sViewsWithIds.put(R.id.tv_jy, 8);
		sViewsWithIds.put(R.id.tvExpend, 9);
		sViewsWithIds.put(R.id.tvIncome, 10);
		sViewsWithIds.put(R.id.tvSurplus, 11);
		sViewsWithIds.put(R.id.tvMonth, 12);
		sViewsWithIds.put(R.id.viewMonthClick, 13);
		sViewsWithIds.put(R.id.pbBudget, 14);
		sViewsWithIds.put(R.id.tvBudgetProgress, 15);
		sViewsWithIds.put(R.id.tvAddBudget, 16);
		sViewsWithIds.put(R.id.rv, 17);
		sViewsWithIds.put(R.id.tvEmpty, 18);
		// vsBudget is a ViewStub until inflated, so it reaches the base class wrapped in a
		// ViewStubProxy rather than as a view.
		sViewsWithIds.put(R.id.vsBudget, 19);
	}
	public long mDirtyFlags = -1L;
	// views
	public final ConstraintLayout rootLayout;

	public FragmentLedgerBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Twenty slots: root plus nineteen ids.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
	}
	public FragmentLedgerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (ProgressBar) bindings[14]
			, (RecyclerView) bindings[17]
			, (TextView) bindings[16]
			, (TextView) bindings[2]
			, (TextView) bindings[15]
			, (TextView) bindings[18]
			, (TextView) bindings[9]
			, (TextView) bindings[10]
			, (TextView) bindings[8]
			, (RoundTextView) bindings[12]
			, (TextView) bindings[7]
			, (TextView) bindings[11]
			, (TextView) bindings[6]
			, (View) bindings[3]
			, (View) bindings[4]
			, (View) bindings[5]
			, (View) bindings[13]
			, (View) bindings[1]
			, new ViewStubProxy((ViewStub) bindings[19])
			);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		// Links the proxy to this binding; that is how viewStub.getBinding later returns the
		// inflated layout's binding.
		this.viewStub.setContainingBinding(this);
		setRootTag(root);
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
		// No watched fields, so no change ever asks for a rebind here.
		return false;
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
		// the inflated stub layout is bound along with this one
		if (viewStub.getBinding() != null) {
			// Binding stays null until the stub is inflated with a bound layout; once it exists,
			// each rebind of this binding rebinds it too.
			executeBindingsOn(viewStub.getBinding());
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// no variables in this layout
		return false;
	}
}
