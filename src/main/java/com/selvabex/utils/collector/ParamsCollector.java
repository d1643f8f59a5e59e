/*
 * Gathers call arguments from registered sources (strings, EditTexts, or any object with a custom
 * collector) into an array ordered by the parameter names given to the constructor. isLegal checks
 * sources in registration order and toasts the tip of the first one that fails. getParams writes
 * each source's value into its named slot, so constructor names never registered stay as empty
 * strings.
 */
package com.selvabex.utils.collector;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsCollector{
	private Context context;
	/**
	 * Keyed by source object: registering the same object twice keeps only the last registration,
	 * at the original position.
	 */
	private LinkedHashMap<Object, CollectorInfo> map = new LinkedHashMap<Object, CollectorInfo>();
	private LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
	
	public ParamsCollector(Context context,String[] params) {
		this.context = context;
		for (int i = 0; i < params.length;i++){
			paramsMap.put(params[i], "");//通过paramsMap保证参数顺序
		}
	}
	
	public void register(String string,String param){
		register(string, param, DefaultMethodCreater.fromString(), null);
	}
	
	public void register(EditText editText,String param,String tip){
		register(editText, param, DefaultMethodCreater.fromEditText(), DefaultMethodCreater.judgeEditText(tip));
	}
	
	public void register(EditText editText,String param){
		register(editText, param, DefaultMethodCreater.fromEditText(), null);
	}
	
	public void register(Object obj,String param,CollectMethod collectMethod,LegalityMethod legalityMethod){
		map.put(obj, new CollectorInfo(param, collectMethod, legalityMethod));
	}

	public boolean isLegal(){
		boolean flag = false;
		for (Map.Entry<Object, CollectorInfo> entry : map.entrySet()) {
			Object obj = entry.getKey();
			CollectorInfo collectorInfo = entry.getValue();
			// Sources registered without a validator always pass.
			if (collectorInfo.legalityMethod == null){
				continue;
			}
			if (collectorInfo.legalityMethod.isLegal(obj)){
				continue;
			}
			Toast.makeText(context, collectorInfo.legalityMethod.getIllegalTip(), Toast.LENGTH_SHORT).show();
			flag = false;
			return flag;
		}
		flag = true;
		return flag;
	}
	
	public Object[] getParams(){
		for (Map.Entry<Object, CollectorInfo> entry : map.entrySet()) {
			Object obj = entry.getKey();
			CollectorInfo collectorInfo = entry.getValue();
			Object param = collectorInfo.collectMethod.from(obj);
			// A name missing from the constructor list is appended at the end, making the array
			// longer. Example: names {a, b} with sources registered for b and c give ["", bValue,
			// cValue]. Collected values stay in paramsMap between calls.
			paramsMap.put(collectorInfo.paramName, param);		
		}
		Object[] params = new Object[paramsMap.size()];
		int i = 0;
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			params[i] = entry.getValue();
			i++;
		}
		return params;
	}
	
	private class CollectorInfo{
		public String paramName;
		public CollectMethod collectMethod;
		public LegalityMethod legalityMethod;		
		public CollectorInfo(String paramName,CollectMethod collectMethod,LegalityMethod legalityMethod) {
			this.paramName =paramName;
			this.collectMethod = collectMethod;
			this.legalityMethod = legalityMethod;
		}
	}
}
