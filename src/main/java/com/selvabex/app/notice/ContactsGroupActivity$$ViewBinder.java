/*
 * ButterKnife binder for the group screen. It looks up the pull-to-refresh expandable list by id
 * into ex_refresh_lv after the base binding, and unbind nulls that field.
 */
package com.selvabex.app.notice;

import android.view.View;

import butterknife.ButterKnife;

import com.gy.longjianglu2.R;
import com.selvabex.base.activity.BaseActivity$$ViewBinder;

public class ContactsGroupActivity$$ViewBinder<T extends ContactsGroupActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // This throws if the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.ex_refresh_lv, "field 'ex_refresh_lv'");
        target.ex_refresh_lv = finder.castView(view, R.id.ex_refresh_lv, "field 'ex_refresh_lv'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.ex_refresh_lv = null;
    }
}
