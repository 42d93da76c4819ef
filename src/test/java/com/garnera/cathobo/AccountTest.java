/*
 * Drives the account screens end to end through AppDriver, from the launcher menu, against a local
 * API server that ApiServer starts and answers from. Each test first tries inputs the screen must
 * refuse by itself, checking the toast at once with no wait. It then tries inputs only the server
 * can refuse, waiting for that toast, and finally the accepted input. After that it checks what
 * the app stored in shared preferences, in MainApplication's static fields, or on the server.
 * Codes sent by SMS are read back with ApiServer.smsCode, keyed by phone and purpose ("register"
 * or "find").
 */
package com.garnera.cathobo;

import static com.garnera.cathobo.AppDriver.idleUntil;
import static com.garnera.cathobo.AppDriver.tap;
import static com.garnera.cathobo.AppDriver.type;
import static com.garnera.cathobo.AppDriver.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnera.cathobo.core.cathouse.FindPasswordActivity;
import com.garnera.cathobo.core.cathouse.LoginActivity;
import com.garnera.cathobo.core.cathouse.ModifyPasswordActivity;
import com.garnera.cathobo.core.cathouse.PersonalInformationActivity;
import com.garnera.cathobo.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.ToolFunction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Sign in, sign up, the profile, find and reset the password, nickname and password edits. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Context app;
	private Activity menu;

	@Before
	public void launch() {
		// The application context, used to read what the app stored in shared preferences.
		app = RuntimeEnvironment.getApplication();
		// Runs before every test, so the API server is up even in tests that build an activity
		// directly instead of using menu.
		menu = AppDriver.launch();
	}

	@Test
	public void signInChecksTheFormThenKeepsTheSession() {
		tap(menu, "登录");
		LoginActivity login = AppDriver.next();
		View page = login.getWindow().getDecorView();
		// Each row is phone, password and the toast expected. The screen checks the rows in order:
		// empty phone, a malformed phone, then a password under six characters.
		String[][] refused = { { "", "meow123", "请输入手机号" }, { "12345", "meow123", "手机号错误" },
				{ "13800000001", "12345", "密码少于6位" } };
		for (String[] one : refused) {
			type(page, R.id.et_phone_num, one[0]);
			type(page, R.id.et_password, one[1]);
			tap(login.findViewById(R.id.tv_login_confirm));
			assertEquals(one[2], ShadowToast.getTextOfLatestToast());
		}
		// settle waits for any server answer that might still arrive. The count of three then
		// shows that only the screen's own toasts appeared, so the form sent nothing for these
		// rows.
		AppDriver.settle();
		assertEquals("nothing was sent", 3, ShadowToast.shownToastCount());

		// The phone field still holds the last row's number, an account the server knows, so only
		// the password is wrong here. The server refuses it and the screen stays open.
		type(page, R.id.et_password, "meow999");
		tap(login.findViewById(R.id.tv_login_confirm));
		waitToast("密码错误");
		assertFalse(login.isFinishing());

		type(page, R.id.et_password, "meow123");
		tap(login.findViewById(R.id.tv_login_confirm));
		idleUntil("sign-in", login::isFinishing);
		// A successful sign-in stores session values under "res" and the login status and user id
		// under "user". MainApplication's static fields must match what was stored.
		assertTrue(Utils.getStrFromShared(app, "res", "garnera_check").length() > 0);
		assertEquals(Utils.getStrFromShared(app, "res", "garnera_verify"), MainApplication.garnera_verify);
		assertEquals("1", Utils.getStrFromShared(app, "user", "userLoginStatus"));
		assertEquals(1, MainApplication.userLoginStatus);
		assertEquals("10001", Utils.getStrFromShared(app, "user", "res"));
		assertTrue(ToolFunction.getLastCapture().contains("橘猫"));
	}

	@Test
	public void signUpSendsTheCodeChecksTheFormAndOpensTheProfile() {
		tap(menu, "登录");
		LoginActivity login = AppDriver.next();
		tap(login.findViewById(R.id.tv_signin));
		View page = login.getWindow().getDecorView();
		TextView phone = (TextView) login.findViewById(R.id.et_signup_phone);

		type(page, R.id.et_signup_phone, "13800000001");
		tap(login.findViewById(R.id.tv_sendsms));
		waitToast("该手机号已注册");
		// Once the server says the number is already registered, the screen clears the phone
		// field.
		assertEquals("", phone.getText().toString());

		type(page, R.id.et_signup_phone, "13900000002");
		tap(login.findViewById(R.id.tv_sendsms));
		TextView countdown = (TextView) login.findViewById(R.id.tv_sendmsm_second);
		idleUntil("countdown", () -> countdown.getVisibility() == View.VISIBLE);
		// The countdown starts at 60 seconds and replaces the send button until it runs out.
		assertEquals("再次发送(60秒)", countdown.getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.tv_sendsms).getVisibility());
		String code = ApiServer.smsCode("13900000002", "register");

		// A code with a letter and a short password are refused on the screen, before anything is
		// sent.
		String[][] refused = { { "12a456", "secret1", "验证码错误" }, { code, "12345", "密码少于6位" } };
		for (String[] one : refused) {
			type(page, R.id.et_sendsms, one[0]);
			type(page, R.id.et_signup_psw, one[1]);
			tap(login.findViewById(R.id.tv_signup_confirm));
			assertEquals(one[2], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed code that must differ from the issued one: "123456" becomes "123457", and
		// "999999" wraps to (999999 + 1) % 1000000 = 0, printed as "000000". Only the server can
		// refuse it.
		type(page, R.id.et_sendsms, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		type(page, R.id.et_signup_psw, "secret1");
		tap(login.findViewById(R.id.tv_signup_confirm));
		waitToast("短信验证码不正确");

		type(page, R.id.et_sendsms, code);
		tap(login.findViewById(R.id.tv_signup_confirm));
		waitToast("注册成功");
		assertTrue(AppDriver.next() instanceof PersonalInformationActivity);
		assertEquals(1, MainApplication.userLoginStatus);
		// A newly registered account captures an empty list here, while the signed-in account's
		// capture holds data.
		assertEquals("[]", ToolFunction.getLastCapture());
	}

	@Test
	public void leavingTheLoginScreenMidwayCrashesNothing() throws Exception {
		// The screen is built directly, without the menu, so the test can destroy it at a chosen
		// moment.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		View page = login.getWindow().getDecorView();
		tap(login.findViewById(R.id.tv_signin));
		type(page, R.id.et_signup_phone, "13900000004");
		tap(login.findViewById(R.id.tv_sendsms));
		idleUntil("countdown", () -> login.findViewById(R.id.tv_sendmsm_second).getVisibility() == View.VISIBLE);
		type(page, R.id.et_phone_num, "13800000002");
		type(page, R.id.et_password, "meow123");
		tap(login.findViewById(R.id.tv_login_confirm));
		// Uncaught exceptions from any thread are collected instead of ending the run, so a
		// callback that touches the destroyed screen shows up as a failure. The earlier handler is
		// put back in the finally block so later tests are not affected.
		List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			screen.pause().stop().destroy(); // before the sign-in's answer and the countdown's next second
			// Waiting for the login status to change proves the sign-in answer was handled after
			// the screen was gone. The sleep then leaves more than a second for any late callback
			// to fail.
			idleUntil("the sign-in's answer", () -> MainApplication.userLoginStatus == 1);
			Thread.sleep(1500);
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void profileSendsTheNicknameAndUploadsThePickedAvatar() throws Exception {
		tap(menu, "登录");
		LoginActivity login = AppDriver.next();
		tap(login.findViewById(R.id.tv_signin));
		View page = login.getWindow().getDecorView();
		type(page, R.id.et_signup_phone, "13900000003");
		tap(login.findViewById(R.id.tv_sendsms));
		// Sending the code is asynchronous, so the test waits until the server has issued one
		// before typing it.
		idleUntil("code", () -> ApiServer.smsCode("13900000003", "register") != null);
		type(page, R.id.et_sendsms, ApiServer.smsCode("13900000003", "register"));
		type(page, R.id.et_signup_psw, "secret1");
		tap(login.findViewById(R.id.tv_signup_confirm));
		// Registration opens the profile screen only after the server answers, so the test waits
		// for the started intent.
		idleUntil("profile", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PersonalInformationActivity profile = AppDriver.next();

		type(profile.getWindow().getDecorView(), R.id.et_name, "新猫友");
		tap(profile.findViewById(R.id.iv_head));
		// Tapping the avatar asks for an image picked by ACTION_GET_CONTENT for a result, and the
		// test answers that request directly.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		byte[] bytes = "a picked photo of a cat".getBytes("UTF-8");
		Uri document = Uri.parse("content://documents.example/document/9"); // a picture with no file path
		shadowOf(profile.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(bytes));
		// The first pick gives a document URI that has only a readable stream. The second pick
		// below gives a gallery URI whose cursor resolves to a real file.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
		File photo = new File(app.getCacheDir(), "cat.png");
		Files.write(photo.toPath(), bytes);
		Uri uri = Uri.parse("content://gallery.example/photos/7");
		// The cursor allows only the DATA column to be asked for, and gives back the path of the
		// photo written just above.
		shadowOf(profile.getContentResolver()).setCursor(uri, new BaseCursor() { // the gallery's row for the photo
			@Override
			public int getColumnIndex(String column) {
				assertEquals(MediaStore.Images.Media.DATA, column);
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return photo.getAbsolutePath();
			}
		});
		shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// After the picks, the avatar view shows a decoded bitmap instead of its placeholder.
		assertTrue(((ImageView) profile.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);

		tap(profile.findViewById(R.id.tv_register));
		// Confirming finishes the profile and login screens at once, before the server's answer
		// arrives as a toast.
		assertTrue(profile.isFinishing() && login.isFinishing());
		waitToast("资料已更新");
		// The uploaded avatar is fetched by the user id the app stored, and the test polls until
		// its bytes match the picked photo.
		String avatar = "http://api.example/avatar/" + Utils.getStrFromShared(app, "user", "res");
		idleUntil("upload", () -> new String(AppDriver.httpGet(avatar)).equals("a picked photo of a cat"));
		// Signing in directly on the server shows the nickname was saved there, not only on the
		// screen.
		assertEquals("新猫友", AppDriver.apiSignIn("13900000003", "secret1").getString("name"));
	}

	/** Opens 找回密码 from the sign-in page and asks a find code for phone. */
	private FindPasswordActivity findPassword(String phone) {
		tap(menu, "登录");
		// Each call goes through the launcher menu again, so a new login screen is started every
		// time.
		tap(AppDriver.next(), "找回密码");
		FindPasswordActivity find = AppDriver.next();
		type(find.getWindow().getDecorView(), R.id.tv_find_phone, phone);
		tap(find.findViewById(R.id.tv_send_verification));
		return find;
	}

	@Test
	public void findPasswordSendsAFindCodeAndChecksItBeforeTheReset() {
		// For a number the server does not know, no countdown appears and no find code is issued.
		FindPasswordActivity unknown = findPassword("13912345678");
		AppDriver.settle();
		assertEquals(View.GONE, unknown.findViewById(R.id.tv_send_second).getVisibility());
		assertEquals(null, ApiServer.smsCode("13912345678", "find"));

		FindPasswordActivity find = findPassword("13800000002");
		waitToast("验证码已发送至您的手机");
		assertEquals(View.VISIBLE, find.findViewById(R.id.tv_send_second).getVisibility());
		// A five-digit code is refused on the screen, so the toast is read at once and the screen
		// stays.
		type(find.getWindow().getDecorView(), R.id.et_find_verification, "12345");
		tap(find, "下一步");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		String code = ApiServer.smsCode("13800000002", "find");
		type(find.getWindow().getDecorView(), R.id.et_find_verification, code);
		tap(find, "下一步");
		// The reset screen gets the phone and the typed code as extras. The code is checked by the
		// server only when the reset is sent.
		Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ModifyPasswordActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals("13800000002", reset.getStringExtra("phone"));
		assertEquals(code, reset.getStringExtra("verification"));
	}

	@Test
	public void resetPasswordNeedsTwoMatchingEntriesAndTheFindCode() {
		FindPasswordActivity find = findPassword("13800000003");
		waitToast("验证码已发送至您的手机");
		String code = ApiServer.smsCode("13800000003", "find");
		// Picks a six-digit code that is surely not the one issued. It passes the find screen's
		// local check, and the server refuses it only at the reset.
		type(find.getWindow().getDecorView(), R.id.et_find_verification, code.equals("111111") ? "222222" : "111111");
		tap(find, "下一步");
		ModifyPasswordActivity wrongCode = AppDriver.next();
		type(wrongCode.getWindow().getDecorView(), R.id.et_password1, "newpass1");
		type(wrongCode.getWindow().getDecorView(), R.id.et_password2, "newpass1");
		tap(wrongCode.findViewById(R.id.tv_reset));
		waitToast("短信验证码不正确");
		assertFalse("the server refused the wrong code", wrongCode.isFinishing());

		// Going back to the still-open find screen with the right code starts a fresh reset
		// screen.
		type(find.getWindow().getDecorView(), R.id.et_find_verification, code);
		tap(find, "下一步");
		ModifyPasswordActivity reset = AppDriver.next();
		View page = reset.getWindow().getDecorView();
		// The two entries are compared before the length is checked, so each row gets its own
		// toast.
		String[][] refused = { { "newpass1", "newpass2", "两次输入的密码不同" }, { "new1", "new1", "密码少于6位" } };
		for (String[] one : refused) {
			type(page, R.id.et_password1, one[0]);
			type(page, R.id.et_password2, one[1]);
			tap(reset.findViewById(R.id.tv_reset));
			assertEquals(one[2], ShadowToast.getTextOfLatestToast());
		}
		type(page, R.id.et_password1, "newpass1");
		type(page, R.id.et_password2, "newpass1");
		tap(reset.findViewById(R.id.tv_reset));
		waitToast("密码已重置");
		assertTrue(reset.isFinishing());

		assertSignIn("13800000003", "meow123", "newpass1");
	}

	/** Sign-in through the screen refuses the old password and takes the new one. */
	private void assertSignIn(String phone, String oldPassword, String newPassword) {
		AppDriver.signIn(menu, phone, oldPassword);
		waitToast("密码错误");
		Activity login = AppDriver.signIn(menu, phone, newPassword);
		idleUntil("sign-in with the new password", login::isFinishing);
	}

	@Test
	public void editNicknameShowsTheStoredNameAndUpdatesTheServer() {
		// signIn returns the login screen, which finishes when the sign-in succeeds.
		idleUntil("sign-in", AppDriver.signIn(menu, "13800000007", "meow123")::isFinishing);
		tap(menu, "修改昵称");
		Activity edit = AppDriver.next();
		assertEquals("岛主昵称", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		type(edit.getWindow().getDecorView(), R.id.et_nickname, "团子猫");
		tap(edit.findViewById(R.id.tv_name_modify));
		waitToast("资料已更新");
		assertTrue(edit.isFinishing());

		tap(menu, "修改昵称");
		// Opening the editor again shows the stored new nickname.
		assertEquals("团子猫", ((TextView) AppDriver.next().findViewById(R.id.et_nickname)).getText().toString());
		idleUntil("sign-in", AppDriver.signIn(menu, "13800000001", "meow123")::isFinishing);
		tap(menu, "我的粉丝");
		Activity fans = AppDriver.next();
		// A different account's fan list showing the new name proves the edit reached the server.
		idleUntil("the new name in 阿橘's fans", () -> AppDriver.find(fans.getWindow().getDecorView(), "团子猫") != null);
	}

	@Test
	public void editPasswordChecksTheEntriesAndTheOldPassword() {
		idleUntil("sign-in", AppDriver.signIn(menu, "13800000005", "meow123")::isFinishing);
		tap(menu, "修改密码");
		Activity edit = AppDriver.next();
		View page = edit.getWindow().getDecorView();
		// Each row is old password, new password, repeat, and expected toast. The checks run in
		// this order: empty old password, new password length, then whether the two new entries
		// match.
		String[][] cases = { { "", "newpass1", "newpass1", "密码不能为空" }, { "meow123", "new1", "new1", "密码为6~22位字母数字" },
				{ "meow123", "newpass1", "newpass2", "两次输入密码不同" } };
		for (String[] one : cases) {
			type(page, R.id.tv_oldpwd, one[0]);
			type(page, R.id.tv_newpwd, one[1]);
			type(page, R.id.tv_newpwd2, one[2]);
			tap(edit.findViewById(R.id.tv_modify));
			assertEquals(one[3], ShadowToast.getTextOfLatestToast());
		}
		// The new password field still holds "newpass1" from the last row, and the repeat is set
		// to match it, so only the old password is wrong and the server refuses it.
		type(page, R.id.tv_oldpwd, "meow999");
		type(page, R.id.tv_newpwd2, "newpass1");
		tap(edit.findViewById(R.id.tv_modify));
		waitToast("原密码错误");
		assertFalse(edit.isFinishing());

		// With the right old password, the new entries left from before are accepted.
		type(page, R.id.tv_oldpwd, "meow123");
		tap(edit.findViewById(R.id.tv_modify));
		waitToast("密码已修改");
		assertTrue(edit.isFinishing());
		assertSignIn("13800000005", "meow123", "newpass1");
	}
}
