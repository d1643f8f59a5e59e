package com.selvabex.wcf;

import com.selvabex.base.Variables;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SoapObjectCreater {
	/**
	 * Builds a SOAP request whose parameter names and types come from the methodName entry in
	 * Variables.wcfJson; objs must follow that entry's order.
	 */
	public static SoapObject create(String NS, String mothodName, Object[] objs) {
		SoapObject request = new SoapObject(NS, mothodName);
		LinkedHashMap<String, String> map = serviceJsonParser(mothodName);
		addParameters(request, map, objs);
		return request;
	}

	/**
	 * The insertion order of the map pairs names with objs by index. Unparsable JSON or an absent
	 * method throws; a repeated paramName keeps its first position but the last type.
	 */
	private static LinkedHashMap<String, String> serviceJsonParser(
			String mothodName) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(Variables.wcfJson);
			JSONArray list = obj.getJSONArray(mothodName);
			for (int i = 0; i < list.length(); i++) {
				JSONObject param = list.getJSONObject(i);

				String paramType = param.getString("paramType");
				String paramName = param.getString("paramName");
				System.out.println(paramName + "--------" + paramType);
				map.put(paramName, paramType);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(mothodName, e);
		}
		return map;
	}

	private static void addParameters(SoapObject request,
			LinkedHashMap<String, String> map, Object[] objs) {
		// A count mismatch throws instead of sending a request, so the caller reports a failure.
		if (map.size() != objs.length) {
			throw new IllegalArgumentException("wrong parameter count");
		}
		int i = 0;
		for (String k : map.keySet()) {
			// A null value is added as is, whatever its declared type.
			if (objs[i] == null) {
				System.out.println(i + "");
				request.addProperty(k, objs[i]);
			} else {
				String type = map.get(k);
				if (type.equals("string")) {
					request.addProperty(k, String.valueOf(objs[i]));
				}
				// Goes through the string form, so "42" and 42 both become Integer 42; an
				// unparsable value adds no property.
				if (type.equals("int")) {
					try {
						request.addProperty(k,
								Integer.valueOf(String.valueOf(objs[i])));
						System.out.println("\ufffd\ufffd\ufffd\u0435\ufffd");
					} catch (NumberFormatException e) {
						System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					}
				}
				// Types other than string, int and base64Binary add no property.
				if (type.equals("base64Binary")) {
					request.addProperty(k, String.valueOf(objs[i]));
				}
			}
			i++;
		}
	}
}
