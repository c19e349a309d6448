/*
 * Checks the extension only from outside: through the events Screen records and the intents it
 * starts, which the ShadowActivity queues. Results are fed back with receiveResult, which reaches
 * the extension through the Form stub's request-code table. askService plays the recognition
 * service for one SupportedLanguages call. JUnit builds a new instance for each test, so each test
 * starts with a fresh screen, event list and request codes.
 */
package com.cyreza;

import static android.speech.RecognizerIntent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TaifunSpeechRecognizerTest {
    /** An app's screen whose event handlers record each event. */
    public static class Screen extends Form {
        /**
         * Each entry is the event name followed directly by Arrays.toString of its arguments, e.g.
         * "GotSupportedLanguages[en-US, [de-DE, en-US]]", and the tests compare whole strings.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void dispatchEvent(Component component, String eventName, Object... args) {
            events.add(eventName + Arrays.toString(args));
        }
    }

    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
    private final ShadowActivity device = shadowOf(screen);
    private final TaifunSpeechRecognizer recognizer = new TaifunSpeechRecognizer(screen);

    /** Calls SupportedLanguages while the recognition service answers with these extras. */
    static void askService(Form screen, TaifunSpeechRecognizer recognizer, Bundle extras) {
        BroadcastReceiver service = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // setResultExtras hands these extras to the result receiver of the broadcast being
                // answered.
                setResultExtras(extras);
            }
        };
        screen.registerReceiver(service, new IntentFilter(ACTION_GET_LANGUAGE_DETAILS));
        recognizer.SupportedLanguages();
        // The broadcast and its answer are delivered through the main looper; idling it runs them
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps a second askService call in one test, as in
        // serviceExtrasWithoutListOrPreference, from being answered by two receivers.
        screen.unregisterReceiver(service);
    }

    private Intent getText() {
        recognizer.GetText();
        // getNextStartedActivity also removes the intent from the shadow's queue, so each call
        // returns the one GetText just started.
        return device.getNextStartedActivity();
    }

    private static Intent heard(String... matches) {
        return new Intent().putStringArrayListExtra(EXTRA_RESULTS, new ArrayList<>(List.of(matches)));
    }

    @Test
    public void getTextRaisesEventsAndKeepsTheTopMatch() {
        Intent asked = getText();
        assertEquals(ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals(LANGUAGE_MODEL_FREE_FORM, asked.getStringExtra(EXTRA_LANGUAGE_MODEL));
        assertEquals(List.of("BeforeGettingText[]"), screen.events);

        // The first match is expected as Result, with the second ignored.
        device.receiveResult(asked, Activity.RESULT_OK, heard("good day", "good night"));
        assertEquals("good day", recognizer.Result());
        assertEquals(List.of("BeforeGettingText[]", "AfterGettingText[good day]"), screen.events);
    }

    @Test
    public void languageIsAskedForOnlyWhenSet() {
        Intent asked = getText();
        // With Language never set, neither the language extra nor the additional-languages extra
        // is expected.
        assertFalse(asked.hasExtra(EXTRA_LANGUAGE));
        assertFalse(asked.hasExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES"));

        recognizer.Language("de-DE");
        asked = getText();
        assertEquals("de-DE", asked.getStringExtra(EXTRA_LANGUAGE));
        // Once a language is set, additional languages are expected as an empty String array, not
        // as an absent extra.
        assertArrayEquals(new String[0], asked.getStringArrayExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES"));
    }

    @Test
    public void supportedLanguagesRaisesTheServiceAnswer() {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_LANGUAGE_PREFERENCE, "en-US");
        extras.putStringArrayList(EXTRA_SUPPORTED_LANGUAGES, new ArrayList<>(List.of("de-DE", "en-US")));
        askService(screen, recognizer, extras);
        assertEquals(List.of("GotSupportedLanguages[en-US, [de-DE, en-US]]"), screen.events);
    }

    @Test
    public void onlyAnOkAnswerRaisesAfterGettingText() {
        // A canceled answer raises no AfterGettingText, even though it carries matches.
        device.receiveResult(getText(), Activity.RESULT_CANCELED, heard("ignored"));
        assertEquals(List.of("BeforeGettingText[]"), screen.events);

        // Events so far are BeforeGettingText twice, so an OK answer without EXTRA_RESULTS lands
        // at index 2 as "AfterGettingText[]", with Result "".
        device.receiveResult(getText(), Activity.RESULT_OK, new Intent());
        assertEquals("", recognizer.Result());
        assertEquals("AfterGettingText[]", screen.events.get(2));
    }

    @Test
    public void requestCodeIsRegisteredOnceAndOtherCodesAreIgnored() {
        recognizer.GetText();
        // The Form stub hands out 1, 2, ... per registration, so an unchanged code on the second
        // GetText shows the extension registered only once.
        int code = device.getNextStartedActivityForResult().requestCode;
        recognizer.GetText();
        assertEquals(code, device.getNextStartedActivityForResult().requestCode);

        // The code was never registered, and the two events are the two BeforeGettingText, so
        // nothing else was raised.
        recognizer.resultReturned(code + 1, Activity.RESULT_OK, heard("other"));
        assertEquals(2, screen.events.size());
    }

    @Test
    public void serviceExtrasWithoutListOrPreference() {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_LANGUAGE_PREFERENCE, "en-US");
        askService(screen, recognizer, extras);
        assertEquals(List.of(), screen.events);

        extras = new Bundle();
        extras.putStringArrayList(EXTRA_SUPPORTED_LANGUAGES, new ArrayList<>(List.of("fr-FR")));
        askService(screen, recognizer, extras);
        // A list without a preference still raises the event, with null in place of the
        // preference.
        assertEquals(List.of("GotSupportedLanguages[null, [fr-FR]]"), screen.events);
    }
}
