// Stand-in for the App Inventor annotation UsesPermissions.
package com.google.appinventor.components.annotations;

public @interface UsesPermissions {
    String[] permissionNames();
}
