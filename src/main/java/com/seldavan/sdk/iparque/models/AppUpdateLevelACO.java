package com.seldavan.sdk.iparque.models;

/**
 * Update level of an app release (see AppReleaseACO).
 */
public class AppUpdateLevelACO {
}
