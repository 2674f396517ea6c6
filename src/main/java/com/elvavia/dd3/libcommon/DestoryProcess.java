/*
 * Teardown callback that the command manager's destory method calls on each registered instance.
 */
package com.elvavia.dd3.libcommon;

public interface DestoryProcess
{
	public void onDestory();
}
