/*
 * Launch screen that checks the storage and microphone permissions, explains them in a dialog,
 * asks for any that are missing, and then opens SongResults or MainActivity and finishes itself.
 * getPermissions fills permissionNeeded with the missing permissions, and closing the explanation
 * dialog starts the system request. The answer comes back in onRequestPermissionsResult, which
 * calls getPermissions again on a denial and counts the tries in criticalTimes. After the last try
 * it offers the app settings page or exits. The splash layout and the 2-second delay are used only
 * when MainActivity.isDestroyedMA is true.
 */
package telvator.musicplayer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class StartApp extends AppCompatActivity {

    /**
     * Counts denied request rounds. It is checked before it is incremented, so denials with the
     * counter at 0 through 3 ask again, and the fifth denial gets the settings dialog.
     */
    int criticalTimes = 0;

    /**
     * Holds the permissions found missing by the latest getPermissions call; the dismiss listener
     * reads it later to build the request array.
     */
    ArrayList<String> permissionNeeded = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure to start Crashlytics is caught and printed, so the permission flow still runs.
        try {
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without this branch the activity sets no content view and is only shown briefly before
        // it forwards.
        if (MainActivity.isDestroyedMA) {
            setContentView(R.layout.splash_screen);
        }

        getPermissions();
    }

    public void getPermissions() {
        String[] allPermissionNeeded = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};

        // Cleared so that a retry asks only for what is still missing, without the entries from
        // the last round.
        permissionNeeded.clear();

        for (String permission : allPermissionNeeded) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(permission);
            }
        }

        if (permissionNeeded.size() > 0) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("Please grant the permissions");
            alertBuilder.setMessage("Storage : To access the media\n\n" +
                    "Microphone : For the visualizer, the app does not record anything, it is only used to capture the " +
                    "music data available from the media store alone and process it for the visualizer, the data is not " +
                    "stored anywhere. You check out our " +
                    "privacy policy.");

            // The permission request is shown once the explanation dialog is dismissed
            alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Request code 1 is passed, but onRequestPermissionsResult does not check it.
                    ActivityCompat.requestPermissions(StartApp.this,
                            permissionNeeded.toArray(new String[0]),
                            1);
                }
            });

            alertBuilder.show();
        } else {
            if (MainActivity.isDestroyedMA) {
                // A Handler on the current thread's looper fires the callback after 2000 ms, which
                // keeps the splash on screen before forwarding.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Intent intent;
                        // SongResults is reopened while it still exists, otherwise MainActivity;
                        // finish() takes this screen off the back stack.
                        if (SongResults.isDestroyed) {
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), SongResults.class);
                        }

                        startActivity(intent);
                        finish();
                        return true;
                    }
                }).sendEmptyMessageDelayed(0, 2000);

            } else {
                // Without the splash the forwarding happens at once, with the same choice of
                // target.
                Intent intent;
                if (SongResults.isDestroyed) {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), SongResults.class);
                }

                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is read in step with permissions, and one denial makes success false. Empty
        // arrays leave success true, so the app forwards.
        Boolean success = true;
        int i = 0;
        for (String permission : permissions) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                success = false;
            }
            i++;
        }

        if (success) {

            Intent intent;
            if (SongResults.isDestroyed) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), SongResults.class);
            }

            startActivity(intent);
            finish();
        } else {
            if (criticalTimes < 4) {
                // Shows the explanation dialog again, and its dismissal sends a new request.
                getPermissions();
                criticalTimes += 1;
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(StartApp.this);
                builder1.setMessage("Please enable the permissions");
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Opens this app's own details page in the system Settings, where
                                // the permissions can be granted by hand.
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });

                builder1.setNegativeButton(
                        "NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Declining ends the whole process, not just this activity.
                                System.exit(0);
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
