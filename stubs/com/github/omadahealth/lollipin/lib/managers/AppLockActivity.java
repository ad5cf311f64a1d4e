// Stand-in for the Lollipin library's PIN screen, which no registry here serves. Its views are built
// in code, so it needs no resources. The Intent extra "type" says what it does with a 4-digit PIN:
// ENABLE_PINLOCK saves it, DISABLE_PINLOCK checks it and removes it, CHANGE_PIN checks it and then
// takes the new one, UNLOCK_PIN checks it and lets the user in.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AppLockActivity extends Activity implements View.OnClickListener {

    private AppLock appLock;
    private int type;
    private boolean oldPinChecked;
    private TextView prompt;
    private EditText pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLock = LockManager.getInstance().getAppLock();
        type = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView logo = new ImageView(this);
        logo.setImageResource(appLock.getLogoId());
        prompt = new TextView(this);
        prompt.setText(type == AppLock.ENABLE_PINLOCK ? "Enter a new 4-digit PIN" : "Enter your PIN");
        pin = new EditText(this);
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(this);
        layout.addView(logo);
        layout.addView(prompt);
        layout.addView(pin);
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        String entered = pin.getText().toString();
        pin.setText("");
        if (!entered.matches("\\d{4}")) {
            Toast.makeText(this, "The PIN must have 4 digits", Toast.LENGTH_SHORT).show();
        } else if (type == AppLock.ENABLE_PINLOCK || oldPinChecked) {
            appLock.setPasscode(entered);
            done();
        } else if (!appLock.checkPasscode(entered)) {
            Toast.makeText(this, "Wrong PIN", Toast.LENGTH_SHORT).show();
        } else if (type == AppLock.DISABLE_PINLOCK) {
            appLock.setPasscode(null);
            done();
        } else if (type == AppLock.CHANGE_PIN) {
            oldPinChecked = true;
            prompt.setText("Enter a new 4-digit PIN");
        } else {
            appLock.setUnlocked();
            done();
        }
    }

    private void done() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (type == AppLock.UNLOCK_PIN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
        super.onBackPressed();
    }
}
