/*
 * Collects a user's registration details, checks them, and lets the user pick a section through a
 * server-backed dialog. onCreate wires every field and listener, but only when the launching
 * intent carries extras, and refills the form from those extras. saveAccountInfo writes the form
 * back into the same intent so a re-created screen comes back filled. The listeners and the
 * handler work through the static helpers here, which read and write this activity's
 * package-private fields. These helpers validate input, show the init progress dialog, open the
 * domain dialog and start MDMService. onStart warns the user whenever no network is available.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PelnoZo.R;
import com.torlazo.hpe.SDK;
import com.nq.mdm.activity.push.ProgressAlertDialog;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.DeviceInfo;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	private TextView checkUpdateText;
	private TextView aboutText;
	private ImageView logoImage;
	EditText userNameEdit, userPasswordEdit, userPassword2Edit, userPhoneEdit,
			userLocEdit, testServerEdit;
	TextView sectionText;
	ScrollView scrollView;
	RadioButton diaochaduiRadio;
	MajorItem section;
	int executeFlag;
	int mode;
	String flowNum;

	Context context;

	int serverSelect = 0;

	ProgressAlertDialog progressDialog;

	AlertDialog dialog = null;

	private Button registerButton;

	/**
	 * Checks the registration input and moves the focus to the first invalid field.
	 * Returns the error message resource, or -1 when the input is valid.
	 */
	static int validateInput(RegisterActivity activity, String userName, String password,
			String password2, String phone, String locationCode) {
		// Checks run in a fixed order and stop at the first failure, so only one error is
		// reported. For example, user name "9abc" fails on its leading digit before the password
		// is even looked at.
		int resId;
		if (TextUtils.isEmpty(userName)) {
			activity.userNameEdit.requestFocus();
			resId = R.string.user_name_hint;
		} else if (Character.isDigit(userName.charAt(0))) {
			activity.userNameEdit.requestFocus();
			resId = R.string.user_name_start_digit_error;
		} else if (TextUtils.isEmpty(password)) {
			activity.userPasswordEdit.requestFocus();
			resId = R.string.user_password_hint;
		} else if (!password.equals(password2)) {
			activity.userPassword2Edit.requestFocus();
			resId = R.string.dialog_pwd_not_equal;
		} else if (phone.length() >= 5 && phone.length() <= 20
				? !Pattern.compile("").matcher(phone).matches() : true) {
			// Reached when the phone number is shorter than 5 or longer than 20 characters, or
			// when the pattern rejects it.
			activity.userPhoneEdit.requestFocus();
			resId = R.string.phone_num_error_tip;
		} else if (locationCode.length() >= 12 && locationCode.length() <= 16) {
			// The location code is accepted at 12 to 16 characters. A missing section is still an
			// error, but no field takes focus because the section is chosen through a dialog, not
			// typed. Only this branch can return -1.
			resId = activity.section == null ? R.string.section_error_tip : -1;
		} else {
			// Any location length outside 12 to 16 ends here. For example, an 11-character code
			// puts focus on the location field.
			activity.userLocEdit.requestFocus();
			resId = R.string.dialog_loc_code_not_14;
		}
		return resId;
	}

	static void startMdmService(RegisterActivity activity) {
		activity.startService(new Intent(activity, MDMService.class));
	}

	static void updateExecuteFlag(RegisterActivity activity) {
		activity.executeFlag = 3101;
	}

	static void showInitProgressDialog(RegisterActivity activity) {
		// The dialog cannot be cancelled by touch or back, so it stays until other code dismisses
		// it. It is shown only while the activity is not finishing, because a window cannot be
		// attached to a finishing activity.
		activity.progressDialog = new ProgressAlertDialog(activity, "");
		activity.progressDialog.setMessage(activity.context.getString(R.string.init_device_tip));
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setCancelable(false);
		if (!activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}

	static void showDomainDialog(RegisterActivity activity) {
		// Any earlier domain dialog is closed first, so repeated taps leave only one dialog open.
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		try {
			String location = activity.userLocEdit.getText().toString();
			// The radio button picks which domain column of the config file is used.
			int type = activity.diaochaduiRadio.isChecked() ? 1 : 0;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			String domain = activity.lookupDomain(location, type);
			String testServer = activity.testServerEdit.getText().toString();
			// a server typed into the test field overrides the configured domain
			String server = TextUtils.isEmpty(testServer) ? domain : testServer;
			builder.setView(new SectionControl(activity.context, server, new RegionSelectCallback(activity)));
			// The shown dialog is kept so the next call can dismiss it.
			activity.dialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the domain.config asset line by line. Fields are split on '|', and a line matches when
	 * its first field equals the first two characters of the location code. For example, code
	 * "110105..." matches line "11|a|b", giving "a" for type 0 and "b" for any other type. The
	 * first match wins. With no match the result is empty. A code shorter than two characters, or
	 * a matched line with too few fields, throws. That exception is logged and the result stays
	 * empty.
	 */
	public final String lookupDomain(String city, int type) {
		String result = "";
		BufferedReader br = null;
		try {
			InputStream fis = getResources().getAssets()
					.open("domain.config");

			InputStreamReader fstream = new InputStreamReader(fis);
			br = new BufferedReader(fstream);
			String strLine;
			while ((strLine = br.readLine()) != null) {
				String[] record = strLine.split("\\|");
				if (record[0].equals(city.substring(0, 2))) {
					if (type == 0) {
						result = record[1];
					} else {
						result = record[2];
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MdmLogger.error("RegisterActivity", e.getMessage());
		} finally {
			// The reader is closed in finally so the asset stream is released even after an
			// exception. A failure while closing is ignored.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		MdmLogger.debug("RegisterActivity", "locationCode=" + city + "domain=" + result);
		return result;
	}

	/**
	 * Keeps the form input in this screen's intent, so a re-created screen is filled again.
	 */
	final void saveAccountInfo() {
		// Only one password is stored. onCreate copies it into both password fields, so a restored
		// form passes the confirmation check. Section extras are written only when a section has
		// been chosen.
		Intent intent = getIntent();
		intent.putExtra("UserName", userNameEdit.getText().toString());
		intent.putExtra("Password", userPasswordEdit.getText().toString());
		intent.putExtra("Phone", userPhoneEdit.getText().toString());
		intent.putExtra("Location", userLocEdit.getText().toString());
		if (section != null) {
			intent.putExtra("SectionCode", section.getCode());
			intent.putExtra("SectionName", section.getName());
			intent.putExtra("SectionAbbreviation", section.getFullName());
		}
	}

	public final void showRegisterError(int resId) {
		AppUtils.showAlertDialogById(this, R.string.dig_register_error_title,
				resId, R.string.btn_ok);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK service is started before the layout is set, on the application context.
		SDK.startService(getApplicationContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mdm_register);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
		sp.init(this);
		// The SD card path is recorded only the first time, when the preference is still empty. If
		// no card path is found, the default path is used instead.
		String sdCardPath_old = sp.getString("sdcard_path");		
		if(TextUtils.isEmpty(sdCardPath_old)){
			String oldPath = DeviceInfo.getSdCardPath();
			
			if(TextUtils.isEmpty(oldPath)){
				oldPath = DeviceInfo.getDefaultSdCardPath();
			}
			
			sp.setString("sdcard_path", oldPath);
		}
		
		context = getApplicationContext();

		// Without extras, no view is looked up or wired, so every form field and listener stays
		// null. Only the empty layout and the network check in onStart remain.
		if (this.getIntent().getExtras() != null) {
			int registerType = this.getIntent().getExtras()
					.getInt("result");
			userNameEdit = (EditText) this.findViewById(R.id.user_name);		
			userPasswordEdit = (EditText) this
					.findViewById(R.id.user_password);
			userPassword2Edit = (EditText) this
					.findViewById(R.id.user_password2);
			userPhoneEdit = (EditText) this.findViewById(R.id.user_phone);
			userLocEdit = (EditText) this.findViewById(R.id.user_loc);
			scrollView = (ScrollView) this.findViewById(R.id.scrollView_main);

			// The user-name field has its own focus listener. The other four fields share the
			// scrolling listener.
			userNameEdit.setOnFocusChangeListener(new RegisterFocusListener(this));

			userPasswordEdit.setOnFocusChangeListener(new ScrollOnFocusListener(this));
			userLocEdit.setOnFocusChangeListener(new ScrollOnFocusListener(this));
			userPassword2Edit.setOnFocusChangeListener(new ScrollOnFocusListener(this));
			userPhoneEdit.setOnFocusChangeListener(new ScrollOnFocusListener(this));

			checkUpdateText = (TextView) this
					.findViewById(R.id.textView_check_update);
			checkUpdateText.setOnClickListener(new CheckUpdateClickListener(this));

			aboutText = (TextView) this.findViewById(R.id.textView_about);
			aboutText.setOnClickListener(new OpenAboutClickListener(this));

			testServerEdit = (EditText) this
					.findViewById(R.id.editText_test_server);

			logoImage = (ImageView) this.findViewById(R.id.registerLogoImage);
			// The logo gets a click-counting listener.
			logoImage.setOnClickListener(new ClickCounterListener(this));

			sectionText = (TextView) this.findViewById(R.id.textView_section);
			sectionText.setOnClickListener(new SectionActionListener(this));

			diaochaduiRadio = (RadioButton) this
					.findViewById(R.id.radio_diaochadui);

			// Flow number and execute flag come from the launching intent's extras and are only
			// logged here. The helper updateExecuteFlag can later overwrite the flag.
			flowNum = this.getIntent().getExtras()
					.getString("flow_num_key");
			executeFlag = this.getIntent().getExtras()
					.getInt("excute_flag_key");
			MdmLogger.debug("RegisterActivity", flowNum + "," + executeFlag);

			registerButton = (Button) this.findViewById(R.id.register);
			registerButton.setText(R.string.register);

			// register
			registerButton.setOnClickListener(new RegisterClickListener(this, registerType));
			// setting from previous operation
			Intent intent = getIntent();
			String name = intent.getStringExtra("UserName");
			if (!TextUtils.isEmpty(name)) {
				userNameEdit.setText(name);
			}
			String pwd = intent.getStringExtra("Password");
			if (!TextUtils.isEmpty(pwd)) {
				userPasswordEdit.setText(pwd);
				userPassword2Edit.setText(pwd);
			}
			String phone = intent.getStringExtra("Phone");
			if (!TextUtils.isEmpty(phone)) {
				userPhoneEdit.setText(phone);
			}
			String loc = intent.getStringExtra("Location");
			if (!TextUtils.isEmpty(loc)) {
				userLocEdit.setText(loc);
			}
			String sectionCode = intent.getStringExtra("SectionCode");
			String sectionName = intent.getStringExtra("SectionName");
			String sectionAbbr = intent.getStringExtra("SectionAbbreviation");

			// The section is rebuilt only when a code was saved. A saved name or abbreviation
			// without a code is ignored, leaving section null so validation still asks for one.
			if (!TextUtils.isEmpty(sectionCode)) {
				section = new MajorItem(sectionName, sectionCode,
						sectionAbbr);
					
				sectionText.setText(section.getName());
			}
			
		}

	}

	/**
	 * The handler is created during construction, before onCreate runs, so it exists before any
	 * listener can post to it.
	 */
	Handler handler = new RegisterHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen. Auto-repeated events from a held key
		// fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			System.out.println("home back 2");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.endPage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startPage(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// offer the network settings when no network is available
		boolean support = NetworkUtils.isNetworkAvailable(context);
		// The check runs on every start, so returning from another screen repeats it. The dialog
		// cannot be dismissed by an outside touch, so the user must press one of its two buttons.
		if (!support) {
			AlertDialog confirmDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dig_net_setting_title)
					.setMessage(R.string.net_setting_tip)
					.setPositiveButton(R.string.btn_setting_net,
							new NetworkSettingListener(this))
					.setNegativeButton(R.string.btn_ok,
							new NetworkTipOkListener(this)).create();
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
