/*
 * Runs from ButterKnife.bind in BaseActivity.setContentView. It looks up R.id.toolbar as optional,
 * so a layout without one leaves toolbar null instead of failing, and unbind sets it back to null.
 */
package com.selvabex.base.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.gy.longjianglu2.R;

/**
 * Binds the optional toolbar of a BaseActivity's layout.
 */
public class BaseActivity$$ViewBinder<T extends BaseActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.toolbar, null);
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
    }
}
