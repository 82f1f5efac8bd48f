/*
 * Checks how CDeviceInformationStorage picks the unique identifier. It is a name-based UUID of the
 * Android ID, or of the telephony device ID when the Android ID equals
 * KGlobalDefine.DUPLICATE_IDENTIFIER. Otherwise it is a random UUID that new instances read back
 * from shared preferences or from a file.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;

public class CDeviceInformationStorageTest extends AppStart
{
    private void setAndroidIdentifier(String a_oIdentifier) {
        Settings.Secure.putString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID, a_oIdentifier);
    }
    
    /*
     * A storage as a new process has it.
     */
    private CDeviceInformationStorage newStorage() {
        // A fresh instance bypasses the singleton, so each call repeats init the way a new process
        // would.
        CDeviceInformationStorage oStorage = new CDeviceInformationStorage();
        oStorage.init(_activity);
        return oStorage;
    }
    
    @Test
    public void givesDeviceInformation() {
        setAndroidIdentifier("0123456789abcdef");
        String pIdentifier = UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).toString();
        // The ID is set after onCreate ran init, so the singleton must read it no earlier than
        // this call. The expected text is an empty field, then 1.0, then the UUID.
        assertEquals(",1.0," + pIdentifier, CDeviceInformationStorage.getInstance().getDeviceInformation());
    }
    
    @Test
    public void duplicateAndroidIdentifierFallsBackToTelephonyIdentifier() {
        setAndroidIdentifier(KGlobalDefine.DUPLICATE_IDENTIFIER);
        // The fallback needs READ_PHONE_STATE; the device ID is then turned into a name-based UUID
        // the same way as the Android ID.
        shadowOf(_activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager)_activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals(UUID.nameUUIDFromBytes("356938035643809".getBytes(StandardCharsets.UTF_8)).toString(), newStorage().getUniqueIdentifier());
    }
    
    @Test
    public void randomIdentifierIsKept() {
        setAndroidIdentifier(KGlobalDefine.DUPLICATE_IDENTIFIER);
        shadowOf(_activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String pIdentifier = newStorage().getUniqueIdentifier();
        // No device ID is set here, and version 4 shows that the identifier is a random UUID.
        assertEquals(4, UUID.fromString(pIdentifier).version());
        SharedPreferences oPreference = _activity.getSharedPreferences(KGlobalDefine.UNIQUE_IDENTIFIER_PREFERENCE, Context.MODE_PRIVATE);
        assertEquals(pIdentifier, oPreference.getString(KGlobalDefine.UNIQUE_IDENTIFIER_KEY, ""));
        // A second new instance reads the saved value back instead of drawing a new one.
        assertEquals(pIdentifier, newStorage().getUniqueIdentifier());
        
        //Read back from the file once the preference is cleared.
        oPreference.edit().clear().commit();
        assertEquals(pIdentifier, newStorage().getUniqueIdentifier());
    }
}
