/*
 * Callback contract for forwarding an activity's result codes and intent to registered listeners.
 */
package com.elvavia.dd3.libcommon;

import android.content.Intent;

public interface ActivityResultProcess
{
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
