/*
 * Keeps the send-code screen's check box and phone field in step with the LoginViewModel's agreed
 * and phone live data, and turns a login button click into sendCode. Setting the model or a live
 * data change sets bits in mDirtyFlags and asks for a rebind. executeBindings takes and clears
 * those bits, reads only the values their bits cover and pushes them to the views. User edits flow
 * back through the two inverse listeners into the live data, which dirties the binding again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel;
import com.zzlzd.lizhidian.R;

import app.generated.callback.ClickListener;
import app.generated.callback.OnClickListener;

/**
 * Binds the send-code layout two ways: the check box and phone field write back to the view model's
 * live data, and the login button calls sendCode.
 */
public class ActivitySendCodeBindingImpl extends ActivitySendCodeBinding implements ClickListener {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Layout id to binding slot for views with ids but no expressions; slots 0 to 3 are left for
	 * the views with expressions, which the constructor reads by index.
	 */
	public static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.viewTitle, 4);
		sViewsWithIds.put(R.id.ivBack, 5);
		sViewsWithIds.put(R.id.tv_phone_txt, 6);
		sViewsWithIds.put(R.id.view_line, 7);
		sViewsWithIds.put(R.id.tv_area_code, 8);
		sViewsWithIds.put(R.id.tvPrivacyAgreement, 9);
		sViewsWithIds.put(R.id.tvUserAgreement, 10);
		sViewsWithIds.put(R.id.ivBottomArrow, 11);
		sViewsWithIds.put(R.id.tvAgreementTips, 12);
		sViewsWithIds.put(R.id.agreementGroup, 13);
	}
	// Inverse Binding Event Handlers
	public InverseBindingListener checkedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Runs when the user toggles the box and writes the new state into the agreed live
			// data; the change is dropped if the model or that live data is null.
			boolean callbackArg_0 = agreementCheckBox.isChecked();
			// viewModel
			LoginViewModel viewModel = mViewModel;
			// viewModel.getAgreed()
			MutableLiveData<Boolean> viewModelAgreed = null;
			// viewModel.getAgreed() != null
			boolean viewModelAgreedJavaLangObjectNull = false;
			// viewModel != null
			boolean viewModelJavaLangObjectNull = false;

			viewModelJavaLangObjectNull = (viewModel) != (null);
			if (viewModelJavaLangObjectNull) {


				viewModelAgreed = viewModel.getAgreed();

				viewModelAgreedJavaLangObjectNull = (viewModelAgreed) != (null);
				if (viewModelAgreedJavaLangObjectNull) {




					viewModelAgreed.setValue(((boolean) (callbackArg_0)));
				}
			}
		}
	};
	public InverseBindingListener phoneEditandroidTextAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Runs on each text change in the phone field and hands the current text to the phone
			// live data; the edit is dropped if the model or the live data is null.
			String callbackArg_0 = TextViewBindingAdapter.getTextString(phoneEdit);
			// viewModel
			LoginViewModel viewModel = mViewModel;
			// viewModel.getPhone()
			MutableLiveData<String> viewModelPhone = null;
			// viewModel != null
			boolean viewModelJavaLangObjectNull = false;
			// viewModel.getPhone() != null
			boolean viewModelPhoneJavaLangObjectNull = false;

			viewModelJavaLangObjectNull = (viewModel) != (null);
			if (viewModelJavaLangObjectNull) {


				viewModelPhone = viewModel.getPhone();

				viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
				if (viewModelPhoneJavaLangObjectNull) {




					viewModelPhone.setValue(((String) (callbackArg_0)));
				}
			}
		}
	};
	// bit 0: agreed changed, bit 1: phone changed, bit 2: view model set, bit 3: initial bind
	public long mDirtyFlags = -1L;
	// views
	public final ConstraintLayout rootLayout;
	// listeners
	public final View.OnClickListener clickListener;

	public ActivitySendCodeBindingImpl(DataBindingComponent bindingComponent, View root) {
		// Fourteen slots: 0 to 3 for views with expressions, 4 to 13 from sViewsWithIds.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Assigns rather than ORs: 0x8 alone redoes every read, registration and view
				// update, because 0x8 lies inside the 0xd, 0xe and 0x8 masks.
				mDirtyFlags = 0x8L;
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
	public void setViewModel(LoginViewModel ViewModel) {
		this.mViewModel = ViewModel;
		synchronized(this) {
			// 0x4 is inside both 0xd and 0xe, so both live data are re-read and re-registered from
			// the new model, or released if it is null.
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Local field ids follow the updateLiveDataRegistration calls: 0 is the agreed live data,
		// 1 the phone live data; any other id reports no change.
		switch (localFieldId) {
			case 0 :
				return onAgreementChanged((MutableLiveData<Boolean>) object, fieldId);
			case 1 :
				return onPhoneChanged((MutableLiveData<String>) object, fieldId);
		}
		return false;
	}
	public final boolean onAgreementChanged(MutableLiveData<Boolean> Agreement, int fieldId) {
		// Live data changes arrive with field id 0; other ids return false, so no rebind is asked
		// for.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	public final boolean onPhoneChanged(MutableLiveData<String> Phone, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Snapshot and clear under the lock, so a change landing while views update sets fresh
			// bits and gets its own rebind.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		java.lang.String viewModelPhoneGetValue = null;
		boolean androidxDatabindingViewDataBindingSafeUnboxViewModelAgreedGetValue = false;
		LoginViewModel viewModel = mViewModel;
		// viewModel != null
		boolean viewModelJavaLangObjectNull = false;
		// viewModel.getAgreed() != null
		boolean viewModelAgreedJavaLangObjectNull = false;
		// viewModel.getAgreed()
		MutableLiveData<Boolean> viewModelAgreed = null;
		// viewModel.getAgreed().getValue()
		Boolean viewModelAgreedGetValue = null;
		// viewModel.getPhone()
		MutableLiveData<String> viewModelPhone = null;
		// viewModel.getPhone() != null
		boolean viewModelPhoneJavaLangObjectNull = false;

		if ((dirtyFlags & 0xfL) != 0) {



				// read viewModel != null
				viewModelJavaLangObjectNull = (viewModel) != (null);
			// Example: only the phone changed, flags 0x2; 0x2 & 0xd is 0, so the check box is left
			// alone, while 0x2 & 0xe is non-zero and the phone text is re-read.
			if ((dirtyFlags & 0xdL) != 0) {



					if (viewModelJavaLangObjectNull) {



						// read viewModel.getAgreed()
						viewModelAgreed = viewModel.getAgreed();
				}
					// Watches the current agreed live data as local field 0; with a null model
					// null is passed, which drops the observer left from the previous model.
					updateLiveDataRegistration(0, viewModelAgreed);


					// read viewModel.getAgreed() != null
					viewModelAgreedJavaLangObjectNull = (viewModelAgreed) != (null);
					if (viewModelAgreedJavaLangObjectNull) {



						// read viewModel.getAgreed().getValue()
						viewModelAgreedGetValue = viewModelAgreed.getValue();
				}
				// read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getAgreed().getValue())
				androidxDatabindingViewDataBindingSafeUnboxViewModelAgreedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAgreedGetValue);
			}
			if ((dirtyFlags & 0xeL) != 0) {



					if (viewModelJavaLangObjectNull) {



						// read viewModel.getPhone()
						viewModelPhone = viewModel.getPhone();
				}
					updateLiveDataRegistration(1, viewModelPhone);


					// read viewModel.getPhone() != null
					viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
					if (viewModelPhoneJavaLangObjectNull) {



						// read viewModel.getPhone().getValue()
						viewModelPhoneGetValue = viewModelPhone.getValue();
				}
			}
		}
			if ((dirtyFlags & 0xdL) != 0) {

				// setChecked skips the view when the state already matches, so the inverse
				// listener's own write does not bounce back in a loop.
				CompoundButtonBindingAdapter.setChecked(this.agreementCheckBox, androidxDatabindingViewDataBindingSafeUnboxViewModelAgreedGetValue);
			}
			if ((dirtyFlags & 0x8L) != 0) {

				// Listeners are attached once, on the initial bind, not on each change.
				CompoundButtonBindingAdapter.setListeners(this.agreementCheckBox, (CompoundButton.OnCheckedChangeListener)null, checkedListener);
				TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, phoneEditandroidTextAttrChanged);
				this.loginButton.setOnClickListener(clickListener);
			}
			if ((dirtyFlags & 0xeL) != 0) {

				// setText leaves the field alone when the text is unchanged, so text the user just
				// typed and echoed back through the live data is not reset.
				TextViewBindingAdapter.setText(this.phoneEdit, viewModelPhoneGetValue);
			}
	}
	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		// viewModel != null
		boolean viewModelJavaLangObjectNull = false;
		// viewModel
		LoginViewModel viewModel = mViewModel;



		// sourceId is not checked; the login button listener, id 1, is the only click source. With
		// no model set a click does nothing.
		viewModelJavaLangObjectNull = (viewModel) != (null);
		if (viewModelJavaLangObjectNull) {



			viewModel.sendCode();
		}
	}

	public ActivitySendCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Two local fields, one per watched live data.
		super(bindingComponent, root, 2
			, (Group) bindings[13]
			, (CheckBox) bindings[3]
			, (EditText) bindings[1]
			, (ImageView) bindings[5]
			, (ImageView) bindings[11]
			, (TextView) bindings[12]
			, (TextView) bindings[8]
			, (TextView) bindings[2]
			, (TextView) bindings[6]
			, (TextView) bindings[9]
			, (TextView) bindings[10]
			, (View) bindings[7]
			, (View) bindings[4]
			);
		this.agreementCheckBox.setTag(null);
		this.phoneEdit.setTag(null);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.loginButton.setTag(null);
		setRootTag(root);
		// Forwards to _internalCallbackOnClick with source id 1; attached to the login button on
		// the initial bind.
		this.clickListener = new OnClickListener(this, 1);
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// BR id 1 is "vm", the view model
		if (variableId != 1) {
			return false;
		}
		setViewModel((LoginViewModel) variable);
		return true;
	}
}
