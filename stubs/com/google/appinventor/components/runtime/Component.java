// Stand-in for the App Inventor Component interface.
package com.google.appinventor.components.runtime;

public interface Component {
}
