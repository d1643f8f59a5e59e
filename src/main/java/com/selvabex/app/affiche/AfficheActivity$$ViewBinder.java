/*
 * Binds AfficheActivity's pull-to-refresh list field to the view with id notice_refresh_lv and
 * clears that field on unbind. In both directions the base binder handles the inherited fields
 * first.
 */
package com.selvabex.app.affiche;

import android.view.View;

import butterknife.ButterKnife;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.base.activity.BaseActivity$$ViewBinder;

public class AfficheActivity$$ViewBinder<T extends AfficheActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the given description if the layout has no view with this
        // id.
        view = finder.findRequiredView(source, R.id.notice_refresh_lv, "field 'refresh_lv'");
        target.refresh_lv = (PullToRefreshListView) finder.castView(view, R.id.notice_refresh_lv, "field 'refresh_lv'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.refresh_lv = null;
    }
}
