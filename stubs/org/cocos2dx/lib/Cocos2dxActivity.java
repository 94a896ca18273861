package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the engine's activity. The engine itself (its GL view, script runtime and native
 * libraries) is a host that is not rebuilt here; this keeps only what AppSystem calls: onCreate
 * keeps the activity, and the static getContext() returns it.
 */
public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
