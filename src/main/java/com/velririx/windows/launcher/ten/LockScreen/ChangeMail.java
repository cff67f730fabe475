/*
 * Edits the recovery email. The field starts with the stored value. On save, the trimmed text must
 * match Android's email pattern before it is stored. If no PIN is set yet, the flow continues to
 * ChangePassword, so a PIN exists that can later be mailed.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nokia.theme.windows.launcher.R;
import com.velririx.windows.launcher.ten.Constants;
import com.velririx.windows.launcher.ten.Settings;

/**
 * Sets the email that a forgotten PIN is sent to.
 */
public class ChangeMail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mail);
        final EditText email = (EditText) findViewById(R.id.edit_email);
        email.setText(Constants.getUserEmail(this));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means leading or trailing spaces do not fail the pattern and are
                // not stored.
                String value = email.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    Toast.makeText(ChangeMail.this, "Please enter a valid email", Toast.LENGTH_SHORT).show();
                    // An invalid address leaves the activity open with the text as typed, and
                    // nothing is saved.
                    return;
                }
                Constants.setUserEmail(value, ChangeMail.this);
                // An empty stored password means no PIN has been chosen, so the user is sent to
                // choose one.
                if (Settings.getPassword(ChangeMail.this).equals("")) {
                    startActivity(new Intent(ChangeMail.this, ChangePassword.class));
                }
                // Runs after a valid save whichever branch was taken. When ChangePassword was
                // started it stays on top.
                finish();
            }
        });
    }
}
