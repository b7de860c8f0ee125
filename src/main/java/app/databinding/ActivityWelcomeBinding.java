package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Accepts the welcome views but stores none, so every view parameter is ignored.
 */
public abstract class ActivityWelcomeBinding extends ViewDataBinding {

	/**
	 * The subclass passes 0 fields; every view argument is dropped after the super call.
	 */
	public ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount
		, RelativeLayout adVg
		, RoundedImageView ivIcon
		, TextView tvAppname
		, TextView tvGs
	) {
		super(_bindingComponent, _root, _localFieldCount);
	}

}
