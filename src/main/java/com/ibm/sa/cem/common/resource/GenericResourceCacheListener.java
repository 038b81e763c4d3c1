/*
 * Callback that GenericResourceCache runs on each add, update or delete.
 */
package com.ibm.sa.cem.common.resource;

public interface GenericResourceCacheListener {
	public void onEvent(GenericResourceCacheEvent event);
}
