/*
 * Collects registration details from five inputs and an agreement checkbox, validates them in a
 * fixed order, and submits a User through SessionManager2 together with the entered captcha code.
 * onCreate builds the views and then requests a captcha image, handing this screen to a
 * CaptchaCallback. The register button routes through onClick to register(), which calls
 * buildUser() and submits only when it returns a user. Each check shows its own toast and returns
 * false. buildUser joins the checks with &&, so only the first failing check's message ever
 * appears.
 */
package cn.ixletro.android.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.model.User;
import cn.ixletro.android.util.ScreenUtil;
import cn.ixletro.android.util.Validator;

public class RegisterScreen extends BaseScreen {
	private EditText emailInput;
	private EditText nicknameInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText codeInput;
	ImageView captchaImage;
	TextView agreementText;
	private CheckBox agreeCheckBox;
	private String verifyCode;
	String referrer;

	private boolean checkEmail(String email) {
		boolean isOk = true;
		if (TextUtils.isEmpty(email)) {
			ScreenUtil.showToast(this, "\u8bf7\u8f93\u5165\u90ae\u7bb1\u5730\u5740!");
			isOk = false;
		} else {
			isOk = Validator.isEmail(email.replaceAll(" ", ""));
			if (!isOk) {
				ScreenUtil.showToast(this, "\u90ae\u7bb1\u683c\u5f0f\u4e0d\u5bf9!");
			}
		}
		return isOk;
	}

	/**
	 * Length is counted after removing spaces, and 2 to 20 are accepted inclusive: "a b" counts as
	 * 2 and passes, and 21 letters fail.
	 */
	private boolean checkNickname(String nickname) {
		boolean isOk = true;
		if (TextUtils.isEmpty(nickname)) {
			ScreenUtil.showToast(this, "\u8bf7\u8f93\u5165\u6635\u79f0!");
			isOk = false;
		} else {
			nickname = nickname.replaceAll(" ", "");
			int length = nickname.length();
			if (length < 2) {
				isOk = false;
				ScreenUtil.showToast(this, "\u6635\u79f0\u4e0d\u80fd\u5c11\u4e8e2\u4f4d!");
			} else if (length > 20) {
				isOk = false;
				ScreenUtil.showToast(this, "\u6635\u79f0\u4e0d\u80fd\u591a\u4e8e20\u4f4d!");
			}
		}
		return isOk;
	}

	/**
	 * Accepts 6 to 16 characters after spaces are removed: "abc 123" counts as 6 and passes.
	 * buildUser still stores the unstripped password.
	 */
	private boolean checkPassword(String password) {
		boolean isOk = true;
		if (TextUtils.isEmpty(password)) {
			ScreenUtil.showToast(this, "\u8bf7\u8f93\u5165\u5bc6\u7801!");
			isOk = false;
		} else {
			password = password.replaceAll(" ", "");
			int length = password.length();
			if (length < 6) {
				isOk = false;
				ScreenUtil.showToast(this, "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d!");
			} else if (length > 16) {
				isOk = false;
				ScreenUtil.showToast(this, "\u5bc6\u7801\u4e0d\u80fd\u591a\u4e8e16\u4f4d!");
			}
		}
		return isOk;
	}

	/**
	 * The confirmation must be the password as typed, spaces included, since that is what is sent:
	 * with password "abc 1234", "abc 1234" matches, but "abc1234" does not.
	 */
	private boolean checkPasswordMatch(String confirm, String password) {
		boolean isOk = true;
		if (TextUtils.isEmpty(confirm)) {
			isOk = false;
			ScreenUtil.showToast(this, "\u8bf7\u8f93\u5165\u5bc6\u7801\u786e\u8ba4!");
		} else {
			if (!confirm.equals(password)) {
				isOk = false;
				ScreenUtil.showToast(this, "\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4!");
			}
		}
		return isOk;
	}

	/**
	 * Only presence is tested. buildUser has already removed spaces, so an input of nothing but
	 * spaces fails here.
	 */
	private boolean checkVerifyCode(String code) {
		boolean isOk = true;
		if (TextUtils.isEmpty(code)) {
			isOk = false;
			ScreenUtil.showToast(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801!");
		}
		return isOk;
	}

	private void initViews() {
		setContentView(R.layout.register);
		initTitleBar();
		setTitleText(getString(R.string.regitster));
		emailInput = (EditText) findViewById(R.id.screen_register_input_email);
		nicknameInput = (EditText) findViewById(R.id.screen_register_input_nickname);
		passwordInput = (EditText) findViewById(R.id.screen_register_input_password);
		confirmPasswordInput = (EditText) findViewById(R.id.screen_register_input_password2);
		codeInput = (EditText) findViewById(R.id.screen_register_input_code);
		captchaImage = (ImageView) findViewById(R.id.screen_register_input_captcha_img);
		captchaImage.setOnClickListener(new CaptchaClickListener(this));
		agreementText = (TextView) findViewById(R.id.screen_register_register_agreement);
		// Underlines the agreement text to show that it can be tapped. setFlags replaces the
		// paint's whole flag set with this one flag.
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementText.setOnClickListener(new AgreementClickListener(this));
		agreeCheckBox = (CheckBox) findViewById(R.id.screen_register_agree);
	}

	private void initData() {
		loadCaptcha();
	}

	final void loadCaptcha() {
		SessionManager2.getInstance().requestCaptcha(new CaptchaCallback(this));
	}

	/**
	 * Returns null when any check fails. The checks run in screen order, so the user is told about
	 * the first bad field only. verifyCode is stored as a side effect even when validation fails,
	 * and register() reads it after this returns.
	 */
	private User buildUser() {
		String email = emailInput.getText().toString();
		String nickname = nicknameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String confirm = confirmPasswordInput.getText().toString();
		verifyCode = codeInput.getText().toString();
		if (verifyCode != null) {
			verifyCode = verifyCode.replaceAll(" ", "");
		}
		User user = null;
		if (checkEmail(email) && checkNickname(nickname) && checkPassword(password) && checkPasswordMatch(confirm, password) && checkVerifyCode(verifyCode)
				&& checkAgreement()) {
			user = new User();
			user.name = nickname;
			user.pwd = password;
			user.email = email;
		}
		return user;
	}

	private boolean checkAgreement() {
		boolean isOk = true;
		if (!agreeCheckBox.isChecked()) {
			ScreenUtil.showToast(this, "\u8bf7\u786e\u8ba4\u63a5\u53d7\u6ce8\u518c\u534f\u8bae!");
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Nothing is sent unless buildUser produced a user. The user object is also handed to
	 * RegisterCallback along with the screen.
	 */
	private void register() {
		User user = buildUser();
		if (user != null) {
			SessionManager2.getInstance().register(this, user, referrer, verifyCode, new RegisterCallback(this, user));
		}
	}

	@Override
	protected String getPageName() {
		return "/注册页面";
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_register_register:
			register();
			break;
		// Opens the agreement page through ScreenNavigator rather than inside this screen.
		case R.id.screen_register_agreement_link:
			ScreenNavigator.openUrl(this, "http://www.videosite.example/loginregister/index.html#1_4");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData so that the view fields exist before the captcha
		// request starts with this screen as its callback target.
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}
}
