/*
 * Shows a loading view on launch, starts Crashlytics and calls DeckSingleton.getDecks, then
 * fetches Remote Config values after three seconds. When the fetch completes, whether or not it
 * succeeded, goToMain opens MainActivity with six config strings and deckList as extras. If the
 * window has no focus at that moment, goToMain only sets ready. onResume or onWindowFocusChanged
 * then calls it again once the screen is back, and it proceeds because ready is true.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {

    static final String TAG = "CardsAgainstFriends: SS";
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    ArrayList<Deck> deckList = new ArrayList<>();
    /**
     * Set when navigation was due but the window had no focus; once it is true, goToMain no longer
     * checks focus.
     */
    boolean ready = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "Oncreate in splash");
        setContentView(R.layout.activity_splash_screen);
        Fabric.with(this, new Crashlytics());
        startAnim();
        deckList = new ArrayList<>();
        DeckSingleton deckSingleton = DeckSingleton.getInstance();
        deckSingleton.getDecks();
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                // Skips the fetch if the screen is already closing, for example after back was
                // pressed during the delay.
                if (!isFinishing()) {
                    fetchValues();
                }
            }
        }, 3000L);

    }


    public void fetchValues() {
        //We declare and initialise all of the remote variables for use below
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        //Make a config change object
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        //Set the config settings
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        //Set the local default config values
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        //How long fetched values are cached before fetching again
        long cacheExpiration = 3600; // 1 hour in seconds.

        //Fetch the remote values, then move on to the main screen whatever the outcome
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed fetch still moves on, and getString then returns previously
                        // activated values or the defaults from remote_config_defaults.
                        if (task.isSuccessful()) {
                            Log.v(TAG, "FireBase Fetch Succeeded");
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        } else {
                            Log.v(TAG, "FireBase Fetch failed");
                        }
                        goToMain();

                    }
                });
    }

    public void goToMain() {
        // Example: the fetch ends while another window is in front, so hasWindowFocus is false and
        // ready is false. ready becomes true, and the next onResume or focus gain calls back here
        // and starts MainActivity.
        if (hasWindowFocus()|ready) {
            Log.v(TAG, "Going to main because we have focus");
            final Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("Welcome_Text", mFirebaseRemoteConfig.getString("Welcome_Text"));
            mainIntent.putExtra("Min_Version", mFirebaseRemoteConfig.getString("Min_Version"));
            mainIntent.putExtra("Current_Version", mFirebaseRemoteConfig.getString("Current_Version"));
            mainIntent.putExtra("Update_Text", mFirebaseRemoteConfig.getString("Update_Text"));
            mainIntent.putExtra("Popup_Value", mFirebaseRemoteConfig.getString("Popup_Value"));
            mainIntent.putExtra("Cutoff_Date", mFirebaseRemoteConfig.getString("Cutoff_Date"));
            mainIntent.putParcelableArrayListExtra("deckList", deckList);
            startActivity(mainIntent);
            // finish follows startActivity so the splash screen leaves the back stack and pressing
            // back in MainActivity does not return here.
            finish();
            stopAnim();
        }else{
            Log.v(TAG, "Dont have focus, just setting ready");
            ready = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Needs both conditions: gaining focus before the fetch has completed does nothing.
        if (hasFocus && ready) {
            Log.v(TAG, "Going to main from resume");
            goToMain();
        }
    }

    void startAnim() {
        findViewById(R.id.splashScreenLoading).setVisibility(View.VISIBLE);
    }

    void stopAnim() {
        findViewById(R.id.splashScreenLoading).setVisibility(View.GONE);
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.v(TAG, "onStop called in splash");
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.v(TAG, "onPause called in splash");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "OnResume in splash");
        // ready is set only by goToMain, so this does nothing until the fetch has completed.
        if(ready){
            Log.v(TAG, "Going to main from resume");
            goToMain();
        }
    }
}
