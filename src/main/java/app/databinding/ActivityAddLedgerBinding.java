/*
 * Base binding for the add-ledger screen, extended by the implementation class. Its constructor
 * takes one argument for each view in the layout but keeps only labelView and valueView, the two
 * text views that the implementation binds and clears tags on. The other arguments are not stored
 * in any field. The view model is set through setViewModel, which the subclass implements to mark
 * the binding dirty and request a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.mmjizhang.features.ledger.viewmodel.AddLedgerViewModel;

public abstract class ActivityAddLedgerBinding extends ViewDataBinding {
    // views
    public final TextView labelView;
    // variables
    @androidx.annotation.Nullable
    public AddLedgerViewModel viewModel;
    public final TextView valueView;

    /**
     * _localFieldCount is the number of observed slots the subclass uses: 2 in
     * ActivityAddLedgerBindingImpl, one for each of its LiveData values.
     */
    public ActivityAddLedgerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout clCompute
            , EditText etRemark
            , ImageView ivCalendar
            , RecyclerView rv
            , TextView tvCancel
            , TextView labelView
            , TextView tvExpend
            , TextView tvIncomeType
            , TextView tvKeyboard0
            , TextView tvKeyboard1
            , TextView tvKeyboard2
            , TextView tvKeyboard3
            , TextView tvKeyboard4
            , TextView tvKeyboard5
            , TextView tvKeyboard6
            , TextView tvKeyboard7
            , TextView tvKeyboard8
            , TextView tvKeyboard9
            , TextView tvKeyboardAdd
            , TextView tvKeyboardMinus
            , TextView tvKeyboardPoint
            , ImageView tvKeyboardRemove
            , TextView tvKeyboardSure
            , TextView tvKeyboardToDay
            , TextView tvRemark
            , TextView valueView
            , View viewComputeLine
            , View viewEditBg
            , View viewKeyboardBg
            , View viewSelectType
            , View viewTopBg
            , View viewTypeBg) {
            super(_bindingComponent, _root, _localFieldCount);

        this.labelView = labelView;
        this.valueView = valueView;
    }

    /**
     * Nullable: with no view model, ActivityAddLedgerBindingImpl sets both texts to null, and its
     * reverse listeners skip the write.
     */
    public abstract void setViewModel(
            @androidx.annotation.Nullable AddLedgerViewModel viewModel);

}
