/*
 * A single method that carries the chosen person.
 */
package com.quadeto.growingpath.view;

import com.quadeto.growingpath.PersonInfo;

/**
 * Receives the result as a PersonInfo.
 */
public interface PersonPickCallback {

	void onResult(PersonInfo personInfo);
}
