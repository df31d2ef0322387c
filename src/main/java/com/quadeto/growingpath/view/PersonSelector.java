/*
 * Shows a window of up to four persons from a list in fixed slots, starting at firstIndex, and
 * draws the person whose id equals selectedId on a pressed background. setPersons stores the list
 * and fills the slots from index 0. populate redraws the window and records the start index and
 * the selection, and scroll moves the window by one person. Each filled slot keeps its PersonInfo
 * as its view tag, which highlightPerson reads back. Left and right arrow buttons show whether
 * more persons lie before or after the window, and a handler posts a task 2000 ms later to fade
 * them.
 */
package com.quadeto.growingpath.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeto.growingpath.PersonInfo;
import com.quadeto.growingpath.R;

import java.util.ArrayList;

public class PersonSelector extends RelativeLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {
	
	private View rootView;
	private LinearLayout personList;	
	private View switcher;
	
	RelativeLayout personOne;
	RelativeLayout personTwo;
	RelativeLayout personThree;	
	RelativeLayout personFour;
	
	Button leftButton;
	Button rightButton;
	
	ImageView backgroundOne;
	ImageView backgroundTwo;
	ImageView backgroundThree;
	ImageView backgroundFour;
	
	/**
	 *	only 4 persons can be shown on the screen
	 */
	private final int visibleCount = 4;
	
	private GestureDetector gestureDetector;
	
	private final int arrowFadeDelay = 2000;
	
	/**
	 * Id of the highlighted person, -1 until set; firstIndex is the list position shown in the
	 * first slot.
	 */
	int selectedId = -1;
	int firstIndex = 0;
	
	/**
	 * Null until setPersons; populate and refresh return false while it is null.
	 */
	ArrayList<PersonInfo> persons;
	
	Handler handler = null;
	
	PersonPickCallback listener = null;	

	public PersonSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		rootView = LayoutInflater.from(context).inflate(R.layout.person_selector, this, true);
		personList = (LinearLayout)rootView.findViewById(R.id.rl_person_list);
		
		personOne = (RelativeLayout)rootView.findViewById(R.id.rl_person_one);
		personTwo = (RelativeLayout)rootView.findViewById(R.id.rl_person_two);
		personThree = (RelativeLayout)rootView.findViewById(R.id.rl_person_three);
		personFour = (RelativeLayout)rootView.findViewById(R.id.rl_person_four);
		
		switcher = rootView.findViewById(R.id.rl_switcher);		
		
		leftButton = (Button)rootView.findViewById(R.id.bt_switcher_left);
		rightButton = (Button)rootView.findViewById(R.id.bt_switcher_right);
		
		// These lookups go through this view rather than rootView; inflating with attachToRoot
		// true returns this layout, so both find the same children.
		backgroundOne = (ImageView)findViewById(R.id.iv_personbg_one);
		backgroundTwo = (ImageView)findViewById(R.id.iv_personbg_two);
		backgroundThree = (ImageView)findViewById(R.id.iv_personbg_three);
		backgroundFour = (ImageView)findViewById(R.id.iv_personbg_four);
		
		// The listener fields are declared below the constructor, but Java runs field initializers
		// before the constructor body, so they are already built here.
		personOne.setOnClickListener(personListener);
		personTwo.setOnClickListener(personListener);
		personThree.setOnClickListener(personListener);
		personFour.setOnClickListener(personListener);
		
		leftButton.setOnClickListener(this.switcherListener);
		rightButton.setOnClickListener(this.switcherListener);
		
