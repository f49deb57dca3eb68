/*
 * Contract for classes that build an object of type T from a JSONObject.
 */
package com.braneria.sdk;

import org.json.JSONException;
import org.json.JSONObject;

interface JsonParser<T> {

	public T parse(JSONObject obj) throws JsCalendarRepeatRule.InvalidRuleException, JSONException;
}
