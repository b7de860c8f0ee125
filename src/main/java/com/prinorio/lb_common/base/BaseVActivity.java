package com.prinorio.lb_common.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding screen: the binding is inflated from getLayoutId() before setupViewModel(), then
 * initData() and listener() run.
 * 数据绑定页面：先从 getLayoutId() 生成绑定，再调用 setupViewModel()。
 */
public abstract class BaseVActivity<T extends ViewDataBinding> extends BaseActivity {
    private T vdBinding;

    protected abstract int getLayoutId();

    protected abstract void setupViewModel();

    @Override
    protected void setLayoutView() {
        // This replaces the base's plain layout step, so the binding exists before EventBus
        // registration and initData.
        vdBinding = DataBindingUtil.setContentView(this, getLayoutId());
        // Without a lifecycle owner, LiveData in layout expressions would not update the views.
        vdBinding.setLifecycleOwner(this);
        setupViewModel();
    }

    public T getVdBinding() {
        return vdBinding;
    }

    /**
     * Shows the view model's tips as toasts and its "show"/"hide" progress messages as the loading dialog.
     */
    public void initViewModeData(BaseViewMode vm) {
        vm.getMTipMessage().observe(this, this::showTips);
        vm.getMProgressMessage().observe(this, s -> {
            // Any value other than "show" or "hide" is ignored.
            if ("show".equals(s)) {
                showNetDialog();
            } else if ("hide".equals(s)) {
                dismissNetDialog();
            }
        });
    }
}
