/*
 * Gives each fragment page one setup path: onAttach keeps the context, onCreateView inflates
 * through the overridable inflateView, and onViewCreated runs data setup and listeners, then
 * registers with EventBus. Registration lasts as long as the view, not the fragment, and happens
 * only when the runtime class or a superclass declares a @Subscribe method, as this class declares
 * none.
 */
package com.prinorio.lb_common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base page: the view is inflated from getResourceId(), then initData() and initListener() run.
 * 基础页面：从 getResourceId() 生成视图后调用 initData()、initListener()。
 */
public abstract class BaseFragment extends Fragment {
    protected View mView;
    protected Context mContext;

    protected abstract int getResourceId();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflateView(inflater, container);
        return mView;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true would add it twice.
        return inflater.inflate(getResourceId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
        // Registered last, so events posted during initData or initListener do not reach this
        // page.
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * EventBus throws when registering an object whose class has no @Subscribe method.
     */
    private static boolean hasSubscriber(Object subscriber) {
        // Walks up the hierarchy because getDeclaredMethods sees only one class's own methods;
        // e.g. a page whose parent class holds the handler matches on the second step.
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
