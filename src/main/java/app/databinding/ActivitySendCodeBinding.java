/*
 * Declares the abstract binding for the phone-code login screen. It holds the agreement CheckBox,
 * the phone EditText and the login TextView, plus a LoginViewModel slot for setViewModel to fill.
 * The other ten views are accepted by the constructor without being stored.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel;

public abstract class ActivitySendCodeBinding extends ViewDataBinding {
	// variables
	public LoginViewModel mViewModel;
	// views
	public final CheckBox agreementCheckBox;
	public final EditText phoneEdit;
	/**
	 * Typed as a TextView here, whereas the password screen's loginButton is a Button.
	 */
	public final TextView loginButton;

	public ActivitySendCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
		, Group agreementGroup
		, CheckBox agreementCheckBox
		, EditText phoneEdit
		, ImageView ivBack
		, ImageView ivBottomArrow
		, TextView tvAgreementTips
		, TextView tvAreaCode
		, TextView loginButton
		, TextView tvPhoneTxt
		, TextView tvPrivacyAgreement
		, TextView tvUserAgreement
		, View viewLine
		, View viewTitle
	) {
		super(_bindingComponent, _root, _localFieldCount);
		this.agreementCheckBox = agreementCheckBox;
		this.phoneEdit = phoneEdit;
		this.loginButton = loginButton;
	}

	public abstract void setViewModel(LoginViewModel viewModel);
}
