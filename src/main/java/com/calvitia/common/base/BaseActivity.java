/*
 * Base activity whose onCreate first creates a Handler on the activity's thread, then a
 * DialogHelper that reads it. Subclasses can therefore use both once super.onCreate returns.
 */
package com.calvitia.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.calvitia.common.DialogHelper;

public class BaseActivity extends AppCompatActivity
{
    protected Handler handler;
    protected DialogHelper dialogs;


    public Handler getHandler()
    {
        return handler;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        dialogs = new DialogHelper(this);
    }
}
