// Stand-in for Capacitor's Plugin base class: gives a plugin the activity that the Bridge runs in.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

public class Plugin {

    Activity activity;

    public Context getContext() {
        return activity;
    }
}
