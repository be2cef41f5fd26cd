/*
 * Application class for this app; all startup behavior comes from BaseApplication.
 */
package com.calvitia.productorigin;

import com.calvitia.common.base.BaseApplication;

public class MainApplication extends BaseApplication
{

}
