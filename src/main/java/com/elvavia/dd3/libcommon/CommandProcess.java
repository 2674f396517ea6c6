/*
 * Handler for one named command: it takes the parsed data object and returns an optional JSON
 * reply.
 */
package com.elvavia.dd3.libcommon;

import org.json.JSONObject;

public interface CommandProcess
{
	public JSONObject Invoke(JSONObject data);
}
