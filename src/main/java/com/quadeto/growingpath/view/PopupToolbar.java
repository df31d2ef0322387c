/*
 * Swaps between two panels, closeLayout and openLayout, hosts a replaceable content view in a
 * frame, and shows short timed prompt texts. setup must run before the other methods, since it
 * inflates the panels, the content and the prompt view and stores the fields they read. isOpen,
 * which most methods check first, reports openLayout's visibility. One handler runs the delayed
 * tasks for the end of the closing animation, the close panel fade and the prompt hide. showPrompt
 * removes its pending task before posting again, and release cancels all three tasks and drops the
 * handler.
 */
package com.quadeto.growingpath.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeto.growingpath.R;
import com.quadeto.growingpath.ResourceStyleable;

public class PopupToolbar extends RelativeLayout {
	
    private Button openButton;    
    LinearLayout closeLayout;
    
    RelativeLayout openLayout;
    
    private Button closeButton;
    
    private FrameLayout toolbarContainer;
    
    private int closeBackground;
    
    private int openBackground;
    
    /**
     * Receives onOpen before the panels swap in open, and onClose after an immediate close.
     */
    CloseListener toolbarListener = null;
    
    TextView promptView; 
    
    /**
     * prompt delay before hide.
     */
    int promptDelay = 0;
    
    /**
     * prompt state, 0 for hide, 1 for show.
     */
    int promptState = 0;
    
    /**
     * Prompt colour recorded by showPrompt; starts as opaque white.
     */
    int promptColor = 0xffffffff;
    
    Handler handler; 
    
	/**
	 * Set while the closing animation runs so that a second close(true) does not start another;
	 * resetAnimating and close(false) clear it.
	 */
	boolean animating = false;
    
	public PopupToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attribute index 0 gives the close button background and index 1 the open button
		// background; -1 marks a missing attribute.
		TypedArray array = context.obtainStyledAttributes(attrs, ResourceStyleable.popupToolbarAttrs);
		closeBackground = array.getResourceId(0, -1);
		openBackground = array.getResourceId(1, -1);
		array.recycle();
		
