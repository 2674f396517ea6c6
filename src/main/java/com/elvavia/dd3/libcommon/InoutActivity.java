/*
 * Methods the host activity must provide, since the wrapper casts the activity to this type.
 */
package com.elvavia.dd3.libcommon;

import org.json.JSONObject;

public interface InoutActivity
{
	String CallToSDK(String data);
	void CallFromSDK(String func_name, JSONObject data);
	String DOLuaCode(String code);
}
