package com.prinorio.lb_common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinorio.lb_common.utils.ToastUtils;

/**
 * Data binding page: the binding is inflated from getResourceId(); setupViewModel() runs before
 * initData() and initListener().
 * 数据绑定页面：setupViewModel() 在 initData()、initListener() 之前调用。
 */
public abstract class BaseVFragment<T extends ViewDataBinding> extends BaseFragment {
    private T vdBinding;
    private Dialog netDialog;

    protected abstract void setupViewModel();

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Replaces the base's plain inflate; the binding's root becomes mView.
        vdBinding = DataBindingUtil.inflate(inflater, getResourceId(), container, false);
        return vdBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The view's lifecycle rather than the fragment's, so observers stop when the view is
        // destroyed and do not pile up when it is recreated.
        vdBinding.setLifecycleOwner(getViewLifecycleOwner());
        // Runs before super, so initData and initListener already see the view model.
        setupViewModel();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows the view model's tips as toasts and its "show"/"hide" progress messages as the loading dialog.
     */
    public void initViewModeData(BaseViewMode vm) {
        // getViewLifecycleOwner throws outside onCreateView..onDestroyView, so call this from
        // setupViewModel or later.
        vm.getMTipMessage().observe(getViewLifecycleOwner(), ToastUtils::showToast);
        vm.getMProgressMessage().observe(getViewLifecycleOwner(), s -> {
            // Made at the first progress message, with the context from onAttach.
            if (netDialog == null) {
                netDialog = BaseActivity.createNetDialog(mContext);
            }
            if ("show".equals(s)) {
                netDialog.show();
            } else if ("hide".equals(s)) {
                netDialog.dismiss();
            }
        });
    }
}
