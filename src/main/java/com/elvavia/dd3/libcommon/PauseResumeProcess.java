/*
 * Listener pair that processPause and processResume call on each registered instance, in
 * registration order.
 */
package com.elvavia.dd3.libcommon;

public interface PauseResumeProcess
{
	public void onPause();
	public void onResume();
}
