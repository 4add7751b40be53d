/*
 * Entry gate that asks for phone-state, storage-read, contacts and both location permissions
 * before moving on. onCreate checks all five and either starts MainActivity right away or asks the
 * user with request code REQUEST. onRequestPermissionsResult rechecks them, then either moves on
 * or shows a denial toast and stays on this screen. callNextActivity finishes this activity so
 * that back does not return here.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class Permissioms extends AppCompatActivity {

    Context mContext = this;
    private static final int REQUEST = 112;
    public static final int R_PERM =2822;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissioms);


        String[] permission = {android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_COARSE_LOCATION};

        if (!hasPermissions(mContext, permission)) {
            ActivityCompat.requestPermissions((Activity) mContext, permission, REQUEST);
        } else {
            callNextActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case REQUEST:
                // An empty grantResults means the request was interrupted; otherwise every
                // requested permission is checked again, so a single refusal keeps the user here.
                if (grantResults.length > 0 && hasPermissions(mContext, permissions)) {
                    callNextActivity();

                } else {
                    Toast.makeText(mContext, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                }

                break;

        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the method returns true; it also
        // returns true when context or permissions is null, and otherwise returns false as soon as
        // one permission is missing.
        if(Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for(String permission: permissions) {
                if(ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void callNextActivity(){
        startActivity(new Intent(Permissioms.this, MainActivity.class));
        finish();
    }
}
