/*
 * Connects UserCenterActivity to its layout. The head image, user type and name views are looked
 * up by id and cast into the activity's fields. The head-setting and logout views get click
 * handlers that call sethead and setexit. The base binder runs first in both bind and unbind, and
 * unbind then clears the three view fields.
 */
package com.selvabex.app.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gy.longjianglu2.R;
import com.selvabex.base.activity.BaseActivity$$ViewBinder;

public class UserCenterActivity$$ViewBinder<T extends UserCenterActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // One local variable is reused for each lookup; findRequiredView fails if an id is
        // missing, so all five ids must exist in the layout.
        View view;
        view = finder.findRequiredView(source, R.id.user_center_head, "field 'head'");
        // castView checks that the found view has the field's type before it is assigned.
        target.head = (ImageView) finder.castView(view, R.id.user_center_head, "field 'head'");
        view = finder.findRequiredView(source, R.id.user_center_type, "field 'type'");
        target.type = (TextView) finder.castView(view, R.id.user_center_type, "field 'type'");
        view = finder.findRequiredView(source, R.id.user_center_name, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.user_center_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.user_center_head_setting, "method 'sethead'");
        // The debouncing listener drops clicks in quick succession, so a double tap does not open
        // the avatar source dialog twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.sethead();
                    }
                });
        view = finder.findRequiredView(source, R.id.user_center_exit_loading, "method 'setexit'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.setexit();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Only the fields set in bind are nulled, so the activity keeps no reference to these
        // three views after unbinding.
        target.head = null;
        target.type = null;
        target.name = null;
    }
}
