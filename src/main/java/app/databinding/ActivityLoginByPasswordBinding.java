/*
 * Declares the abstract binding for the password login screen. A subclass passes in the views it
 * mapped along with the observed-field count, and implements setViewModel. That implementation has
 * to store the model in viewModel, because the subclass's text and checkbox callbacks read that
 * field to push edits back.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alvanix.mmjizhang.features.login.viewmodel.LoginViewModel;

/**
 * Base class for the login layout. It keeps the four views that ActivityLoginByPasswordBindingImpl binds, plus the view
 * model.
 */
public abstract class ActivityLoginByPasswordBinding extends ViewDataBinding {
    public final CheckBox agreeCheckBox;
    public final EditText accountEdit;
    public final Button loginButton;
    public final EditText passwordEdit;
    /**
     * This field is not final and is read without locking. It stays null until setViewModel runs,
     * and while it is null the subclass's callbacks keep edits only in the views.
     */
    public LoginViewModel viewModel;

    public ActivityLoginByPasswordBinding(Object component, View root, int i
            , CheckBox agreeCheckBox
            , EditText accountEdit
            , ImageView ivBack
            , LinearLayout llPhone
            , LinearLayout loginLlPsd
            , Button loginButton
            , EditText passwordEdit
            , TextView tvPrivacyAgreement
            , TextView tvReg
            , TextView tvUserAgreement
            , View viewContentBg){
        // The value i is the observed-field count (3 in ActivityLoginByPasswordBindingImpl).
        super(component, root, i);
        this.agreeCheckBox = agreeCheckBox;
        this.accountEdit = accountEdit;
        this.loginButton = loginButton;
        this.passwordEdit = passwordEdit;
    }

    public abstract void setViewModel(LoginViewModel viewModel);

}
