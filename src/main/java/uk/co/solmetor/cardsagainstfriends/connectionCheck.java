package uk.co.solmetor.cardsagainstfriends;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class connectionCheck {
    //Used to check the Connection status
    public static boolean checkNetworkState(Context c){
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        if (ni != null) {
            return true;
        } else {
            return false;
        }
    }
}
