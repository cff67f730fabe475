/*
 * Saves a new PIN only when the input is exactly four digits, then switches the passcode on. Any
 * other input shows a toast and keeps the screen open.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nokia.theme.windows.launcher.R;
import com.velririx.windows.launcher.ten.Settings;

/**
 * Sets the 4-digit PIN and turns the passcode on.
 */
public class ChangePassword extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        final EditText pin = (EditText) findViewById(R.id.edit_password);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = pin.getText().toString();
                // String.matches tests the whole string. "2580" passes, while "123", "12345" and
                // "12a4" are rejected.
                if (!value.matches("[0-9]{4}")) {
                    Toast.makeText(ChangePassword.this, "Please enter 4 digits", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The PIN is stored before the passcode flag is set. The flag is only turned on
                // once a valid PIN has been written.
                Settings.setPassword(value, ChangePassword.this);
                Settings.setPasscode(true, ChangePassword.this);
                finish();
            }
        });
    }
}
