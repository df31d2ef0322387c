/*
 * The contract a WheelView calls after its current item moves.
 */
package com.quadeto.growingpath.view;

/**
 * Told when the current item of a WheelView changes.
 */
public interface WheelListener {

	void onChanged(WheelView wheel, int oldIndex, int newIndex);
}
