/*
 * Runs the speech recognizer extension once on a Robolectric screen and prints its events and
 * result instead of asserting. The GetText request is answered by handing a result back for the
 * intent it started. SupportedLanguages is then answered through
 * TaifunSpeechRecognizerTest.askService on the same screen and recognizer.
 */
package com.cyreza;

import static android.speech.RecognizerIntent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An app that hosts the extension, with input from -Dlanguage, -Dheard and -Dsupported. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerExample {
    /** The app's screen: its event handlers print each event. */
    public static class Screen extends Form {
        /**
         * Prints, for example, "AfterGettingText [good day]".
         */
        @Override
        public void dispatchEvent(Component component, String eventName, Object... args) {
            System.out.println(eventName + " " + Arrays.toString(args));
        }
    }

    /**
     * An unset property reads as "", which splits to [""], so element 0 always exists; "a,b" gives
     * [a, b], copied into the ArrayList type the extra setters take.
     */
    private static ArrayList<String> list(String property) {
        return new ArrayList<>(Arrays.asList(System.getProperty(property, "").split(",")));
    }

    @Test
    public void run() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        TaifunSpeechRecognizer recognizer = new TaifunSpeechRecognizer(screen);
        recognizer.Language(System.getProperty("language", ""));
        recognizer.GetText();

        // The device's speech recognizer; with nothing heard, the user backs out.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        String language = asked.getStringExtra(EXTRA_LANGUAGE);
        // getStringExtra gives null when the started intent has no language extra.
        System.out.println("Recognizer asked for " + (language == null ? "no language" : language));
        // An empty or unset -Dheard answers RESULT_CANCELED; -Dheard=hello,yellow answers
        // RESULT_OK with [hello, yellow] as the matches.
        shadowOf(screen).receiveResult(asked, list("heard").get(0).isEmpty() ? Activity.RESULT_CANCELED
                : Activity.RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULTS, list("heard")));
        System.out.println("Result: " + recognizer.Result());

        Bundle extras = new Bundle();
        extras.putString(EXTRA_LANGUAGE_PREFERENCE, Locale.getDefault().toLanguageTag());
        // Without -Dsupported no list is sent, and the tests expect no GotSupportedLanguages event
        // in that case.
        if (!list("supported").get(0).isEmpty()) {
            extras.putStringArrayList(EXTRA_SUPPORTED_LANGUAGES, list("supported"));
        }
        TaifunSpeechRecognizerTest.askService(screen, recognizer, extras);
    }
}
