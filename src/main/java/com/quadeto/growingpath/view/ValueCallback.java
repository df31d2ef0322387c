/*
 * Declares the single callback through which a dialog hands its chosen value back to whoever
 * opened it.
 */
package com.quadeto.growingpath.view;

/**
 * Receives the value a dialog produced (an Integer, a Date, a Bundle, a HashMap, a PersonInfo or
 * a GrowingData, depending on the dialog). Every implementer returns 0.
 */
public interface ValueCallback {

	int onResult(Object value);
}