		// Bound to the creating thread's looper, so every posted task runs on that thread.
		handler = new Handler();
	}
	
	static void resetAnimating(PopupToolbar toolbar) {
		toolbar.animating = false;
	}
	
	/**
	 * Does nothing while the open layout is visible. Otherwise it notifies onOpen and then
	 * shows the open layout in place of the close layout.
	 */
	public final void open() {
		if (this.isOpen()) {
			return;
		}
		
        if (toolbarListener != null) {
        	toolbarListener.onOpen();
        }
        
        closeLayout.setVisibility(View.GONE);
        openLayout.setVisibility(View.VISIBLE);	
	}
	
    /**
     * Inflates main_popuptoolbar into this view, finds both panels and buttons, places layout res
     * in the content frame and hides the prompt.
     */
    public final void setup(Context context, int res) {
        // Layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate a layout which is the container of toolbar
        View view = inflater.inflate(R.layout.main_popuptoolbar, this, true);
        closeLayout = (LinearLayout) view.findViewById(R.id.rl_poptb_close);
        openLayout = (RelativeLayout) view.findViewById(R.id.rl_poptb_open);
        
        // popuptoolbar close button
        closeButton = (Button) view.findViewById(R.id.bt_poptb_close);       
        // Without the attribute, the close button keeps its layout background.
        if (closeBackground != -1) {
            closeButton.setBackgroundResource(closeBackground);
        }
        closeButton.setOnClickListener(clickListener);

        // popuptoolbar open button
        openButton = (Button) view.findViewById(R.id.bt_poptb_open);
        if (openBackground != -1) {
            openButton.setBackgroundResource(openBackground);        	
            openButton.setOnClickListener(clickListener);
        }
        
        // popuptoolbar content container
        toolbarContainer = (FrameLayout) view.findViewById(R.id.fl_poptb_toolbar);

        // inflate content
        View v = inflater.inflate(res, null);
        // The content is inflated without a parent, so layout_ attributes on its root are not
        // applied; clearing the frame first leaves a single content child.
        toolbarContainer.removeAllViews();
        toolbarContainer.addView(v);
        
        promptView = (TextView)findViewById(R.id.tv_poptb_prompt);
        promptView.setVisibility(GONE);
        promptState = 0;
    }
    
    /**
     * Built by a field initializer like the tasks below, but attached to the buttons only in
     * setup.
     */
    private OnClickListener clickListener = new ToolbarClickListener(this);       
    
    private Runnable showTask = new ClosePanelTask(this);
    
    private Runnable hideTask = new HideCloseTask(this);
    
    Runnable promptHideTask = new PromptHideTask(this);
    
    public final void setToolbarListener(CloseListener listener) {
    	toolbarListener = listener;
    }
    
    /**
     * Shows text in grey for 1500 ms. Because the pending hide is removed before posting again, a
     * new prompt restarts the timer: prompts at 0 ms and 1000 ms stay visible until 2500 ms.
     */
    public final void showPrompt(CharSequence text) {
    	promptView.setText(text);
    	
    	int color = 0xff888888;
    	
    	promptView.setTextColor(color);
    	promptView.setVisibility(VISIBLE);
    	
    	handler.removeCallbacks(promptHideTask);
    	
    	int delay = 1500;
    	
    	// Records the delay, state 1 and the colour in the package-visible prompt fields.
    	promptDelay = delay;
    	promptState = 1;
    	promptColor = color;
    	
    	handler.postDelayed(promptHideTask, delay);
    }
    
    /**
     * close the open popup toolbar.
     * @param animate animate the closing or not.
     */
    public final void close(boolean animate) {
    	if (this.isOpen() == false) {
    		return;
    	}
    	
		// The animated close slides openLayout for 1000 ms and posts showTask at 800 ms. It
		// neither swaps the panels nor calls onClose itself, and a call made while animating is
		// ignored.
		if (animate) {
			if (animating == false) {				
				animating = true;
				
				Animation  a = new TranslateAnimation(0, 0, openLayout.getTop(), openLayout.getBottom());
				a.setDuration(1000);
				
				openLayout.startAnimation(a);
				
				// delay to show the other button
				handler.postDelayed(showTask, 800);				
			}
		} else { 
			// The immediate close cancels a pending showTask, clears the flag, swaps the panels
			// and then notifies onClose.
			animating = false;
			
			handler.removeCallbacks(showTask);

			openLayout.setVisibility(View.GONE);
			closeLayout.setVisibility(View.VISIBLE);			
			
			if (toolbarListener != null) {
				toolbarListener.onClose();
			}
		}
	}
	
	/**
	 * Returns false when setup has not run or viewId is not inside the content; otherwise it
	 * attaches the listener and returns true.
	 */
	public final boolean setToolbarClickListener(int viewId, OnClickListener listener) {
		boolean ret = false;
		
		if (toolbarContainer == null) {
			return ret;
		}
		
		View v = toolbarContainer.findViewById(viewId);
		if (v == null) {
			return ret;
		}
		
		ret = true;
		
		v.setOnClickListener(listener);
		
		return ret;
	}
    
    /**
     * Requires setup; replaces the content in the same way setup does.
     */
    public final void setContent(Context context, int resId) {
        // inflate content
        View v = LayoutInflater.from(context).inflate(resId, null);
        toolbarContainer.removeAllViews();
        toolbarContainer.addView(v);
    }
    
    /**
     * hide the close button panel
     * @param fade, true to fade it out, false to hide it at once.
     */
    public final void hideClose(boolean fade) {
    	// Nothing happens while the toolbar is open. isShown is true only when closeLayout and all
    	// its ancestors are visible, so a panel that is already hidden is left alone.
    	if (isOpen()) {
    		return;
    	}
    	
		if (closeLayout.isShown()) {
			if (fade) {
				// by alpha animation
				AnimationSet as = new AnimationSet(true);
		           
				AlphaAnimation aa=new AlphaAnimation(1f,0f); 		
				aa.setDuration(500);
				as.addAnimation(aa);
				
				closeLayout.startAnimation(as);
				
				// hideTask is posted at 500 ms, the length of the fade.
				handler.postDelayed(hideTask, 500);	
			} else {
		    	// Cancels the pending hide of any earlier fade before hiding the panel at once.
		    	handler.removeCallbacks(hideTask);
		    	closeLayout.setVisibility(GONE);
			}
		}
    }  
    
    public final boolean isOpen() {
    	return openLayout.getVisibility() == View.VISIBLE;
    }
    
    public final View getNoteView() {
    	if (toolbarContainer == null) {
    		return null;
    	}
    	
    	return toolbarContainer.findViewById(R.id.tv_toolbar_note_text);
    }
    
    public final void showClose() {
    	if (isOpen()) {
    		return;
    	}
    	
		// Removing hideTask stops an earlier fade from hiding the panel after it is shown again.
		handler.removeCallbacks(hideTask);
		closeLayout.setVisibility(VISIBLE);	    	
    }  
    
    public final void hidePrompt() {
    	promptView.setVisibility(GONE);
    	handler.removeCallbacks(promptHideTask);
    	promptDelay = 0;
    	promptState = 0;
    }
    
    public final void release() {
    	handler.removeCallbacks(this.hideTask);
    	handler.removeCallbacks(this.showTask);	
    	handler.removeCallbacks(this.promptHideTask);
    	handler = null;
    }
}
