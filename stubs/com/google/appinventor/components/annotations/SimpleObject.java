// Stand-in for the App Inventor annotation SimpleObject.
package com.google.appinventor.components.annotations;

public @interface SimpleObject {
    boolean external();
}
