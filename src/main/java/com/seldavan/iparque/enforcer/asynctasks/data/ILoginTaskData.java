/*
 * Mutable pair of strings, a GCM id and a version; LoginTaskData implements it.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface ILoginTaskData {
	String getGCMId();

	String getVersion();

	void setGCMId(String GCMId);

	void setVersion(String version);
}
