/*
 * Screen that lets the user choose which log tags the shared FileLogger records and whether it
 * writes to a file. onCreate builds one LogItem per LogTag from the logger's current settings.
 * List taps and the select-all box change only those items in memory. The save button then pushes
 * every choice back to the logger, optionally deletes the log file, and closes the screen, so
 * nothing reaches the logger until save is pressed.
 */
package com.quadeto.growingpath.utils;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quadeto.growingpath.App;
import com.quadeto.growingpath.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	private ListView listView;
	private CheckBox chooseCheckBox = null;
	private CheckBox saveFileCheckBox = null;
	private CheckBox deleteFileCheckBox = null;
	private Button saveButton = null;
	
	private LogListAdapter adapter;
	private List<LogItem> logItems;
	
	/**
	 * Number of rows built in onCreate, one per tag before MAX_LOG_TAG; the select-all loops use
	 * it as their list bound.
	 */
	private int itemCount = 0;
	private FileLogger logger = null;
    private App app = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_file);
		
		listView = getListView();
		listView.setOnItemClickListener(this);
		chooseCheckBox = (CheckBox)findViewById(R.id.log_choose);
		saveFileCheckBox = (CheckBox)findViewById(R.id.log_savefile);
		saveButton = (Button)findViewById(R.id.log_save);
		deleteFileCheckBox = (CheckBox)findViewById(R.id.log_deletefile);
		
		app = (App)this.getApplication();
        logger = app.getLogger();
        
		logItems = new ArrayList<>();
		for (LogTag e : LogTag.values()) {
		    // MAX_LOG_TAG must be the last one
		    if (e == LogTag.MAX_LOG_TAG)
		        break;
		    LogItem item = new LogItem();
            item.name = e.name();
            // Each row starts from the logger's current setting, so saving an untouched screen
            // writes the same flags back.
            item.checked = logger.isTagEnabled(e);
            itemCount++;
            logItems.add(item);
		}
		saveFileCheckBox.setChecked(logger.isOutputToFile());
        
        saveFileCheckBox.setOnClickListener(this);
        chooseCheckBox.setOnClickListener(this);
        saveButton.setOnClickListener(this);
		
        adapter = new LogListAdapter(logItems, this);
        listView.setAdapter(adapter);
	}
	
	   @Override
	   public void onItemClick(AdapterView parent, View view, int position, long id) 
	   {
	       // Flips the tapped row's flag in the list the adapter shares; notifyDataSetChanged then
	       // makes the adapter redraw the checkbox.
	       if(logItems.get(position).checked)
	       {
	           logItems.get(position).checked = false;
	       }
	       else
	       {
	           logItems.get(position).checked = true;
	       }
	       adapter.notifyDataSetChanged();
	   }

	@Override
	public void onClick(View v) 
	{
	    // The select-all box forces every row to its own new state rather than toggling each row.
	    if(v.getId() == chooseCheckBox.getId())
	    {
	        if(chooseCheckBox.isChecked())
	        {
	            for(int i = 0; i < itemCount; i++)
	            {
	                logItems.get(i).checked = true;
	            }
	        }
	        else
	        {
	            for(int i = 0; i < itemCount; i++)
                {
                    logItems.get(i).checked = false;
                }
	        }
	        adapter.notifyDataSetChanged();
	    }
	    
	    if(v.getId() == saveButton.getId())
	    {
	        for (LogTag e : LogTag.values()) {
	            // MAX_LOG_TAG must be the last one
	            if (e == LogTag.MAX_LOG_TAG)
	                break;
	            
	            // Indexing by ordinal works because onCreate added rows in enum order from ordinal
	            // 0, so row i always holds the tag whose ordinal is i.
	            logger.setTagEnabled(e, logItems.get(e.ordinal()).checked);
	        }
	        
	        if(deleteFileCheckBox.isChecked()) {
	            // File output is switched off while the file is deleted, and switched back on only
	            // if it was on before.
	            boolean logging = false;
	            
	            if (logger.isOutputToFile()) {
	                logger.setOutputToFile(false);
	                logging = true;
	            }
	            
                File logFile = new File(logger.getLogFilePath());
                logFile.delete();
                
                if (logging)
                    logger.setOutputToFile(true);
	        }
	        
	        // Whatever the delete step restored, the save-file box decides the final output
	        // setting.
	        logger.setOutputToFile(saveFileCheckBox.isChecked());
	        
	        finish();
	        return;
	    }
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {                     
	           this.finish();
	    }
	    // Returns false for every key, so the event is never reported as consumed, and keys other
	    // than back get no handling here.
	    return false;
	}
}
