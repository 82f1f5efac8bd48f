package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Singleton that schedules local banner notifications with AlarmManager and keeps each scheduled
 * intent by ID so it can be cancelled later. init must run before any add or remove call, because
 * both use _activity and the map.
 */
public class CBannerNotificationManager
{	
	//Variables.
    private static Object _key = new Object();
    private static CBannerNotificationManager _instance = null;
    
    private AppActivity _activity = null;
    /**
     * Keyed by the full ID string. It holds only what was scheduled since the last init, so
     * removeBannerNotification cannot cancel alarms set before that.
     */
    private HashMap<String, Intent> _notificationIntentList = null;
    
	//Public functions.
    /*
     * Initialize manager's variables.
     */
    public void init(AppActivity a_oActivity){
        _activity = a_oActivity;
        // Calling init again replaces the map, and every earlier entry becomes impossible to
        // cancel through this class.
        _notificationIntentList = new HashMap<String, Intent>();
    }
    
    /*
     * Get push notification intent list.
     */
    public HashMap<String, Intent> getNotificationIntentList() {return _notificationIntentList;}
    
    /*
     * Add banner notification.
     */
    public void addBannerNotification(String a_oBannerInformation){
    	//Check received information.
    	String[] pInformationList = a_oBannerInformation.split(",");
    	// split never returns null. Fewer than four fields is silently ignored, and fields past
    	// the fourth are dropped. A comma inside the title or message shifts the fields, and the
    	// delay then fails to parse.
    	if(pInformationList == null || pInformationList.length < 4){
    		return;
    	}
    	
    	//Parse.
    	String pID = pInformationList[0];
    	String pTitle = pInformationList[1];
    	String pMessage = pInformationList[2];
    	String pDelay = pInformationList[3];
    	
    	//Remove local old notification.
    	removeBannerNotification(pID);
    	
    	//Create push notification intent.
        Intent oNotificationIntent = new Intent(_activity, CBannerNotificationReceiver.class);
        // CBannerNotificationService reads these three keys from the forwarded intent, so the
        // names must match there.
        oNotificationIntent.putExtra("ID", pID);
        oNotificationIntent.putExtra("Title", pTitle);
        oNotificationIntent.putExtra("Message", pMessage);
        
        //Setup alarm manager and schedule local notification.
        String pIntentID = pID.substring(pID.indexOf("_") + 1);
        AlarmManager oAlarmManager = (AlarmManager)_activity.getSystemService(Context.ALARM_SERVICE);
        // pDelay is in seconds: "60" fires 60000 ms after now. RTC does not wake a sleeping
        // device. FLAG_UPDATE_CURRENT puts the new extras on a PendingIntent kept for this ID.
        PendingIntent oPendingIntent = PendingIntent.getBroadcast(_activity, Integer.parseInt(pIntentID), oNotificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);        
        
        //Add intent to notification queue.
        _notificationIntentList.put(pID, oNotificationIntent);
        
        //Schedule after the delay given in seconds.
        oAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (Long.parseLong(pDelay) * 1000), oPendingIntent);
    }
    
    /*
     * Add banner notification list.
     */
    public void addBannerNotificationList(String a_oList){
    	try{
    		JSONArray oJSONList = new JSONArray(a_oList);
	    	for(int i=0; i<oJSONList.length();i++){
	    		JSONArray oInformation = oJSONList.getJSONArray(i);
	    		// A short entry stops the whole loop. Entries before it stay scheduled.
	    		if(oInformation == null || oInformation.length() < 4){
	    			return;
	    		}
	    		
	    		//Parse.
	        	String pID = oInformation.getString(0);
	        	String pTitle = oInformation.getString(1);
	        	String pMessage = oInformation.getString(2);
	        	String pDelay = oInformation.getString(3);
	        	
	        	//Create single notification csv string and add it.
	        	String pInformationPerNotification = String.format("%s,%s,%s,%s", pID, pTitle, pMessage, pDelay);
	        	// The fields are joined back into CSV, so the same no-comma rule applies to title
	        	// and message.
	        	addBannerNotification(pInformationPerNotification);
	    	}
    	}
    	catch(Exception e){
    		// Any JSON or number parse failure abandons the rest of the list. Notifications
    		// already added stay scheduled.
    		e.printStackTrace();
    	}
    }
    
    /*
     * Remove banner notification.
     */
    public void removeBannerNotification(String a_oID){
    	//Remove local old notification.
    	Intent oRemoveIntent = _notificationIntentList.get(a_oID);
    	// Unknown IDs are ignored.
    	if(oRemoveIntent != null){
    		String pIntentID = a_oID.substring(a_oID.indexOf("_") + 1);
            AlarmManager oAlarmManager = (AlarmManager)_activity.getSystemService(Context.ALARM_SERVICE);
            // This rebuilds a PendingIntent with the same request code and intent as the scheduled
            // one, so cancel matches that alarm.
            PendingIntent oPendingIntent = PendingIntent.getBroadcast(_activity, Integer.parseInt(pIntentID), oRemoveIntent, PendingIntent.FLAG_ONE_SHOT);        
            
            //PendingIntent is not null, so remove banner notification.
            if(oPendingIntent != null){
            	oAlarmManager.cancel(oPendingIntent);
            	_notificationIntentList.remove(a_oID);
            }
    	}
    }
    
    /*
     * Remove banner notification list.
     */
    public void removeBannerNotificationList(String a_oRemoveList){
    	try{
	    	JSONArray oIDList = new JSONArray(a_oRemoveList);
	    	for(int i=0; i<oIDList.length();i++){
	    		String pID = oIDList.getString(i);
	    		
	    		//Remove local old notification.
	    		removeBannerNotification(pID);
	    	}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /*
     * Access banner notification manager's instance.
     */
    public static CBannerNotificationManager getInstance(){
    	// Created lazily under the lock. The new instance is not initialized until init is called.
    	synchronized(_key){
    		if(_instance == null){
    			_instance = new CBannerNotificationManager();
    		}
    	}
    	
    	return _instance;
    }
}
