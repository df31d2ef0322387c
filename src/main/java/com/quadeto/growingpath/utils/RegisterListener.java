/*
 * A callback pair: failure carries no details, while success carries the version data and the
 * displayAD flag.
 */
package com.quadeto.growingpath.utils;

/**
 * Result of the registration request. newVer and newApk are null when the server names no newer
 * version.
 */
public interface RegisterListener {
	void onRegisterFailed();

	void onRegisterSuccess(String newVer, String newApk, String verRemark, boolean displayAD);
}
