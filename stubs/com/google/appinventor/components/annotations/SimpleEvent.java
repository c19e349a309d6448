// Stand-in for the App Inventor annotation SimpleEvent.
package com.google.appinventor.components.annotations;

public @interface SimpleEvent {
    String description() default "";
}
