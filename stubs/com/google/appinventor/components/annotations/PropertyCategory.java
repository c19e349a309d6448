// Stand-in for the App Inventor property categories.
package com.google.appinventor.components.annotations;

public enum PropertyCategory {
    BEHAVIOR
}
