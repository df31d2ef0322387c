/*
 * Holds process-wide state for the app as an Application subclass. The static instance set in the
 * constructor lets any code reach the database, sync manager, billing, logger, current person and
 * license flag through getInstance. onCreate builds these objects, so their getters return null
 * until it has run. Static helpers format dates in locale-dependent patterns, test date ranges and
 * files, and delete directory trees. A trial-day counter is read from the SysParam preferences at
 * startup and written back each time it is reduced.
 */
package com.quadeto.growingpath;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.billing.BillingManager;
import com.quadeto.growingpath.utils.DatabaseHelper;
import com.quadeto.growingpath.utils.FileLogger;
import com.quadeto.growingpath.utils.LogTag;
import com.quadeto.growingpath.utils.SyncManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class App extends Application {
    private static App      instance = null;
    private SharedPreferences prefs = null;
    /**
     * Shared default of 3 that any caller may overwrite through setWheelVisibleItems; it is not
     * persisted.
     */
    private static int      wheelVisibleItems = 3;
    private DatabaseHelper  database = null;
    private SyncManager     syncManager = null;
    private PersonInfo      currentPerson = null;
    private boolean         licenseValid = false;
    private BillingManager  billing = null;
    /**
     * Copy of the TrialDays preference loaded in onCreate; reduceTrialDays keeps the field and the
     * preference in step.
     */
    private int             trialDays = 0;
    private FileLogger      logger;
        
    public App(){
        instance = this;
    }
    
    public static App getInstance(){
    	return instance;
    }
    
    public static void setWheelVisibleItems(int count){
        wheelVisibleItems = count;
    }
    
    public static boolean fileExists(String path) {
        File file = new File(path);
        if(file.exists())
            return true;
        else
            return false;
    }
    
    /**
     * Both ends are inclusive, and all three strings must be yyyy-MM-dd; any parse failure gives
     * false. Example: 2020-02-10 between 2020-01-01 and 2020-03-01 is true, and 2020-03-01 itself
     * is also true.
     */
    public static boolean isDateInRange(String targetDate, String startDate, String endDate){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	try {
			Date start = dateFormat.parse(startDate);
			Date end = dateFormat.parse(endDate);
			Date target = dateFormat.parse(targetDate);
			if(target.getTime() >= start.getTime() && target.getTime() <= end.getTime())
				return true;			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
    }
    
    public static String formatNow(String strFormat){
    	long timestamp = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		return sdf.format(new Date(timestamp));
    }
    
    /**
     * Deletes plain files, recurses into subdirectories, then removes the emptied directory. A
     * path that is a file is deleted directly, and a missing path is left alone. The separator
     * check avoids a doubled separator when sPath already ends with one, so both a/ and a yield
     * a/x.
     */
    public static void deleteRecursively(String sPath) {
        File file = new File(sPath);
        String[] temp;
        if(file.exists()){
        	if (file.isDirectory()) {
	            temp=file.list();
	            for (int i = 0; i < temp.length; i++) {
	            	File delFile;
                    if (sPath.endsWith(File.separator)) {
	                    delFile = new File(sPath + temp[i]);
	                } else {
	                    delFile = new File(sPath + File.separator + temp[i]);
	                }
	                if (delFile.isFile()) {
	                    delFile.delete();
	                }
	                if (delFile.isDirectory()) {
	                    deleteRecursively(delFile.getPath());
	                }
	            }
	            file.delete();
	        } else {
	            file.delete();
	        }
        }     
    }
	
    public static void logError(String strMsg) {
    	Log.e("GrowingPath", strMsg);
    }
    
    private void logInfo(String strMsg){
    	logger.logDebug(LogTag.App, strMsg);    	
    }
    
    private void logErrorMessage(String strMsg){
    	logger.logError(LogTag.App, strMsg);
    }
    
    public static boolean isSdCardWritable() {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return false;
        File file = new File(Environment.getExternalStorageDirectory().toString());
        return file.canWrite();
    }
    
    /**
     * The root on external storage ends with a slash, so callers can append file names directly.
     */
    public static String getAppDataPath(){
    	String appPath = Environment.getExternalStorageDirectory().toString();
    	return appPath + "/GrowthTracker/";
    }
    
    public static String getCurrentTimestamp(){
		long timestamp = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(getDateTimeFormat());
		return sdf.format(new Date(timestamp));
    }
    
    public static String getDateFormat(){
    	String sRet = "yyyy-MM-dd";
    	if(isMonthFirstLocale())
    		sRet = "MM-dd-yyyy";
    	return sRet;
    }
    
    public static String getDateTimeFormat(){
    	String sRet = "yyyy-MM-dd HH:mm:ss";
    	if(isMonthFirstLocale())
    		sRet = "MM-dd-yyyy HH:mm:ss";
    	return sRet;
    }
    
    public static String getDateSlashFormat(){
    	String sRet = "yyyy/MM/dd";
    	if(isMonthFirstLocale())
    		sRet = "MM/dd/yyyy";
    	return sRet;
    }
    
    public static int getWheelVisibleItems(){
        return wheelVisibleItems;
    }
    
    /**
     * Returns true for every country code except CN and TW, compared case-insensitively; an empty
     * country also gives true. The three format getters depend on it, so a US locale shows
     * 03-05-2020 while a CN locale shows 2020-03-05.
     */
    public static boolean isMonthFirstLocale(){
    	String country = Locale.getDefault().getCountry();
    	boolean bRet = true;
    	if(country.toUpperCase().equals("CN"))
    		bRet = false;
    	else if(country.toUpperCase().equals("TW"))
    		bRet = false;
    	return bRet;
    }
    
    public final void setCurrentPerson(PersonInfo person){
    	currentPerson = person;
    }
    
    public final void setLicenseValid(boolean bValid){
    	licenseValid = bValid;
    }
    
    public final PersonInfo getCurrentPerson(){
    	return currentPerson;
    }
    
    public final DatabaseHelper getDatabase(){
    	return database;
    }    
    
    public final SyncManager getSyncManager(){
    	return syncManager;
    }
    
    public final boolean isLicenseValid(){
    	return licenseValid;
    }
    
    public final int getVersionCode(){
        // -1 is returned when the package lookup fails, and the error goes to the file logger.
        int verCode = -1;
        try {
            verCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	logErrorMessage("getVerCode:"+e.getMessage());
        }
        return verCode;
    }
    
    public final String getVersionName(){
        // An empty string stands for a failed lookup.
        String verName = "";
        try{
            verName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }catch(PackageManager.NameNotFoundException e){
        	logErrorMessage("getVerName error:"+e.getMessage());
        }
        return verName;
    }
    
    /**
     * A key that was never written reads as true.
     */
    public final boolean getFlag(String key) {
        return prefs.getBoolean(key, true);
    }
    
    public final FileLogger getLogger() {
        return logger;
    }
    
    /**
     * Writes false when the key is absent or already false, and leaves a stored true untouched.
     * Afterwards, getFlag returns true only if the key already held true.
     */
    public final void initFlag(String key) {
    	boolean isFirstRun = prefs.getBoolean(key, false);
		if(!isFirstRun){
			SharedPreferences.Editor  editor = prefs.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences come first because trialDays is read from them at the end. The logger must
        // exist before logInfo runs.
        prefs = getSharedPreferences("SysParam", MODE_PRIVATE);  
        logger = new FileLogger(this, "/sdcard/GrowingPath.log");            
        logInfo("GrowingPathapp create!");
        // The database is opened once here; nothing in this class closes it.
        database = new DatabaseHelper(this);
        database.open();
        syncManager = new SyncManager(this);
        billing = new BillingManager(this);        
        trialDays = prefs.getInt("TrialDays", 0);        
    }
    
    @Override
    public void onTerminate() { 
    	logInfo("onTerminate");    	
        super.onTerminate();
    }

	public final BillingManager getBilling() {
		return billing;
	}
	
	/**
	 * Reflects the value loaded at startup minus any reductions made since.
	 */
	public final boolean isTrialActive(){
		return trialDays > 0;
	}
	
	public final void reduceTrialDays(){
        logInfo("reduceTrialDays->mTrialDays:"+trialDays);
        // Stops at zero, so repeated calls never store a negative count. Example: 2 becomes 1 and
        // is committed, and the next call makes it 0.
        if(trialDays > 0){
        	trialDays--;
        	SharedPreferences.Editor  editor = prefs.edit();
        	editor.putInt("TrialDays", trialDays);
        	editor.commit();
        }
	}
}
