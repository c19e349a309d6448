// Stand-in for the App Inventor ComponentContainer: what a component is created on.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public interface ComponentContainer {
    Activity $context();

    Form $form();
}
