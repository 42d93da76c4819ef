/*
 * A callback that receives an integer result when a list refresh finishes.
 */
package com.garnera.cathobo.util;

public interface RefreshListCallback {
	void refreshDone(int result);
}
