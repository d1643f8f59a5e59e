/*
 * ButterKnife binder for the search screen. It binds the clearable text field into clear_et after
 * the base binding, and unbind nulls it again.
 */
package com.selvabex.app.notice;

import android.view.View;

import butterknife.ButterKnife;

import com.gy.longjianglu2.R;
import com.selvabex.base.activity.BaseActivity$$ViewBinder;

public class ContactsSearchActivity$$ViewBinder<T extends ContactsSearchActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // This throws if the layout lacks clear_et, naming the field in the error.
        view = finder.findRequiredView(source, R.id.clear_et, "field 'clear_et'");
        target.clear_et = finder.castView(view, R.id.clear_et, "field 'clear_et'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.clear_et = null;
    }
}
