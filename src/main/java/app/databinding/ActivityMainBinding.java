/*
 * Declares the abstract binding for the main screen, with its bottom menu and pager. The
 * constructor takes the mapped views in parameter order but stores none of them, passing only the
 * component, root and observed-field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alvanix.mmjizhang.widgets.ViewPagerSlide;
import com.prinorio.lb_common.widget.corners.RoundTextView;

public abstract class ActivityMainBinding extends ViewDataBinding {

	public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
		, RoundTextView addLedgerButton
		, ImageView ivLedger
		, ImageView ivMy
		, ImageView ivReload
		, LinearLayout llBottomMenu
		, LinearLayout llLedger
		, LinearLayout llMy
		, TextView tvAddLedger
		, TextView tvLedger
		, TextView tvMy
		, View viewPermission
		, ViewPagerSlide vp
	) {
		super(_bindingComponent, _root, _localFieldCount);
	}

}
