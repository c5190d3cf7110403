/*
 * Wraps one private SharedPreferences file for string key/value storage. Writes use apply(), so
 * they are saved asynchronously, and a missing key reads back as an empty string.
 */
package com.norriren.tatweer.data.local.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {
    private SharedPreferences prefs;

    public MyPreferences(Context context) {
        this.prefs = context.getSharedPreferences("NorriRen",Context.MODE_PRIVATE) ;
    }

    public void setPreference(String key, String value){
        prefs.edit().putString(key,value).apply();
    }

    public String getPreference(String key){
        return prefs.getString(key,"");
    }

    /**
     * Returns false both for an absent key and for a key stored with "", so an empty value counts
     * as not set.
     */
    public boolean isExists(String key){
        String temp=prefs.getString(key,"");
        if(temp.equals("")){
            return false;
        }else{
            return true;
        }
    }
    public void removePreference(String key){
        prefs.edit().remove(key).apply();
    }
    public void clearPreferences(){
        prefs.edit().clear().apply();
    }
}
