/*
 * Binds the code-login layout. The view model's code LiveData is linked to codeEdit in both
 * directions, and taps on tvCode and loginButton go to sendCode and loginByCode. executeBindings
 * takes and clears the dirty bits under the lock. On any of the three bits it re-registers the
 * observer and copies the current code into codeEdit, and only the full-rebind bit attaches the
 * text watcher and the click listeners. User edits go back into the same LiveData through
 * codeChangedCallback.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel;
import com.zzlzd.lizhidian.R;

import app.generated.callback.ClickListener;
import app.generated.callback.OnClickListener;

/**
 * Binds the code-login layout to a LoginViewModel. Dirty bits: 0x1 is the observed LiveData, 0x2
 * is the view model and 0x4 is a full rebind.
 */
public class ActivityCodeLoginBindingImpl extends ActivityCodeLoginBinding implements ClickListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 4 to 8 come from view ids here; slots 0 to 3 are the root and the three bound
        // views, which are found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewTitle, 4);
        sViewsWithIds.put(R.id.ivBack, 5);
        sViewsWithIds.put(R.id.tv_phone_txt, 6);
        sViewsWithIds.put(R.id.tvTips, 7);
        sViewsWithIds.put(R.id.view_line, 8);
    }

    public final ConstraintLayout mboundView0;
    /**
     * executeBindings attaches primaryClickListener to tvCode and secondaryClickListener to
     * loginButton.
     */
    public final View.OnClickListener primaryClickListener;
    public final View.OnClickListener secondaryClickListener;
    // Writes the edited text back into the view model
    public InverseBindingListener codeChangedCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs from the text watcher on each codeEdit edit and reads the current text as a
            // String.
            String codeTemp = TextViewBindingAdapter.getTextString(codeEdit);
            LoginViewModel viewModel = ActivityCodeLoginBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel != null) ? true : false;
            if (viewModelJavaLangObjectNull) {


                boolean viewModelCodeJavaLangObjectNull = false;
                // The edited text goes into getCode(), the same LiveData that executeBindings
                // reads back into codeEdit.
                androidx.lifecycle.MutableLiveData<String> viewModelCode = viewModel.getCode();

                viewModelCodeJavaLangObjectNull = (viewModelCode) != null;
                if (viewModelCodeJavaLangObjectNull) {


                    // Setting the LiveData triggers its slot 0 observer, which marks 0x1, so the
                    // same text goes back to codeEdit on the next pass.
                    viewModelCode.setValue(((String) (codeTemp)));
                }
            }
        }
    };

    public long mDirtyFlags = -1L;

    public ActivityCodeLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: 0 is the root, 1 is tvCode, 2 is codeEdit, 3 is loginButton, and 4 to 8 come
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ActivityCodeLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: slot 0, which is the code LiveData.
        super(bindingComponent, root, 1
                , (android.widget.EditText) bindings[2]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.view.View) bindings[8]
                , (android.view.View) bindings[4]
        );
        // Clears the tags that mapBindings matched on the bound views and on the root.
        this.codeEdit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCode.setTag(null);
        this.loginButton.setTag(null);
        setRootTag(root);
        // listeners
        this.primaryClickListener = new OnClickListener(this, 1);
        // The 1 and 2 given to these listeners are the source ids that _internalCallbackOnClick
        // switches on.
        this.secondaryClickListener = new OnClickListener(this, 2);
        // Sets the full-rebind bit and schedules the first pass, which attaches the watcher and
        // the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, because 0x4 alone already selects every step of
            // executeBindings.
            mDirtyFlags = 0x4L;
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
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x2 falls inside 0x7, so the next pass reads the new model's code again but does not
            // attach the listeners a second time.
            mDirtyFlags |= 0x2L;
        }
        // Property id 1 is the same id that setVariable accepts for the view model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only observed field, and any other index reports no change.
            case 0:
                return onChangeViewModelCode((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModelCode(androidx.lifecycle.MutableLiveData<String> ViewModel, int fieldId) {
        switch (fieldId) {
            // LiveData updates arrive with fieldId 0. Marking 0x1 and returning true makes
            // ViewDataBinding schedule a rebind.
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
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags together under the lock keeps a change that arrives
            // during this pass for the following pass.
            mDirtyFlags = 0;
        }
        java.lang.String code = null;
        com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel viewModel = this.viewModel;
        androidx.lifecycle.MutableLiveData<String> viewModelCode = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                viewModelCode = viewModel.getCode();
            }
            // This runs even when viewModelCode is null, and in that case it drops the observer
            // left from an earlier model.
            updateLiveDataRegistration(0, viewModelCode);


            if (viewModelCode != null) {
                // getValue is null before any value has been set, and codeEdit then shows empty
                // text.
                code = viewModelCode.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.codeEdit, code);
        }
        // Example: after setViewModel only 0x2 is set, and 0x2 & 0x4 is 0, so the watcher and the
        // click listeners are not attached again.
        if ((dirtyFlags & 0x4L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.codeEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, codeChangedCallback);
            this.tvCode.setOnClickListener(this.primaryClickListener);
            this.loginButton.setOnClickListener(this.secondaryClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel viewModel = this.viewModel;


        // The listener passes its id as sourceId; the clicked view argument is not used.
        switch (sourceId) {
            // Id 1 is the tvCode click and id 2 the login click; with no view model set, a click
            // does nothing.
            case 1: {

                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {


                    viewModel.sendCode();
                }
                break;
            }
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {


                    viewModel.loginByCode();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR id 1 is "vm", the view model
        if (variableId != 1) {
            // Other ids get false, which tells the caller that this layout has no such variable.
            return false;
        }
        setViewModel((com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel) variable);
        return true;
    }
}
