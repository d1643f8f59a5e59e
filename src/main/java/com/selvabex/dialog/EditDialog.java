package com.selvabex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.gy.longjianglu2.R;

/**
 * A text entry with cancel and send (R.id.popu_ok); the send click goes to the
 * OnEditDialogListener, cancel closes the dialog.
 */
public class EditDialog extends MyDialog {

	private OnEditDialogListener onEditDialogListener;

	public EditDialog(Context context) {
		super(context, R.layout.misc_edit_dialog,
				new int[]{R.id.popu_edit, R.id.popu_cancel, R.id.popu_ok},
				new int[]{R.id.popu_cancel, R.id.popu_ok});
		setOnCustomDialogListener(new OnCustomDialogListener() {
			@Override
			public void onClick(View v, AbstractDialog dialog) {
				if (v.getId() == R.id.popu_cancel) {
					dismiss();
				} else if (onEditDialogListener != null) {
					onEditDialogListener.OnClick(v);
				}
			}
		});
	}

	public void setOnEditDialogListener(OnEditDialogListener onEditDialogListener) {
		this.onEditDialogListener = onEditDialogListener;
	}

	/**
	 * The text entered, trimmed.
	 */
	public String getEditContent() {
		return getView(EditText.class, R.id.popu_edit).getText().toString().trim();
	}

	public interface OnEditDialogListener {
		void OnClick(View v);
	}
}
