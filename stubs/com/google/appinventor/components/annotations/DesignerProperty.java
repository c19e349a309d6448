// Stand-in for the App Inventor annotation DesignerProperty.
package com.google.appinventor.components.annotations;

public @interface DesignerProperty {
    String defaultValue();
    String editorType();
}
