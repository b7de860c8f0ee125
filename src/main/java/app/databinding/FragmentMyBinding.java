/*
 * Base binding for the "my" fragment; its constructor takes every view of the layout and stores
 * none.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prinorio.lb_common.widget.corners.RoundView;

public abstract class FragmentMyBinding extends ViewDataBinding {

	public FragmentMyBinding(Object _bindingComponent, View _root, int _localFieldCount
		, ImageView ivAvatar
		, LinearLayout llBusiness
		, LinearLayout llCustomService
		, LinearLayout llFeedback
		, LinearLayout llSetting
		, RecyclerView rvTask
		, TextView tvName
		, TextView tvPlatformAgreement
		, TextView tvPrivacyAgreement
		, TextView tvUserAgreement
		, TextView tvVersion
		, RoundView viewOtherBg
		, View viewTaskBg
		, View viewTopBg
	) {
		// All view parameters are dropped after the base call.
		super(_bindingComponent, _root, _localFieldCount);
	}

}
