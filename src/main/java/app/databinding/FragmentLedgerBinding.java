/*
 * Base binding for the ledger fragment; it takes every view of the layout, including the budget
 * stub proxy.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.prinorio.lb_common.widget.corners.RoundTextView;

public abstract class FragmentLedgerBinding extends ViewDataBinding {
	// views
	public final ViewStubProxy viewStub;

	public FragmentLedgerBinding(Object _bindingComponent, View _root, int _localFieldCount
		, ProgressBar pbBudget
		, RecyclerView rv
		, TextView tvAddBudget
		, TextView tvAppName
		, TextView tvBudgetProgress
		, TextView tvEmpty
		, TextView tvExpend
		, TextView tvIncome
		, TextView tvJy
		, RoundTextView tvMonth
		, TextView tvSr
		, TextView tvSurplus
		, TextView tvZc
		, View viewDataBg
		, View viewDataLine1
		, View viewDataLine2
		, View viewMonthClick
		, View viewTopBg
		, ViewStubProxy viewStub
	) {
		super(_bindingComponent, _root, _localFieldCount);
		// Only the stub proxy is kept; the other views passed in are not stored.
		this.viewStub = viewStub;
	}

}
