package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Accepts the avatar views but stores none, so every view parameter is ignored.
 */
public abstract class ActivityWelcomeBinding extends ViewDataBinding {

	public ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount
		, RelativeLayout avatarLayout
		, RoundedImageView ivAvatar
		, TextView tvName
		, TextView tvSubtitle
	) {
		super(_bindingComponent, _root, _localFieldCount);
	}

}
