/*
 * Tells whether a sender is idle or has a request in flight.
 */
package com.quadeto.growingpath.utils;

public enum RequestStatus {
	NOTHING, REQUESTING
}
