/*
 * Attaches a click handler to the login button that calls LoginActivity.setLogin, after the base
 * binder has done its own binding. Unbind has no field of its own to clear.
 */
package com.selvabex.app.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gy.longjianglu2.R;
import com.selvabex.base.activity.BaseActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.login_bt, "method 'setLogin'");
        // ButterKnife's debouncing listener drops extra clicks that arrive in quick succession, so
        // a fast double tap runs setLogin once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.setLogin();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

    }
}
