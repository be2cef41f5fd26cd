/*
 * Persists values as Gson JSON strings in the default SharedPreferences and reads stored JSON
 * lists back into a type the caller supplies.
 */
package com.calvitia.common.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Provides methods to easily store objects as JSON strings in shared preferences.
 */
public class JsonStore
{
    protected SharedPreferences prefs;
    protected Gson gson;
    private Type listType;


    protected JsonStore()
    {
        // BaseApplication.instance must be set before the first store is constructed, which holds
        // only after Application.onCreate has run.
        prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
        gson = new Gson();
        listType = new TypeToken<ArrayList<String>>() {}.getType();
    }


    public ArrayList loadList(String key, Type type)
    {
        String raw = prefs.getString(key, null);
        // A missing key (null) or an empty string yields a new empty list rather than null, so
        // callers can add to the result at once.
        if (TextUtils.isEmpty(raw))
        {
            return new ArrayList<>();
        }
        return gson.fromJson(raw, type);
    }

    public void save(String key, Object value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, gson.toJson(value));
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background.
        editor.apply();
    }
}
