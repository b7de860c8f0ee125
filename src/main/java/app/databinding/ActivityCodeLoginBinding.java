package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel;

/**
 * Base class for the code-login layout. It stores only the views the subclass binds or listens
 * on, plus the view model.
 */
public abstract class ActivityCodeLoginBinding extends ViewDataBinding {
    /**
     * These three are kept because the subclass sets text on codeEdit and click listeners on
     * tvCode and loginButton.
     */
    public final EditText codeEdit;
    public final TextView tvCode;
    public final TextView loginButton;
    /**
     * Left non-final, so setViewModel can swap it; the callbacks read it again on each use.
     */
    public LoginViewModel viewModel;

    /**
     * Argument order must match the casts in ActivityCodeLoginBindingImpl, for example tvCode is
     * bindings[1] and codeEdit is bindings[2].
     */
    public ActivityCodeLoginBinding(Object component, View root, int i
            , EditText codeEdit
            , ImageView ivBack
            , TextView tvCode
            , TextView loginButton
            , TextView tvPhoneTxt
            , TextView tvTips
            , View viewLine
            , View viewTitle){
        // The value i is the count of observed fields (1 in ActivityCodeLoginBindingImpl).
        super(component, root, i);
        this.codeEdit = codeEdit;
        this.tvCode = tvCode;
        this.loginButton = loginButton;
    }

    public abstract void setViewModel(LoginViewModel viewModel);

}
