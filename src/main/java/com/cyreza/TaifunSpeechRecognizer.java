/*
 * A nonvisible App Inventor component that runs the Android speech recognizer, reports its top
 * transcription through events, and asks the device which recognition languages it supports.
 * GetText fires BeforeGettingText and builds a recognize-speech intent, adding the Language tag
 * when one is set. It registers with the form for activity results on first use and then starts
 * the recognizer. resultReturned stores the first match and fires AfterGettingText.
 * SupportedLanguages sends an ordered broadcast whose final receiver, LanguageDetailsChecker,
 * reads the result extras and raises GotSupportedLanguages on the UI thread.
 */
package com.cyreza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.ActivityResultListener;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

@DesignerComponent(version = TaifunSpeechRecognizer.VERSION,
    description = "Speech Recognizer extension. Version " + TaifunSpeechRecognizer.VERSION + " as of 2016-11-05 for App Inventor version version nb151 and Companion version 2.39.",
    category = ComponentCategory.EXTENSION, nonVisible = true, iconName = "https://extension-icons.example/images/icon16.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET")
public class TaifunSpeechRecognizer extends AndroidNonvisibleComponent implements Component, ActivityResultListener {
    private static final String LOG_TAG = "TaifunSpeechRecognizer";

    // version of this extension
    public static final int VERSION = 1;

    private ComponentContainer container;
    private Context context;
    private final Activity activity;

    /**
     * Last recognized text: null until the first successful recognition, and an empty string when
     * a successful result carries no results extra.
     */
    private String result;
    /**
     * An empty string means no language extra is sent, so the recognizer uses the device setting.
     */
    private String language = "";

    /**
     * Zero means not yet registered with the form; GetText sets it once and resultReturned
     * compares against it so results meant for other components are ignored.
     */
    private int requestCode;

    public TaifunSpeechRecognizer(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        activity = container.$context();
        Log.d(LOG_TAG, "TaifunSpeechRecognizer Created");
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR)
    public String Result() {
        // Returns null if no recognition has finished yet.
        return this.result;
    }

    /**
     * Returns selected Language / Locale.
     *
     * @return language or an empty string
     */
    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Language to use for speech recognition (as defined by BCP 47), for example 'en-US'. This tag informs the recognizer to perform speech recognition in a language different than the one set in the device.")
    public String Language() {
        return language;
    }

    /**
     * Sets the language (Locale) used for speech recognition.
     */
    @DesignerProperty(defaultValue = "", editorType = "string")
    @SimpleProperty()
    public void Language(String language) {
        this.language = language;
    }


    @SimpleFunction
    public void GetText() {
        BeforeGettingText();
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Both extras are added only for a chosen tag, so with no Language set the intent carries
        // just the free-form language model.
        if (!language.isEmpty()) {
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);// pass user-selected Language
            i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{});  // also remove backup Language
        }

        // Lazy one-time registration: every later call reuses the same code instead of registering
        // again.
        if (requestCode == 0) {
            requestCode = form.registerForActivityResult(this);
        }

        // The result arrives asynchronously through resultReturned, not as a return value of this
        // method.
        container.$context().startActivityForResult(i, requestCode);
    }

    @Override
    public void resultReturned(int requestCode, int resultCode, Intent data) {
        // A cancelled recognition or a foreign request code leaves result unchanged and fires no
        // event.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra(RecognizerIntent.EXTRA_RESULTS)) {
                ArrayList<String> textMatchList =
                        data.getExtras().getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
                // Only the first candidate is kept; recognizers conventionally order this list
                // from most to least confident.
                result = textMatchList.get(0);
            } else
                result = "";
            // Fires even when the result is empty, so blocks still learn that the recognizer
            // finished.
            AfterGettingText(result);
        }
    }

    @SimpleEvent
    public void BeforeGettingText() {
        EventDispatcher.dispatchEvent(this, "BeforeGettingText");
    }

    @SimpleEvent
    public void AfterGettingText(String result) {
        EventDispatcher.dispatchEvent(this, "AfterGettingText", result);
    }

    /**
     * Gets the languages supported by the Device.
     */
    @SimpleFunction
    public void SupportedLanguages() {
        Log.d(LOG_TAG, "SupportedLanguages");
        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // A new receiver is passed as the final result receiver, so it runs after every handler
        // has had a chance to add language details to the shared result extras; the initial code
        // is RESULT_OK and the initial data and extras are null.
        context.sendOrderedBroadcast(
                detailsIntent, null, new LanguageDetailsChecker(), null, Activity.RESULT_OK, null, null);
    }

    /**
     * Event indicating that language preference and list of supported languages have been received.
     */
    @SimpleEvent(description = "Event indicating that language preference and list of supported languages have been received.")
    public void GotSupportedLanguages(String languagePreference, Object listLanguages) {
        EventDispatcher.dispatchEvent(this, "GotSupportedLanguages",
                languagePreference, listLanguages);
    }

    /**
     * Class for receiving the supported languages by the speech recognition engine.
     *
     */
    public class LanguageDetailsChecker extends BroadcastReceiver {
        private List<String> supportedLanguages;
        private String languagePreference;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "onReceive");
            // Passing true makes an empty bundle when no handler supplied extras, so the
            // containsKey checks below never see null.
            Bundle results = getResultExtras(true);
            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
                Log.d(LOG_TAG, "languagePreference: " + languagePreference);
            }
            // The event fires only when a supported-language list arrived; if only a preference
            // came back, no event is raised. If only the list came back, languagePreference is
            // passed as null.
            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                supportedLanguages =
                        results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                Log.d(LOG_TAG, "supportedLanguages: " + supportedLanguages);
                // Posts the event through the component's activity so the blocks handler runs on
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GotSupportedLanguages(languagePreference, supportedLanguages);
                    }
                });
            }
        }
    }
}
