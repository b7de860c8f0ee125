/*
 * Binds the password login layout to a LoginViewModel in both directions. executeBindings reads
 * the model's phone, password and agreed LiveData into the two EditTexts and the CheckBox, and
 * registers them as local fields 0 to 2. When one of them changes, onFieldChange sets a dirty bit
 * and the library runs another pass. The three InverseBindingListener fields carry edits back into
 * the same LiveData, and a login-button click reaches onLoginClick through
 * _internalCallbackOnClick. mDirtyFlags is shared state: setters and change handlers OR bits in
 * under the object lock, and executeBindings snapshots and clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel;
import com.zzlzd.lizhidian.R;

import app.generated.callback.ClickListener;
import app.generated.callback.OnClickListener;

public class ActivityLoginByPasswordBindingImpl extends ActivityLoginByPasswordBinding implements ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Writes the CheckBox's checked state into agreed. If the model or its LiveData is null, the
     * new state is kept only in the view.
     */
    public InverseBindingListener agreeCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean agreeNext = ActivityLoginByPasswordBindingImpl.this.agreeCheckBox.isChecked();
            LoginViewModel viewModel = ActivityLoginByPasswordBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != null;
            if (viewModelJavaLangObjectNull) {

                androidx.lifecycle.MutableLiveData<Boolean> viewModelAgreed = viewModel.getAgreed();
                boolean viewModelAgreedJavaLangObjectNull = false;
                viewModelAgreedJavaLangObjectNull = (viewModelAgreed) != null;

                if (viewModelAgreedJavaLangObjectNull) {

                    viewModelAgreed.setValue(((Boolean) (agreeNext)));
                }
            }
        }
    };
    /**
     * Copies accountEdit's text into getPhone().
     */
    public InverseBindingListener phoneChangedCallback = new InverseBindingListener() {
        @Override
        public void onChange() {

            String accountTemp = TextViewBindingAdapter.getTextString(accountEdit);

            LoginViewModel viewModel = ActivityLoginByPasswordBindingImpl.this.viewModel;

            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != null;

            // With no view model set yet, the typed phone number stays only in accountEdit.
            if (viewModelJavaLangObjectNull) {

                androidx.lifecycle.MutableLiveData<String> viewModelPhone = viewModel.getPhone();

                boolean viewModelPhoneJavaLangObjectNull = false;

                viewModelPhoneJavaLangObjectNull = (viewModelPhone) != null;

                if (viewModelPhoneJavaLangObjectNull) {

                    viewModelPhone.setValue(((String) (accountTemp)));
                }
            }
        }
    };
    /**
     * Copies passwordEdit's text into getPassword().
     */
    public InverseBindingListener passwordChangedCallback = new InverseBindingListener() {
        @Override
        public void onChange() {

            String passwordTemp = TextViewBindingAdapter.getTextString(passwordEdit);

            LoginViewModel viewModel = ActivityLoginByPasswordBindingImpl.this.viewModel;

            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != null;

            // Both the model and its password LiveData must be non-null for the edit to be stored.
            if (viewModelJavaLangObjectNull) {

                androidx.lifecycle.MutableLiveData<String> viewModelPassword = viewModel.getPassword();

                boolean viewModelPasswordJavaLangObjectNull = false;

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != null;

                if (viewModelPasswordJavaLangObjectNull) {

                    viewModelPassword.setValue(((String) (passwordTemp)));
                }
            }
        }
    };

    static {
        // Only the views without bindings are listed, at slots 5 to 11. The root and the four
        // bound views fill slots 0 to 4, so mapBindings is asked for 12 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 5);
        sViewsWithIds.put(R.id.view_content_bg, 6);
        sViewsWithIds.put(R.id.ll_phone, 7);
        sViewsWithIds.put(R.id.login_ll_psd, 8);
        sViewsWithIds.put(R.id.tvReg, 9);
        sViewsWithIds.put(R.id.tvPrivacyAgreement, 10);
        sViewsWithIds.put(R.id.tvUserAgreement, 11);
    }

    /**
     * This is the root view from slot 0. It is kept here because the base constructor has no
     * parameter for it.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once per binding and attached to loginButton on the first full pass.
     */
    public final View.OnClickListener loginClickListener;

    /**
     * Bit meanings: 0x1 password, 0x2 agreed, 0x4 phone, 0x8 view model replaced, 0x10 full
     * rebind. The initial -1 is replaced by the constructor's invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public ActivityLoginByPasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public ActivityLoginByPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of LiveData local fields, ids 0 to 2, which match the cases in
        // onFieldChange.
        super(bindingComponent, root, 3
                , (android.widget.CheckBox) bindings[4]
                , (android.widget.EditText) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.Button) bindings[3]
                , (android.widget.EditText) bindings[2]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[11]
                , (android.view.View) bindings[6]
        );
        this.agreeCheckBox.setTag(null);
        this.accountEdit.setTag(null);
        this.loginButton.setTag(null);
        this.passwordEdit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        this.loginClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x10 falls inside every mask in executeBindings, so it
            // alone reruns all reads, the listener setup and the setters.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel ViewModel) {
        // The field is stored before the flag is set. Bit 0x8 reruns all three LiveData reads but
        // not the listener setup, which needs 0x10.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies property id 1, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids follow the updateLiveDataRegistration calls in executeBindings: 0 password, 1
        // agreed, 2 phone. Returning true makes the library request a rebind; unknown ids return
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeViewModelAgreed((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelPhone((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModelAgreed(androidx.lifecycle.MutableLiveData<Boolean> ViewModel, int fieldId) {
        // fieldId 0 is what the library reports for a LiveData value change. Any other id is
        // ignored and returns false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelPhone(androidx.lifecycle.MutableLiveData<String> ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<String> ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change that arrives during this pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean agreedGet = false;
        java.lang.String passwordGet = null;
        androidx.lifecycle.MutableLiveData<Boolean> viewModelAgreed = null;
        com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel viewModel = this.viewModel;
        androidx.lifecycle.MutableLiveData<String> viewModelPhone = null;
        androidx.lifecycle.MutableLiveData<String> viewModelPassword = null;
        java.lang.String phoneGet = null;

        // 0x1f covers all five bits. Each inner mask adds 0x8 and 0x10 to one field bit, e.g. 0x19
        // = 0x10|0x08|0x01. So after setViewModel (flags 0x8) all three reads run, while a phone
        // change alone (0x4) reruns only the 0x1c block.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
                // Called even with null, so a LiveData from a previous model is unregistered. With
                // a model present, the new LiveData is observed and its changes arrive as local
                // field 0.
                updateLiveDataRegistration(0, viewModelPassword);


                if (viewModelPassword != null) {
                    // read viewModel.password.getValue()
                    passwordGet = viewModelPassword.getValue();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.agreed
                    viewModelAgreed = viewModel.getAgreed();
                }
                updateLiveDataRegistration(1, viewModelAgreed);


                // safeUnbox turns a missing LiveData or a null value into false, so the box shows
                // unchecked.
                agreedGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAgreed != null ? viewModelAgreed.getValue() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.phone
                    viewModelPhone = viewModel.getPhone();
                }
                updateLiveDataRegistration(2, viewModelPhone);


                if (viewModelPhone != null) {
                    // read viewModel.phone.getValue()
                    phoneGet = viewModelPhone.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // setChecked skips the call when the state already matches, so the write-back from
            // agreeCallback does not loop.
            CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, agreedGet);
        }
        // Only a full rebind (0x10) attaches the listeners, so they are installed on the pass
        // after construction. Replacing the view model alone does not reattach them.
        if ((dirtyFlags & 0x10L) != 0) {

            // agreeCallback is passed as the attribute-changed listener, so every check change is
            // pushed into the model.
            CompoundButtonBindingAdapter.setListeners(this.agreeCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener) null, agreeCallback);
            TextViewBindingAdapter.setTextWatcher(this.accountEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, phoneChangedCallback);
            this.loginButton.setOnClickListener(this.loginClickListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, passwordChangedCallback);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // TextViewBindingAdapter.setText leaves the field alone when the text is unchanged,
            // which keeps the watcher's write-back from resetting the text in a loop.
            TextViewBindingAdapter.setText(this.accountEdit, phoneGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.passwordEdit, passwordGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel viewModel = this.viewModel;


        viewModelJavaLangObjectNull = (viewModel) != null;
        // A click while no view model is set does nothing.
        if (viewModelJavaLangObjectNull) {


            viewModel.onLoginClick();
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR id 1 is "vm", the view model
        if (variableId != 1) {
            return false;
        }
        setViewModel((com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel) variable);
        return true;
    }
}
