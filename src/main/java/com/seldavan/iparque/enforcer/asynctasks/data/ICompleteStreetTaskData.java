/*
 * Contract exposing a single read-only integer start street id.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface ICompleteStreetTaskData {
	int getStartStreetId();
}
