package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * Singleton caching the device token, app version and a derived identifier. init must run first,
 * since the lookups use _activity.
 */
public class CDeviceInformationStorage
{
	//Variables.
    private static Object _key = new Object();
    private static CDeviceInformationStorage _instance = null;
    
    /**
     * An empty string means the value is not loaded yet. The getters retry until a value is
     * stored.
     */
    private String _deviceToken = "";
    private String _applicationVersion = "";
    private String _uniqueIdentifier = "";
    
    private AppActivity _activity = null;
    
	//Public functions.
    /*
     * Initialize manager's variables.
     */
    public void init(AppActivity a_oActivity){
    	_activity = a_oActivity;
    }
    
    /*
     * Get device token.
     */
    public String getDeviceToken(){
    	return _deviceToken;
    }
    
    /*
     * Get application version.
     */
    public String getApplicationVersion(){
    	// On failure the version stays empty, and the next call tries again.
    	if(_applicationVersion.equals("")){
    		try{
    			PackageInfo oPackageInformation = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
    			_applicationVersion = oPackageInformation.versionName;
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    	return _applicationVersion;
    }
    
    /*
     * Get unique identifier.
     */
    public String getUniqueIdentifier(){
    	// Once set, the identifier is cached and kept in the preference and the file, so a random
    	// fallback stays the same in each new process.
    	if(_uniqueIdentifier.equals("")){
    		//Storage variables.
    		UUID pIdentifier = null;
    		SharedPreferences oPreference = _activity.getSharedPreferences(KGlobalDefine.UNIQUE_IDENTIFIER_PREFERENCE, Context.MODE_PRIVATE);
    		String pFilepath = getIdentifierInformationFilepath();
    		
    		//Load kept identifier from preference, else from file.
    		_uniqueIdentifier = oPreference.getString(KGlobalDefine.UNIQUE_IDENTIFIER_KEY, "");
    		if(_uniqueIdentifier.equals(""))
    			_uniqueIdentifier = loadIdentifierFromFile(pFilepath);
    		if(_uniqueIdentifier.equals("") == false)
    			return _uniqueIdentifier;
    		
    		//Load device ID from android id, check its duplication and fall back to the telephony id or a random unique identifier.
    		String pAndroidIdentifier = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    		// A null Android ID takes the same fallbacks as a duplicate one.
    		try{
    			//Check android unique id duplication.
	    		if(pAndroidIdentifier != null && pAndroidIdentifier.equals(KGlobalDefine.DUPLICATE_IDENTIFIER) == false)
	    			pIdentifier = UUID.nameUUIDFromBytes(pAndroidIdentifier.getBytes("utf8"));
	    		else{
	    			// getDeviceId needs the phone-state permission. A SecurityException is caught
	    			// and leaves the identifier empty.
	    			TelephonyManager pManager = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
	    			String pTelephonyDeviceIdentifier = pManager.getDeviceId();
	    			
	    			//Check phone unique id duplication.
		    		if(pTelephonyDeviceIdentifier != null)
		    			pIdentifier = UUID.nameUUIDFromBytes(pTelephonyDeviceIdentifier.getBytes("utf8"));
		    		else
		    			pIdentifier = UUID.randomUUID();
	    		}
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}
    		
    		if(pIdentifier != null){
    			_uniqueIdentifier = pIdentifier.toString();
    			
    			//Keep identifier in preference and file.
    			oPreference.edit().putString(KGlobalDefine.UNIQUE_IDENTIFIER_KEY, _uniqueIdentifier).commit();
    			writeIdentifierToFile(pFilepath, _uniqueIdentifier);
    		}
    	}
    	
    	return _uniqueIdentifier;
    }
    
    /*
     * Returns application information.
     */
    public String getDeviceInformation(){
    	// Comma-joined. An empty token gives a leading comma, for example ",1.0,<uuid>".
    	return String.format("%s,%s,%s", getDeviceToken(), getApplicationVersion(), getUniqueIdentifier());
    }
    
    /*
     * Access device information storage's instance.
     */
    public static CDeviceInformationStorage getInstance(){
    	synchronized(_key){
    		if(_instance == null){
    			_instance = new CDeviceInformationStorage();
    		}
    	}
    	
    	return _instance;
    }
	
	//Private functions.
    /*
     * Write unique identifier on file path.
     */
    private void writeIdentifierToFile(String a_oFilepath, String a_oIdentifier){
		// Overwrites the file with the identifier and no newline. loadIdentifierFromFile reads it
		// back as the first line.
		try{
			FileOutputStream oWriteStream = new FileOutputStream(new File(a_oFilepath));
			BufferedWriter oBufferWriter = new BufferedWriter(new OutputStreamWriter(oWriteStream));
			
			//Write & close.
			oBufferWriter.write(a_oIdentifier);
			oBufferWriter.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /*
     * Load unique identifier from file path.
     */
    private String loadIdentifierFromFile(String a_oFilepath){
    	String oIdentifier = null;
    	
		try{
			FileInputStream oReadStream = new FileInputStream(new File(a_oFilepath));
			BufferedReader oBufferReader = new BufferedReader(new InputStreamReader(oReadStream));
			
			//Read & close.
			oIdentifier = oBufferReader.readLine();
			oBufferReader.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
    	// A missing, unreadable or empty file yields "", never null.
    	if(oIdentifier == null)
    		oIdentifier = "";
    	
    	return oIdentifier;
    }
    
    /*
     * Returns external storage path.
     */
    private String getExternalStoragePath(){
    	File oExternalStorageFile;
    	// Falls back to the system root directory when external storage is not mounted.
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		oExternalStorageFile = Environment.getRootDirectory();
    	}else{
    		oExternalStorageFile = Environment.getExternalStorageDirectory();
    	}
    	
    	// Gives <storage root>/External/PreferenceStorage/WarVillage/UniqueIdentifierStorage. The
    	// result of mkdirs is not checked.
    	String pExternalStoragePath = String.format("%s/%s", oExternalStorageFile.getAbsolutePath(), KGlobalDefine.UNIQUE_IDENTIFIER_STORAGE_PATH);
    	File oFinalExternalStorageFile = new File(pExternalStoragePath);
    	if(!oFinalExternalStorageFile.exists()){
    		oFinalExternalStorageFile.mkdirs();
    	}
    	
    	return pExternalStoragePath;
    }
    
    /*
     * Get identifier storage filepath.
     */
    private String getIdentifierInformationFilepath(){
    	String oIdentifierInformationFilePath = String.format("%s/%s", getExternalStoragePath(), KGlobalDefine.UNIQUE_IDENTIFIER_STORAGE_FILENAME);
    	
    	return oIdentifierInformationFilePath;
    }
}
