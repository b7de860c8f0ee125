/*
 * Keeps the add-ledger screen's two text views in step with the view model's LiveData in both
 * directions. Every change ends in a dirty bit. setViewModel and the LiveData callbacks that reach
 * onFieldChange OR in their own flag, and invalidateAll resets the flags to the initial-binding
 * flag. executeBindings takes the flags and clears them under the lock, reads the view model once,
 * and updates only the views that those bits select. User edits flow back through the two
 * InverseBindingListeners into the same LiveData, and that change comes round to executeBindings
 * again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.mmjizhang.features.ledger.viewmodel.AddLedgerViewModel;
import com.zzlzd.lizhidian.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

/**
 * Binds the view model's inputExpression (the formula typed) and computeResult (its result)
 * LiveData to labelView and valueView in both directions.
 * See the flag mapping at the end of the class.
 */
public class ActivityAddLedgerBindingImpl extends ActivityAddLedgerBinding  {
    public static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the mapBindings array; slots 0 to 2 are missing here
     * because they hold the root, valueView and labelView, which are found by tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view_top_bg, 3);
        sViewsWithIds.put(R.id.view_type_bg, 4);
        sViewsWithIds.put(R.id.tvCancel, 5);
        sViewsWithIds.put(R.id.viewSelectType, 6);
        sViewsWithIds.put(R.id.tvIncomeType, 7);
        sViewsWithIds.put(R.id.tvExpend, 8);
        sViewsWithIds.put(R.id.clCompute, 9);
        sViewsWithIds.put(R.id.view_keyboard_bg, 10);
        sViewsWithIds.put(R.id.view_edit_bg, 11);
        sViewsWithIds.put(R.id.tv_remark, 12);
        sViewsWithIds.put(R.id.etRemark, 13);
        sViewsWithIds.put(R.id.view_compute_line, 14);
        sViewsWithIds.put(R.id.tvKeyboard1, 15);
        sViewsWithIds.put(R.id.tvKeyboard2, 16);
        sViewsWithIds.put(R.id.tvKeyboard3, 17);
        sViewsWithIds.put(R.id.tvKeyboardRemove, 18);
        sViewsWithIds.put(R.id.tvKeyboard4, 19);
        sViewsWithIds.put(R.id.tvKeyboard5, 20);
        sViewsWithIds.put(R.id.tvKeyboard6, 21);
        sViewsWithIds.put(R.id.tvKeyboardAdd, 22);
        sViewsWithIds.put(R.id.tvKeyboard7, 23);
        sViewsWithIds.put(R.id.tvKeyboard8, 24);
        sViewsWithIds.put(R.id.tvKeyboard9, 25);
        sViewsWithIds.put(R.id.tvKeyboardMinus, 26);
        sViewsWithIds.put(R.id.tvKeyboardPoint, 27);
        sViewsWithIds.put(R.id.tvKeyboard0, 28);
        sViewsWithIds.put(R.id.tvKeyboardToDay, 29);
        sViewsWithIds.put(R.id.ivCalendar, 30);
        sViewsWithIds.put(R.id.tvKeyboardSure, 31);
        sViewsWithIds.put(R.id.rv, 32);
    }

    // views
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public ActivityAddLedgerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 33 slots: index 0 for the root, and 1 to 32 for the two bound text views plus the views
        // listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    public ActivityAddLedgerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 2 observed local fields: 0 is inputExpression and 1 is computeResult, matching the
        // index passed to updateLiveDataRegistration.
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[9]
                , (EditText) bindings[13]
                , (ImageView) bindings[30]
                , (RecyclerView) bindings[32]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[28]
                , (TextView) bindings[15]
                , (TextView) bindings[16]
                , (TextView) bindings[17]
                , (TextView) bindings[19]
                , (TextView) bindings[20]
                , (TextView) bindings[21]
                , (TextView) bindings[23]
                , (TextView) bindings[24]
                , (TextView) bindings[25]
                , (TextView) bindings[22]
                , (TextView) bindings[26]
                , (TextView) bindings[27]
                , (ImageView) bindings[18]
                , (TextView) bindings[31]
                , (TextView) bindings[29]
                , (TextView) bindings[12]
                , (TextView) bindings[1]
                , (View) bindings[14]
                , (View) bindings[11]
                , (View) bindings[10]
                , (View) bindings[6]
                , (View) bindings[3]
                , (View) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tags on the bound views, which are the markers that mapBindings matched them
        // by.
        this.labelView.setTag(null);
        this.valueView.setTag(null);
        setRootTag(root);
        // Sets the initial-binding flag and requests the first pass, which reads both LiveData
        // values and attaches the text watchers.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing the flags under one lock means a change that arrives during this
            // pass sets new bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works on one view model even if setViewModel
        // runs in the meantime.
        final AddLedgerViewModel viewModel = this.viewModel;
        java.lang.String viewModelInputExpressionGetValue = null;
        java.lang.String viewModelComputeResultGetValue = null;
        LiveData viewModelInputExpressionGet = null;
        LiveData viewModelComputeResultGet = null;

        // 0xf covers flags 0 to 3. 0xd is inputExpression, viewModel and initial binding; 0xe is computeResult,
        // viewModel and initial binding. This way a new view model refreshes both texts.
        if ((dirtyFlags & 0xfL) != 0) {
                if ((dirtyFlags & 0xdL) != 0) {
                    viewModelInputExpressionGet = (viewModel != null) ? viewModel.getInputExpression() : null;
                    // Moves the slot 0 observer to this LiveData, or drops it when there is no
                    // view model; later value changes then reach onFieldChange with index 0.
                    updateLiveDataRegistration(0, viewModelInputExpressionGet);

                    if (viewModelInputExpressionGet != null) {
                        // getValue is null until a value has been set, and labelView then receives
                        // null text.
                        viewModelInputExpressionGetValue = (java.lang.String) viewModelInputExpressionGet.getValue();
                    }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    viewModelComputeResultGet = (viewModel != null) ? viewModel.getComputeResult() : null;
                    // Same registration for slot 1, so computeResult changes come back with index
                    // 1.
                    updateLiveDataRegistration(1, viewModelComputeResultGet);

                    if (viewModelComputeResultGet != null) {
                        viewModelComputeResultGetValue = (java.lang.String) viewModelComputeResultGet.getValue();
                    }
                }
        }
        // Example: a computeResult change sets only 0x2. 0x2 & 0xd is 0, so labelView is left
        // alone, while 0x2 & 0xe is 2, so valueView gets the new text.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, viewModelInputExpressionGetValue);
        }
        // Apart from the starting value, only invalidateAll sets 0x8. A new view model therefore
        // does not attach the watchers again, and the listeners read this.viewModel when they
        // fire, so they follow a replaced model.
        if ((dirtyFlags & 0x8L) != 0) {
            // attach the two-way text listeners once
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.labelView, null, null,
                    null, firstInputListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.valueView, null, null,
                    null, secondInputListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The adapter's setText does nothing when the text is unchanged, so when a user's own
            // edit is echoed back, the text is not written a second time.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, viewModelComputeResultGetValue);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: 0x8 on its own already passes the 0xd and 0xe masks and
            // the watcher step, so every pending bit is covered.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any flag is waiting for executeBindings, including the 0x8 that is set
            // before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int index, Object localFieldObject, int fieldId) {
        // The index is the local-field slot given to updateLiveDataRegistration: 0 is inputExpression
        // and 1 is computeResult.
        switch (index) {
            case 0:
                // Both slots were registered with MutableLiveData<String>, so this cast matches
                // what updateLiveDataRegistration was given.
                return onChangeViewModelInputExpression((MutableLiveData<java.lang.String>) localFieldObject, fieldId);
            case 1:
                return onChangeViewModelComputeResult((MutableLiveData<java.lang.String>) localFieldObject, fieldId);
        }
        // Any other slot index is not observed here, and it reports no change.
        return false;
    }

    public final boolean onChangeViewModelInputExpression(MutableLiveData<java.lang.String> ViewModelInputExpression, int fieldId) {
        switch (fieldId) {
            // LiveData changes arrive with fieldId 0. Setting 0x1 and returning true lets
            // ViewDataBinding schedule a rebind that refreshes labelView alone.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeViewModelComputeResult(MutableLiveData<java.lang.String> ViewModelComputeResult, int fieldId) {
        switch (fieldId) {
            // Same as above for computeResult: 0x2 selects only valueView.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable AddLedgerViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Sets flag 2, and the requestRebind below schedules the pass that registers both
            // observers against the new model.
            mDirtyFlags |= 0x4L;
        }
        // property id of "vm"
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Reverse binding for labelView. It does nothing when the view model or its inputExpression is null.
     */
    public InverseBindingListener firstInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text of labelView back into viewModel's inputExpression value
            java.lang.String inverseViewModelInputExpressionGet = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(labelView);
            // localize variables for thread safety
            boolean viewModelInputExpressionJavaLangObjectNull = false;
            AddLedgerViewModel viewModel = ActivityAddLedgerBindingImpl.this.viewModel;
            MutableLiveData<java.lang.String> viewModelInputExpressionGet = null;
            MutableLiveData<java.lang.String> viewModelInputExpression = null;

            viewModelInputExpressionJavaLangObjectNull = (viewModel) != (null);
            if (viewModelInputExpressionJavaLangObjectNull) {

                viewModelInputExpression = viewModel.getInputExpression();

                viewModelInputExpressionGet = ((viewModelInputExpression) != (null)) ? (viewModelInputExpression) : (null);

                // setValue, LiveData's main-thread setter, triggers the slot 0 observer, so the
                // edit returns to labelView through flag 0x1 on the next pass.
                if (viewModelInputExpressionGet != null) { viewModelInputExpressionGet.setValue((inverseViewModelInputExpressionGet)); }
            }
        }
    };
    /**
     * Same as firstInputListener, but for valueView and computeResult.
     */
    public InverseBindingListener secondInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text of valueView back into viewModel's computeResult value
            java.lang.String inverseViewModelComputeResultGet = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(valueView);
            // localize variables for thread safety
            boolean viewModelComputeResultJavaLangObjectNull = false;
            AddLedgerViewModel viewModel = ActivityAddLedgerBindingImpl.this.viewModel;
            MutableLiveData<java.lang.String> viewModelComputeResultGet = null;
            MutableLiveData<java.lang.String> viewModelComputeResult = null;

            viewModelComputeResultJavaLangObjectNull = (viewModel) != (null);
            if (viewModelComputeResultJavaLangObjectNull) {

                viewModelComputeResult = viewModel.getComputeResult();

                viewModelComputeResultGet = ((viewModelComputeResult) != (null)) ? (viewModelComputeResult) : (null);

                // Same round trip for this view, through slot 1 and flag 0x2 to valueView.
                if (viewModelComputeResultGet != null) { viewModelComputeResultGet.setValue((inverseViewModelComputeResultGet)); }
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): viewModel inputExpression
        flag 1 (0x2L): viewModel computeResult
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): initial binding
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR id 1 is "vm", the view model
        if (variableId != 1) {
            // Unknown variable ids get false, which tells the caller that this layout has no such
            // variable.
            return false;
        }
        // The cast throws ClassCastException if id 1 is given anything other than an
        // AddLedgerViewModel.
        setViewModel((AddLedgerViewModel) variable);
        return true;
    }
}
