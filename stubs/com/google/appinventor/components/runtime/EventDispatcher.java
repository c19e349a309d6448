// Stand-in for the App Inventor EventDispatcher: hands an event to the screen of its component.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    /**
     * Reaches the screen through the form field, so it serves only AndroidNonvisibleComponent
     * subclasses, unlike App Inventor's dispatcher, which serves any component.
     */
    public static void dispatchEvent(Component component, String eventName, Object... args) {
        ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
    }
}
