/*
 * Holds the five buttons of the titlebar layout in a fixed order, indices 0 to 4, and passes their
 * clicks to one listener as that index. The constructor inflates the layout and fills the button
 * array. setListener then registers this view as click listener on every button, so no click
 * reaches a listener before it is called. The most recently constructed TitleBar is kept in a
 * static field for getInstance.
 */
package com.quadeto.growingpath.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quadeto.growingpath.R;

public class TitleBar extends LinearLayout implements View.OnClickListener {
	private static TitleBar instance = null;
	
	private Button[] buttons = null;
	/**
	 * This order sets the index that setButtonBackground, setButtonText and onClick use for each
	 * button.
	 */
	private int[] buttonIds = {R.id.titlebar_bt_left_one, R.id.titlebar_bt_center_one, R.id.titlebar_bt_center_two, R.id.titlebar_bt_center_three, R.id.titlebar_bt_right_one};
	private View rootView = null;
	private Context context = null;
	private int buttonCount = -1;
	
	private TitleBarListener listener = null;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Each new TitleBar replaces the static instance.
		instance = this;
		
		this.context = context;
	
		rootView = LayoutInflater.from(this.context).inflate(R.layout.titlebar, this, true);
		
		initButtons();
	}
	
	public static TitleBar getInstance() {
		return instance;
	}
	
	private void initButtons() {
		buttonCount = buttonIds.length;
		buttons = new Button[buttonCount];
		
		for (int i=0; i<buttonCount; i++) {
			buttons[i] = (Button) rootView.findViewById(buttonIds[i]);
			// setTextSize with a plain number uses scaled pixels, so this is 12 sp.
			buttons[i].setTextSize(12);
		}
	}
	
	/**
	 * which must be 0 to 4, or the array access throws.
	 */
	public final void setButtonBackground(int resId, 
										  int which) {
		buttons[which].setBackgroundResource(resId);
	}
	
	public final void setListener(TitleBarListener listener) {
		this.listener = listener;
		
		for (int i = 0; i < buttonCount; i++) {
			buttons[i].setOnClickListener(this);
		}
	}
	
	public final void setButtonText(int resId, 
									int which) {
		buttons[which].setText(resId);
	}

	/**
	 * Maps the clicked id back to its index in buttonIds; with no listener set, the click is
	 * ignored.
	 */
	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		
		int id = view.getId();
        switch (id) {
        case R.id.titlebar_bt_left_one:
        	listener.onButtonClick(0);
        	break;
        	
        case R.id.titlebar_bt_center_one:
        	listener.onButtonClick(1);
        	break;
        	
        case R.id.titlebar_bt_center_two:
        	listener.onButtonClick(2);
        	break;
        	
        case R.id.titlebar_bt_center_three:
        	listener.onButtonClick(3);
        	break;
        	
        case R.id.titlebar_bt_right_one:
        	listener.onButtonClick(4);
        	break;
        	
        default:
        	break;
        }
	}
}
