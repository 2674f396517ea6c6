/*
 * Listener pair that processStart and processStop call on each registered instance, in
 * registration order.
 */
package com.elvavia.dd3.libcommon;

public interface StartStopProcess
{
	public void onStart();
	public void onStop();
}
