/*
 * Plain mutable holder for a GCM id and a version string; each field stays null until its setter
 * is called.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public class LoginTaskData implements ILoginTaskData {
	private String GCMId;
	private String version;

	@Override
	public String getGCMId() {
		return GCMId;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setGCMId(String GCMId) {
		this.GCMId = GCMId;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
}
