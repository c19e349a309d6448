// Stand-in for the App Inventor Form: the screen of an app, which hosts its components.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Form extends Activity implements ComponentContainer {
    // The listener registered under request code n stands at index n - 1.
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();

    @Override
    public Activity $context() {
        return this;
    }

    @Override
    public Form $form() {
        return this;
    }

    public int registerForActivityResult(ActivityResultListener listener) {
        resultListeners.add(listener);
        return resultListeners.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode > 0 && requestCode <= resultListeners.size()) {
            resultListeners.get(requestCode - 1).resultReturned(requestCode, resultCode, data);
        }
    }

    /**
     * Receives each event of the screen's components. An app's screen overrides it with its event
     * handlers; this screen has none.
     */
    public void dispatchEvent(Component component, String eventName, Object... args) {
    }
}
