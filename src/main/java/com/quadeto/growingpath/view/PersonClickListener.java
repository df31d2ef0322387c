/*
 * Reads the PersonInfo from the tapped view's tag and records its id as the selector's selection.
 * It then highlights that id through PersonSelector.highlightPerson and hands the person to the
 * optional listener. A view without a tag is ignored.
 */
package com.quadeto.growingpath.view;

import android.view.View;

import com.quadeto.growingpath.PersonInfo;

/**
 * A tap on a slot of the strip selects the person it shows and reports it to the listener.
 */
final class PersonClickListener implements View.OnClickListener {
	private PersonSelector selector;

	PersonClickListener(PersonSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onClick(View v) {
		// populate puts the slot's person in its tag.
		PersonInfo person = (PersonInfo)v.getTag();
		if (person == null) {
			return;
		}
		selector.selectedId = person.getId();
		PersonSelector.highlightPerson(selector, person.getId());
		if (selector.listener != null) {
			selector.listener.onResult(person);
		}
	}
}
