/*
 * Publishes the running Application and its app name in static fields during onCreate, so
 * JsonStore can reach a Context without one being passed in.
 */
package com.calvitia.common.base;

import android.app.Application;

import com.calvitia.common.AppResources;

public class BaseApplication extends Application
{
	public static BaseApplication instance;
	public static String appName;

	public static boolean enabled = true;


	@Override
	public void onCreate()
	{
		super.onCreate();

		instance = this;
		appName = getString(AppResources.StringIds.app_name);
	}
}
