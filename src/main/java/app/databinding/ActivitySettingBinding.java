/*
 * Base binding for the settings screen; its constructor takes every view of the layout but keeps
 * only the root.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySettingBinding extends ViewDataBinding {
	// views
	public final ConstraintLayout rootLayout;

	public ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount
		, CheckBox cbPermissionSwitch
		, ConstraintLayout rootLayout
		, ImageView ivBack
		, LinearLayout llPermission
		, TextView tvAccountCancel
		, TextView tvLogout
		, TextView tvTitle
	) {
		// The passed views other than rootLayout are not stored, so no field reaches them.
		super(_bindingComponent, _root, _localFieldCount);
		this.rootLayout = rootLayout;
	}

}
