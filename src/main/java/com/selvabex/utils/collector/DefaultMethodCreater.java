/*
 * Factory for the stock strategies used with ParamsCollector. They are a plain toString collector,
 * a trimmed-EditText-text collector, and a non-empty check on trimmed EditText text that reports a
 * caller-given tip.
 */
package com.selvabex.utils.collector;

import android.text.TextUtils;
import android.widget.EditText;

public class DefaultMethodCreater {	
	public static CollectMethod fromString(){
		CollectMethod method = new CollectMethod() {			
			@Override
			public Object from(Object obj) {
				return obj.toString();
			}
		};
		return method;
	}
	
	public static CollectMethod fromEditText(){
		CollectMethod method = new CollectMethod() {			
			@Override
			public Object from(Object obj) {
				// Throws ClassCastException if the registered source is not an EditText.
				EditText editText = (EditText) obj;
				return editText.getText().toString().trim();
			}
		};
		return method;
	}
	
	public static LegalityMethod judgeEditText(final String tip){
		LegalityMethod method = new LegalityMethod() {			
			@Override
			public boolean isLegal(Object obj) {
				EditText edtText = (EditText) obj;
				String text = edtText.getText().toString().trim();
				// Whitespace-only input counts as empty because the text is trimmed first.
				return !TextUtils.isEmpty(text);
			}
			@Override
			public String getIllegalTip() {
				return tip;
			}
		};
		return method;
	}
}
