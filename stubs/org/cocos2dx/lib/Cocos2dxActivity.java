// Stand-in for the cocos2d-x engine's Cocos2dxActivity (stubs/): a plain Activity, no GL view or native engine.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    // the running activity, as the engine keeps it
    protected static Cocos2dxActivity me = null;

    private boolean enableVirtualButton = true;

    public static Context getContext() {
        return me;
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets me, while the engine also creates its GL view here.
        me = this;
    }
}
