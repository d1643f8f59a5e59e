/*
 * Wires the recipient-chooser screen's views and click handlers for ButterKnife. bind finds the
 * loading view and the two selected-count labels by id, casts them into the activity's fields, and
 * routes clicks on the teacher and student entries to setteacher and setstudent. unbind runs the
 * base unbind first and then nulls the same three fields.
 */
package com.selvabex.app.notice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gy.longjianglu2.R;
import com.selvabex.base.activity.BaseActivity$$ViewBinder;

public class ChooesContactsActivity$$ViewBinder<T extends ChooesContactsActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView throws if the layout lacks this id, and the quoted description names
        // the field in that error.
        view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
        target.loadingView = finder.castView(view, R.id.loadingView, "field 'loadingView'");
        view = finder.findRequiredView(source, R.id.notifcation_chooes_teacher_num, "field 'teacher_num'");
        target.teacher_num = finder.castView(view, R.id.notifcation_chooes_teacher_num, "field 'teacher_num'");
        view = finder.findRequiredView(source, R.id.notifcation_chooes_student_num, "field 'student_num'");
        target.student_num = finder.castView(view, R.id.notifcation_chooes_student_num, "field 'student_num'");
        view = finder.findRequiredView(source, R.id.notifcation_index_teacher, "method 'setteacher'");
        // The debouncing listener ignores a second click that arrives before the first one has
        // been handled, so a quick double tap calls setteacher only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setteacher();
            }
        });
        view = finder.findRequiredView(source, R.id.notifcation_index_student, "method 'setstudent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setstudent();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Only the fields are cleared. The click listeners set in bind stay on their views.
        target.loadingView = null;
        target.teacher_num = null;
        target.student_num = null;
    }
}
