/*
 * Single shared JsonStore for the app, created eagerly at class initialization, with the
 * preference key names it uses kept in KeysConfig.
 */
package com.calvitia.productorigin;

import com.calvitia.common.base.JsonStore;

public class SettingsStore extends JsonStore
{
    private static final SettingsStore instance = new SettingsStore();


    private SettingsStore()
    {

    }


    public static SettingsStore getInstance()
    {
        return instance;
    }


    public class KeysConfig
    {
        public static final String HISTORY = "history";
    }
}
