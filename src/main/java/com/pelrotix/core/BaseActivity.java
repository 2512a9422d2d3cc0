/*
 * Shared base activity built on the support ActionBarActivity; onCreate only calls its parent.
 */
package com.pelrotix.core;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class BaseActivity extends ActionBarActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