		// Bound to the creating thread's looper, so the arrow tasks posted by showArrows run on
		// that thread.
		handler = new Handler();
	}
	
	private OnClickListener switcherListener = new SwitcherClickListener(this);	
	
	private OnClickListener personListener = new PersonClickListener(this);
	
	/**
	 * scroll the list by one person, forward or backward.
	 */
	static void scroll(PersonSelector selector, boolean forward) {
		// Forward moves only while more than four persons remain from firstIndex: with 6 persons,
		// firstIndex 1 leaves 5 and moves to 2, while firstIndex 2 leaves 4 and stays. Backward
		// stops at 0. The arrows are not updated here.
		if (forward) {
			if (selector.persons.size() - selector.firstIndex > selector.visibleCount) {
				selector.populateFrom(selector.firstIndex + 1);
			}
		} else if (selector.firstIndex > 0) {
			selector.populateFrom(selector.firstIndex - 1);
		}
	}
	
	/**
	 * Redraws from a new start index and keeps the current selection.
	 */
	private boolean populateFrom(int firstIndex) {
		return populate(firstIndex, this.selectedId);
	}
	
	/**
	 * mark the shown person with the given id as selected.
	 */
	static void highlightPerson(PersonSelector selector, int personId) {
		RelativeLayout personLayout = null;
		ImageView personBg = null;
		
		// Walks the four slots in order and stops at the first one whose tag is null, a slot
		// populate never filled; it changes backgrounds only and leaves selectedId as it is.
		for (int i = 0; i < selector.visibleCount; i++) {
			switch (i) {
			case 0:
				personLayout = selector.personOne;
				personBg = selector.backgroundOne;
				break;
				
			case 1:
				personLayout = selector.personTwo;
				personBg = selector.backgroundTwo;
				break;
				
			case 2:
				personLayout = selector.personThree;
				personBg = selector.backgroundThree;
				break;
				
			case 3:
				personLayout = selector.personFour;
				personBg = selector.backgroundFour;
				break;
				
			default:
				break;
			}
			
			PersonInfo person = (PersonInfo)personLayout.getTag();
			if (person == null) {
				break;
			}
			
			if (person.getId() == personId) {
				personBg.setBackgroundResource(R.drawable.headportrait_press);
			} else {
				personBg.setBackgroundResource(R.drawable.headportrait_normal);
			}
		}
	}
	
	private Runnable arrowFadeTask = new ArrowFadeTask(this);
	
	Runnable arrowHideTask = new ArrowHideTask(this);
	
	public final void setListener(PersonPickCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Redraws the current window, e.g. after entries in the stored list change; returns false when
	 * no list is set.
	 */
	public final boolean refresh() {
		return populate(this.firstIndex, this.selectedId);
	}
	
	/**
	 * Fills the four slots from persons starting at firstIndex and stores both arguments as the
	 * new window and selection; with no list it returns false and changes nothing.
	 */
	public final boolean populate(int firstIndex, int selectedId) {
		if (persons == null) {
			return false;
		}
		
		this.selectedId = selectedId;
		
		if (firstIndex < 0) {
			firstIndex = 0;
		}
		
		// A start past the end clamps to size, not size - 1, so every slot is hidden: with 3
		// persons, firstIndex 5 becomes 3.
		if (firstIndex >= persons.size()) {
			firstIndex = persons.size();
		}
		
		this.firstIndex = firstIndex;
		
		// Runs exactly four times; i - firstIndex picks slots 0 to 3, so the default case is never
		// reached.
		for (int i=firstIndex; i<(firstIndex + visibleCount); i++) {
			RelativeLayout personLayout = null;
			ImageView headPortrait = null;
			TextView nickName = null;
			ImageView personBg = null;
			
			switch (i - firstIndex) {
			case 0:
				personLayout = personOne;
				personBg = backgroundOne;
				headPortrait = (ImageView)rootView.findViewById(R.id.iv_person_one);
				nickName = (TextView)rootView.findViewById(R.id.tv_person_one);				
				break;
				
			case 1:
				personLayout = personTwo;
				personBg = backgroundTwo;
				headPortrait = (ImageView)rootView.findViewById(R.id.iv_person_two);
				nickName = (TextView)rootView.findViewById(R.id.tv_person_two);				
				break;
				
			case 2:
				personLayout = personThree;
				personBg = backgroundThree;
				headPortrait = (ImageView)rootView.findViewById(R.id.iv_person_three);
				nickName = (TextView)rootView.findViewById(R.id.tv_person_three);
				break;
				
			case 3:
				personLayout = personFour;
				personBg = backgroundFour;
				headPortrait = (ImageView)rootView.findViewById(R.id.iv_person_four);
				nickName = (TextView)rootView.findViewById(R.id.tv_person_four);				
				break;
				
			default:
				
				continue;
			}			
			
			if (i >= persons.size()) {
				// must blank rest of the layout
				personLayout.setVisibility(RelativeLayout.INVISIBLE);
			} else {
				PersonInfo person = persons.get(i);
				
				// Every slot shows the same head_000 portrait.
				headPortrait.setImageResource(R.drawable.head_000);
				
				// A person with id -1 is labelled with the about string instead of a first name.
				if (person.getId() == -1) {
					nickName.setText(R.string.main_menu_about);
				} else {
					nickName.setText(person.getFirstName());	
				}				
				
				if (person.getId() == this.selectedId) {
					personBg.setBackgroundResource(R.drawable.headportrait_press);	
				} else {
					personBg.setBackgroundResource(R.drawable.headportrait_normal);
				}				
				
				// The tag lets highlightPerson find the person shown in this slot.
				personLayout.setTag(person);
				personLayout.setVisibility(RelativeLayout.VISIBLE);
			}
		}
		
		return true;
	}
	
	/**
	 * Keeps the given list reference, not a copy, so later changes to that list appear on refresh.
	 * A null list returns false and leaves the current list and selection unchanged.
	 */
	public final boolean setPersons(ArrayList<PersonInfo> persons, 
									int selectedId) {
		boolean ret = false;
		
		if (persons != null) {
			this.selectedId = selectedId;
			this.persons = persons;
			
			// Always restarts from the first person.
			populateFrom(0);   
			
			showArrows();	
			
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Requires persons to be set. Does nothing when every person fits in the four slots. Pending
	 * tasks are removed first, so only one arrow fade is ever queued.
	 */
	final public void showArrows() {
		if (persons.size() <= visibleCount) {
			return;
		}
		
		handler.removeCallbacks(arrowHideTask);
		handler.removeCallbacks(arrowFadeTask);
		
		// The left arrow shows only when persons lie before the first slot.
		if (this.firstIndex > 0) {
			leftButton.setVisibility(Button.VISIBLE);
		} else {
			leftButton.setVisibility(Button.INVISIBLE);
		}
		
		// The right button shows only while persons remain beyond the last slot.
		if (this.firstIndex + visibleCount < persons.size()) {
			rightButton.setVisibility(Button.VISIBLE);
		} else {
			rightButton.setVisibility(Button.INVISIBLE);
		}
		
		// The arrows fade after 2000 ms.
		handler.postDelayed(arrowFadeTask, arrowFadeDelay);
	}
	
	public final int getFirstIndex() {
		return this.firstIndex;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.e("", "onTouch:" + view.getId());
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Every gesture callback only logs and returns false, so none of them consumes an event.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		Log.e("", "onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
			float velocityY) {
		Log.e("", "onFling");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		Log.e("", "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
			float distanceY) {
		Log.e("", "onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		Log.e("", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		Log.e("", "onSingleTapUp");
		return false;
	}	
}
