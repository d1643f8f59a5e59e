/*
 * Lets the user edit one text passed in "content", with the "hint" and "title" extras shaping the
 * screen. The toolbar's OK item (position 2) puts the trimmed text back into the received extras
 * and finishes with RESULT_OK, so every extra the caller sent comes back alongside the new text.
 */
package com.selvabex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gy.longjianglu2.R;
import com.selvabex.base.activity.BaseActivity;
import com.selvabex.view.SQToolBar;

/**
 * Description :
 * 编辑一段文字(标题、内容、图片描述),确认后以"content"返回,"position"原样带回
 */
public class EditTextActivity extends BaseActivity {

    private EditText edit_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        initSQToolbar();
    }

    private void initSQToolbar() {
        final Bundle b = getIntent().getExtras();
        edit_et = (EditText) findViewById(R.id.edit_text_et);
        edit_et.setHint(b.getString("hint"));
        edit_et.setText(b.getString("content"));
        // Puts the cursor after the last character, so typing continues the given text.
        edit_et.setSelection(edit_et.length());
        assert toolbar != null;
        toolbar.setTitle(b.getString("title"));
        toolbar.addMenuText(2, R.string.ok);
        toolbar.setOnMenuClickListener(new SQToolBar.OnMenuClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == 2) {
                    // The caller's extras go back with the new text, so "position" returns as sent.
                    b.putString("content", edit_et.getText().toString().trim());
                    Intent data = new Intent();
                    data.putExtras(b);
                    setResult(RESULT_OK, data);
                    onPageBack();
                }
            }
        });
    }
}
