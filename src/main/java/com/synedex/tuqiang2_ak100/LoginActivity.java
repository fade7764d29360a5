/*
 * Login screen that keeps the ECar ID, password and two check box states in the private "Login"
 * preferences. onCreate fills in the saved values, then either shows a no-network dialog or, when
 * auto login is set, calls doLogin at once. doLogin saves the input and starts SplashActivity for
 * a result with the ID and password. A successful result saves the auto login choice, passes the
 * returned custom ID on to ECarMain and closes this screen.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.synedex.tuqiang2_ak100.utils.LogTag;

public class LoginActivity extends Activity {
	private static LoginActivity instance = null;
	private final int noNetworkDialogId = 1000;
	private final int loginRequestCode = 1;
	private SharedPreferences prefs = null;
	private EditText ecarIdInput;
	private EditText pwdInput;
	private Button loginButton;
	private CheckBox autoLoginBox;
	private CheckBox notePwdBox;
	private String ecarId;
	private String password;
	private View.OnClickListener loginClickListener = new LoginClickListener(
			LoginActivity.this);
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new LoginCheckedListener(
			LoginActivity.this);

	/**
	 * Reads both fields, saves the preferences, then hands the credentials to SplashActivity,
	 * which performs the actual login.
	 */
	final void doLogin() {
		ecarId = ecarIdInput.getText().toString();
		password = pwdInput.getText().toString();
		// If either field is empty, a toast is shown and nothing is saved or started.
		if (ecarId.length() == 0 || password.length() == 0) {
			ToastHelper.showToast(LoginActivity.this, getResources()
					.getString(R.string.login_idorpwd_null), Toast.LENGTH_SHORT);
			return;
		}

		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, SplashActivity.class);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("NotePwd", notePwdBox.isChecked());
		editor.putString("ECarID", ecarId);
		// The password is kept when either box is checked, because auto login on a later start
		// reads it back from these preferences; otherwise any stored password is removed.
		if (notePwdBox.isChecked() || autoLoginBox.isChecked()) {
			editor.putString("Password", password);
		} else {
			editor.remove("Password");
		}
		// commit writes synchronously, so the values are stored before SplashActivity starts.
		editor.commit();
		intent.putExtra("ECARID", ecarId);
		intent.putExtra("PASSWORD", password);
		startActivityForResult(intent, loginRequestCode);
	}

	public LoginActivity() {
		instance = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case loginRequestCode:
			// AutoLogin is saved only here, so the box's state is stored only after a login
			// succeeds.
			if (resultCode == RESULT_OK) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("AutoLogin", autoLoginBox.isChecked());
				editor.commit();
				Intent intent = new Intent();
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// getInt returns 0 when mCustomID is absent, so ECarMain then receives a
						// CustomID of 0.
						int customID = extras.getInt("mCustomID");
						intent.putExtra("CustomID", customID);
					}
				}
				intent.setClass(LoginActivity.this, ECarMain.class);
				startActivity(intent);
                // Finishing removes the login screen, so going back from ECarMain does not return
                // to it.
                finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		prefs = getSharedPreferences("Login", Activity.MODE_PRIVATE);
		ecarIdInput = (EditText) findViewById(R.id.et_ecarid);
		ecarIdInput.setText(prefs.getString("ECarID", ""));
		Editable ecarIdEditable = ecarIdInput.getText();
		// Places the cursor after the prefilled ID.
		Selection.setSelection(ecarIdEditable, ecarIdEditable.length());
		ecarIdInput
				.setOnEditorActionListener(new LoginEditorActionListener(this));

		pwdInput = (EditText) findViewById(R.id.et_pwd);

		loginButton = (Button) findViewById(R.id.bt_login);
		loginButton.setOnClickListener(loginClickListener);

		autoLoginBox = (CheckBox) findViewById(R.id.cb_autologin);
		autoLoginBox.setOnCheckedChangeListener(checkChangeListener);
		// The listener is attached before the saved state is applied, so restoring a checked box
		// also goes through checkChangeListener.
		autoLoginBox.setChecked(prefs.getBoolean("AutoLogin", false));
		notePwdBox = (CheckBox) findViewById(R.id.cb_notepwd);
		notePwdBox.setOnCheckedChangeListener(checkChangeListener);
		notePwdBox.setChecked(prefs.getBoolean("NotePwd", false));

		if (notePwdBox.isChecked()) {
			pwdInput.setText(prefs.getString("Password", ""));
			Editable pwdEditable = pwdInput.getText();
			Selection.setSelection(pwdEditable, pwdEditable.length());
		}

		if (!ECarApp.instance.getDataManager().isConnected()) {
			this.showDialog(noNetworkDialogId);
		} else {
			if (autoLoginBox.isChecked()) {
				// Auto login fills the password even when the remember box is off, which works
				// because doLogin also stored the password when auto login was checked.
				pwdInput.setText(prefs.getString("Password", ""));
				doLogin();
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Built and shown when onCreate calls showDialog without a network. Its buttons lead to
		// the wireless settings listener or the cancel listener.
		case noNetworkDialogId:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.no_network)
					.setMessage(R.string.login_connnetwork_confirm)
					.setPositiveButton(R.string.pub_setting,
							new WirelessSettingsListener(LoginActivity.this))
					.setNegativeButton(android.R.string.cancel,
							new LoginCancelListener(LoginActivity.this))
					.show();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		ECarApp.instance.getLogger().warn(LogTag.ECarLogin,
				"LoginActivity onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		ECarApp.instance.getLogger().info(LogTag.ECarLogin,
				"LoginActivity onNewIntent");

		super.onNewIntent(intent);
	}

}
