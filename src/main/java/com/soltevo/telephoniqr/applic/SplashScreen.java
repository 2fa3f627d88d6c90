/*
 * Runs when the app starts: counts launches in the default preferences, then either waits on a
 * first-run screen that has a button and two web links, or moves on to FirstPage by itself. The
 * "isfirst" flag in the "moreapps" preferences decides which happens, and the button clears that
 * flag before starting FirstPage. Otherwise the CAMERA and WRITE_EXTERNAL_STORAGE permissions are
 * checked and any missing ones requested, and onRequestPermissionsResult or the denial dialog
 * continues to FirstPage when this is not the first run. Returning users below API 23 go to
 * FirstPage after a two-second wait on a background thread.
 */
package com.soltevo.telephoniqr.applic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends Activity {

    Button letsGoButton;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Static and read once in onCreate; the delayed threads and the permission callbacks check it
     * to decide whether to open FirstPage.
     */
    static boolean isFirstRun;
    TextView termsView;
    TextView privacyView;
    public static boolean flagF = false;
    static boolean flagI = false;
    public static String lastState = "NONE";
    /**
     * Names of the permissions for which addPermissionIfNeeded returned false; the list is rebuilt
     * on each checkPermissions call.
     */
    List<String> deniedPermissions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        try {
            // Increments the "posi" launch counter in the default preferences, so a stored 4
            // becomes 5; if this fails, the count is simply skipped.
            launchPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            launchCount = launchPrefs.getInt("posi", 0);
            launchPrefsEditor = launchPrefs.edit();
            launchPrefsEditor.putInt("posi", launchCount+1);
            launchPrefsEditor.commit();
        }catch (Exception e){

        }
        letsGoButton = (Button) findViewById(R.id.letsgo);
        privacyView= (TextView) findViewById(R.id.privacy);
        termsView = (TextView) findViewById(R.id.terms_and_conditions);
        // Private "moreapps" preferences; "isfirst" defaults to true when it has never been
        // written.
        prefs = getSharedPreferences("moreapps",
                MODE_PRIVATE);
        isFirstRun = prefs.getBoolean("isfirst", true);
        // Clears the first-run flag with a synchronous commit before starting FirstPage and
        // finishing this screen.
        letsGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("isfirst", false);
                prefsEditor.commit();
                Intent intent = new Intent(getBaseContext(), FirstPage.class);
                startActivity(intent);
                SplashScreen.this.finish();
            }
        });

        // Both links open a remote page in a dialog through showWebPage, and any exception is
        // ignored.
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url = String.format("http://cdn.example/moreapps/prank_termsandconditions.html");
                    String title = "Terms and Conditions";
                    showWebPage(url,title);
                }catch (Exception ignored){

                }
            }

        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String url = String.format("http://cdn.example/moreapps/prank_privacypolicy.html");
                    String title = "Privacy Policy";
                    showWebPage(url,title);
                }catch (Exception ignored){

                }

            }
        });
        // Returning users below API 23 get no permission prompt and no controls; the screen stays
        // for two seconds and then opens FirstPage.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M&&!isFirstRun){
            letsGoButton.setVisibility(View.GONE);
            termsView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);

            // The two-second wait runs on a separate thread, so the UI thread is not blocked.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                            checkPermissions();
                        }else {
                            if(!isFirstRun) {
                                Intent intent = new Intent(getBaseContext(), FirstPage.class);
                                startActivity(intent);

                            }
                        }SplashScreen.this.finish();
                    } catch (Exception ignored) {

                    }
                }
            }.start();

            }
        else {
            // Reached on API 23 and above, or on a first run: the controls are hidden only for
            // returning users, and the permission check runs in every case.
            if (!isFirstRun) {
                letsGoButton.setVisibility(View.GONE);
                termsView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);


            }

            checkPermissions();
        }
    }
    /**
     * Launch counter state used only by onCreate.
     */
    private int launchCount;
    SharedPreferences launchPrefs;
    SharedPreferences.Editor launchPrefsEditor;
    /**
     * Collects the permissions not yet granted and requests them all with request code 1, the code
     * that onRequestPermissionsResult handles; when none are missing, a returning user goes to
     * FirstPage after two seconds.
     */
    private void checkPermissions() {

        deniedPermissions = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();

        if (!addPermissionIfNeeded(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deniedPermissions.add("WRITE_EXTERNAL_STORAGE");
        }

        if (!addPermissionIfNeeded(permissionsNeeded, Manifest.permission.CAMERA)) {
            deniedPermissions.add("CAMERA");
        }


        // The same request is made whether or not any permission was added to the denied list.
        if (permissionsNeeded.size() > 0) {
            if (deniedPermissions.size() > 0) {
                String message = "You need to grant access to " + deniedPermissions.get(0);
                for (int i = 1; i < deniedPermissions.size(); i++)
                    message = message + ", " + deniedPermissions.get(i);
                ActivityCompat.requestPermissions(this,
                        permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        1);
            } else
                ActivityCompat.requestPermissions(this,
                        permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        1);
        } else {
                // First-run users stay on this screen, where the button leads on.
                if(!isFirstRun) {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            try {
                              sleep(2000);

                                    if(!isFirstRun) {
                                        Intent intent = new Intent(getBaseContext(), FirstPage.class);
                                        startActivity(intent);

                                    }
                                SplashScreen.this.finish();
                                } catch (Exception ignored) {
                            }
                        }
                    };

                    t.start();
                }
            }
    }

    /**
     * Adds the permission to the list when it is not granted, and in that case returns false only
     * if shouldShowRequestPermissionRationale is false, which is also its state before the first
     * request. For example, on a fresh install CAMERA is added and false is returned.
     */
    private boolean addPermissionIfNeeded(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Handles only the request made by checkPermissions.
            case 1: {

                int granted = 0;
                // Every requested permission must be granted. An interrupted request gives no
                // results and counts as refused.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        granted++;
                }
                // With two results of which one is refused, granted is 1 out of 2, so the denial
                // dialog is shown.
                if (grantResults.length > 0 && granted == grantResults.length) {

                    // On a first run, success does nothing here and the button leads on instead.
                    if(!isFirstRun) {
                        Intent intent = new Intent(getBaseContext(), FirstPage.class);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    showPermissionDeniedDialog();
                }
            }

        }
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it; OK still continues to FirstPage for
     * returning users despite the refusal.
     */
    public void showPermissionDeniedDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Sorry, Permissions Denied.");
        alertDialogBuilder.setMessage("Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener(){@Override public void onClick(DialogInterface dialog,int id){
            if(!isFirstRun) {
                Intent intent = new Intent(getBaseContext(), FirstPage.class);
                startActivity(intent);
                finish();
            }
        }});
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Shows the URL in a WebView placed inside an AlertDialog; shouldOverrideUrlLoading loads each
     * followed link in the same WebView and returns true, so no other app takes it over.
     */
    public void showWebPage(String url, String title){
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);

        alert.setTitle(title);

        WebView wv = new WebView(this);
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        alert.setView(wv);
        alert.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

}
