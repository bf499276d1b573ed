/*
 * Runs account login and registration against the server API and shows a sign-in prompt when a
 * session check fails. Password login and the registration check first look at the server response
 * for a Geetest captcha challenge. If a captcha starts, solving it sends a second request that
 * reuses the same response callback; if not, the response is parsed directly. A saved SSO token is
 * confirmed by fetching the user through AccountManager, and the token is cleared again if no user
 * comes back. Per-activity login dialogs and captcha helpers are cached in static weak maps that
 * every method shares, and cancelTasks removes both for an activity.
 */
package tv.douyu.wrapper.helper;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GeeTest3SecondValidateBean;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.quamedor.easyapp.misc.widgets.toast.Toaster;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;
import com.quamedor.easyapp.parsers.Parser;
import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.WeakHashMap;

import tv.douyu.control.dialog.LoginDialog;
import tv.douyu.model.bean.NewUser;
import tv.douyu.model.bean.SSOToken;
import tv.douyu.model.bean.User;
import tv.douyu.api.ApiRequests;
import tv.douyu.singleton.AccountManager;

public class LoginHelper {
	/**
	 * Bound to the Looper of the thread that first loads this class. Captcha error cleanup and
	 * captcha failure callbacks are posted through it.
	 */
	private static Handler mainHandler = new Handler();
	/**
	 * Weak keys let an entry disappear once its activity is no longer reachable. getLoginDialog
	 * and getGeetestUtils fill these maps, and cancelTasks empties them for one activity.
	 */
	private static WeakHashMap<FragmentActivity, LoginDialog> loginDialogs = new WeakHashMap<>();
	private static WeakHashMap<FragmentActivity, GT3GeetestUtils> geetestUtils = new WeakHashMap<>();

	/**
	 * Returns true only when it has started a captcha, which needs error 81 and a data object with
	 * non-empty gt, challenge and success strings. Any other response returns false, so the caller
	 * parses it as a normal login result. A response whose parse throws also returns false, after
	 * showing a failure toast. The callback is the caller's own request callback, so the login
	 * response sent after the captcha comes back through the same handler.
	 */
	private static boolean handleLoginCaptcha(final FragmentActivity activity, final String account, final String password, String result, final IRequestCallback<String> callback) {
		// Hides the progress toast from the original request whether or not a captcha follows.
		Toaster.hide(activity);
		try {
			JSONObject resultObject = JSON.parseObject(result);
			// getInteger returns an Integer that is unboxed here, so a missing error field throws
			// and ends in the catch below.
			int error = resultObject.getInteger("error");
			if (error == 81) {
				JSONObject dataObject = resultObject.getJSONObject("data");
				if (dataObject != null &&
						!TextUtils.isEmpty(dataObject.getString("gt")) &&
						!TextUtils.isEmpty(dataObject.getString("challenge")) &&
						!TextUtils.isEmpty(dataObject.getString("success"))) {
					// Reuses the activity's cached helper and replaces any listener an earlier
					// captcha had set on it.
					final GT3GeetestUtils utils = getGeetestUtils(activity);
					utils.setGtListener(new GT3GeetestUtils.GT3Listener() {
						@Override
						public void gt3GetDialogResult(String result) {

						}

						@Override
						public Map<String, String> gt3SecondResult() {
							return null;
						}

						@Override
						public void gt3FirstResult(org.json.JSONObject jsonObject) {

						}

						@Override
						public void gt3CloseDialog() {
							// Closing or cancelling the captcha reports success with a null
							// result, and the login handler turns a null result into
							// onFailure(null) for its caller.
							callback.onSuccess(null);
						}

						@Override
						public void gt3CancelDialog() {
							callback.onSuccess(null);
						}

						@Override
						public void gt3DialogOnError(String error) {
							// Cleanup runs on the handler's thread. Any exception from closeDig is
							// ignored after the tasks are cancelled.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									utils.cancelAllTask();
									try {
										utils.closeDig();
									} catch (Exception ignored) {

									}

								}
							});
						}

						@Override
						public boolean gtSetIsCustom() {
							return true;
						}

						@Override
						public void gtreg() {

						}

						@Override
						public void gt3DialogReady() {

						}

						@Override
						public void gt3DialogSuccessResult(String result) {

						}

						@Override
						public void gt3GetDialogResult(boolean status, String result) {
							// A false status also ends as onSuccess(null), which the caller sees
							// as a failure with a null message.
							if (status) {
								GeeTest3SecondValidateBean secondValidate = JSON.parseObject(result, GeeTest3SecondValidateBean.class);
								if (secondValidate != null &&
										!TextUtils.isEmpty(secondValidate.getChallenge()) &&
										!TextUtils.isEmpty(secondValidate.getSeccode()) &&
										!TextUtils.isEmpty(secondValidate.getValidate())) {
									try {
										utils.closeDig();
									} catch (Exception ignored) {

									}
									Toaster.show(activity, "正在登录…", -1L);
									// Repeats the login with the solved challenge, validate and
									// seccode. Its response returns to the same callback, so it
									// can start another captcha if it again carries error 81.
									LoaderHelper.makeStringExecutor()
											.request(ApiRequests.loginCheckGeetest(account, password, "", "", secondValidate.getChallenge(), secondValidate.getValidate(), secondValidate.getSeccode()))
											.requestCallback(callback)
											.execute(activity);
								} else {
									// A result missing any of the three fields is reported as
									// onFailure, which the login handler turns into a
									// network-failure message.
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											callback.onFailure();
										}
									});
								}
							} else {
								callback.onSuccess(null);
							}
						}

						@Override
						public Map<String, String> captchaHeaders() {
							return null;
						}
					});
					// The SDK takes an org.json object, so the fastjson data is serialized and
					// parsed again.
					utils.setISonto(new org.json.JSONObject(dataObject.toJSONString()));
					utils.getGeetest(activity, "", "");
					return true;
				}
			}
		} catch (Exception e) {
			Logger.d("parse geetest error " + e.getMessage(), new Object[0]);
			Toaster.show(activity, "登录失败，请重试！");
		}
		return false;
	}

	/**
	 * Same flow as handleLoginCaptcha, applied to the registration check. It returns true only
	 * when a captcha starts from an error-81 response with non-empty gt, challenge and success
	 * fields. Once the captcha is solved, the registration is resent along with the check
	 * password. A parse exception here shows a toast but is not logged.
	 */
	private static boolean handleRegisterCaptcha(@NonNull final FragmentActivity activity, @NonNull final String account, @NonNull final String password, @NonNull final String checkPassword, @NonNull String result, @NonNull final IRequestCallback<String> callback) {
		Toaster.hide(activity);
		try {
			JSONObject resultObject = JSON.parseObject(result);
			int error = resultObject.getInteger("error");
			if (error == 81) {
				JSONObject dataObject = resultObject.getJSONObject("data");
				if (dataObject != null &&
						!TextUtils.isEmpty(dataObject.getString("gt")) &&
						!TextUtils.isEmpty(dataObject.getString("challenge")) &&
						!TextUtils.isEmpty(dataObject.getString("success"))) {
					final GT3GeetestUtils utils = getGeetestUtils(activity);
					utils.setGtListener(new GT3GeetestUtils.GT3Listener() {
						@Override
						public void gt3GetDialogResult(String result) {

						}

						@Override
						public Map<String, String> gt3SecondResult() {
							return null;
						}

						@Override
						public void gt3FirstResult(org.json.JSONObject jsonObject) {

						}

						@Override
						public void gt3CloseDialog() {
							// A null result reaches handleRegisterCheckResponse, which reports
							// onFailure(null).
							callback.onSuccess(null);
						}

						@Override
						public void gt3CancelDialog() {
							callback.onSuccess(null);
						}

						@Override
						public void gt3DialogOnError(String error) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									utils.cancelAllTask();
									try {
										utils.closeDig();
									} catch (Exception ignored) {

									}

								}
							});
						}

						@Override
						public boolean gtSetIsCustom() {
							return true;
						}

						@Override
						public void gtreg() {

						}

						@Override
						public void gt3DialogReady() {

						}

						@Override
						public void gt3DialogSuccessResult(String result) {

						}

						@Override
						public void gt3GetDialogResult(boolean status, String result) {
							if (status) {
								GeeTest3SecondValidateBean secondValidate = JSON.parseObject(result, GeeTest3SecondValidateBean.class);
								if (secondValidate != null &&
										!TextUtils.isEmpty(secondValidate.getChallenge()) &&
										!TextUtils.isEmpty(secondValidate.getSeccode()) &&
										!TextUtils.isEmpty(secondValidate.getValidate())) {
									try {
										utils.closeDig();
									} catch (Exception ignored) {

									}
									Toaster.show(activity, "正在注册…", -1L);
									// Resends the registration with the captcha fields, and its
									// response returns to the same callback.
									LoaderHelper.makeStringExecutor()
											.request(ApiRequests.registerCheckGeetest(account, password, checkPassword, secondValidate.getChallenge(), secondValidate.getValidate(), secondValidate.getSeccode()))
											.requestCallback(callback)
											.execute(activity);
								} else {
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											callback.onFailure();
										}
									});
								}
							} else {
								callback.onSuccess(null);
							}
						}

						@Override
						public Map<String, String> captchaHeaders() {
							return null;
						}
					});
					utils.setISonto(new org.json.JSONObject(dataObject.toJSONString()));
					utils.getGeetest(activity, "", "");
					return true;
				}
			}
		} catch (Exception e) {
			Toaster.show(activity, "注册失败，请重试！");
		}
		return false;
	}

	/**
	 * Removing the dialog from the map makes the next showLoginDialog build a new one. The captcha
	 * helper has its tasks cancelled and is dropped from the cache, so the next captcha builds a new one.
	 */
	public static void cancelTasks(@NonNull FragmentActivity activity) {
		LoginDialog loginDialog = loginDialogs.get(activity);
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialogs.remove(activity);
		}
		final GT3GeetestUtils gt3GeetestUtils = geetestUtils.get(activity);
		if (gt3GeetestUtils != null) {
			gt3GeetestUtils.cancelAllTask();

			// closeDig may throw; the exception is ignored so the helper is still removed from the
			// cache.
			try {
				gt3GeetestUtils.closeDig();
			} catch (Exception ignored) {

			}
			geetestUtils.remove(activity);
		}
	}

	/**
	 * Creates and caches one captcha helper per activity on first use. Later calls return the same
	 * instance and leave its settings unchanged.
	 */
	private static GT3GeetestUtils getGeetestUtils(FragmentActivity activity) {
		GT3GeetestUtils utils = geetestUtils.get(activity);
		if (utils == null) {
			utils = new GT3GeetestUtils(activity);
			utils.settimeout(15000);
			utils.setDialogTouch(false);
			utils.getISonto();
			geetestUtils.put(activity, utils);
		}
		return utils;
	}

	/**
	 * One LoginDialog per activity, kept until cancelTasks removes it, so repeated prompts reuse
	 * the same fragment.
	 */
	private static LoginDialog getLoginDialog(FragmentActivity activity) {
		LoginDialog dialog = loginDialogs.get(activity);
		if (dialog == null) {
			dialog = new LoginDialog();
			loginDialogs.put(activity, dialog);
		}
		return dialog;
	}

	/**
	 * Sends the account and password check and passes the raw response to handleLoginResponse. A
	 * null response gives onFailure(null), and a started captcha waits for its result. A parsed
	 * token is saved and then confirmed through checkUserSession. When no token is parsed, a toast
	 * shows and onFailure receives the parsed message.
	 */
	public static
	synchronized void login(@NonNull final FragmentActivity activity, @NonNull final String account, @NonNull final String password, @NonNull final LoginCallback callback) {
		Toaster.show(activity, "正在登录…", -1L);
		LoaderHelper.makeStringExecutor()
				.request(ApiRequests.loginCheck(account, password, "", ""))
				.requestCallback(new IRequestCallback<String>() {
					@Override
					public void onSuccess(String result) {
						handleLoginResponse(result);
					}

					@Override
					public void onFailure() {
						callback.onFailure("网络连接失败");
					}

					public void handleLoginResponse(String result) {
						// the response carries the session token, so only its arrival is logged
						Logger.d("login check2 result received", new Object[0]);
						if (result == null) {
							callback.onFailure(null);
						} else if (!handleLoginCaptcha(activity, account, password, result, this)) {
							ObjectResult<SSOToken> loginResult = Parser.parseObject(result, SSOToken.class, "error", "data", "data");
							SSOToken token = loginResult.getObject();
							if (token != null) {
								AccountManager.getInstance().saveSsoToken(token);
								Toaster.show(activity, "正在获取用户信息…", -1L);
								checkUserSession(activity, new UserInfoCallback() {
									@Override
									public void onUserInfo(User user) {
										if (user == null) {
											Toaster.show(activity, "登录失败，请重试！");
											// A token whose user lookup fails is cleared again, so
											// no half-finished login stays saved.
											AccountManager.getInstance().saveSsoToken(null);
											callback.onFailure("无法获得用户信息！");
										} else {
											Toaster.show(activity, "登录成功！");
											callback.onSuccess();
										}
									}
								});
							} else {
								Toaster.show(activity, "登录失败！" + loginResult.getMessage());
								callback.onFailure(loginResult.getMessage());
							}
						}
					}
				})
				.execute(activity);
	}

	/**
	 * Sends a union login for the given type, id and token. An error of 0 saves the token and
	 * confirms it through checkUserSession. An error of -4 passes the parsed NewUser to onNewUser.
	 * Every other code ends in onFailure with the raw data string.
	 */
	public static void oauthLogin(@NonNull final FragmentActivity activity, final int type, @NonNull String unionId, @NonNull String token, @NonNull final OAuthCallback callback) {
		Toaster.show(activity, "正在登录…", -1L);
		LoaderHelper.makeStringExecutor()
				.request(ApiRequests.unionLogin(type, unionId, token))
				.requestCallback(new IRequestCallback<String>() {
					@Override
					public void onSuccess(String result) {
						handleOAuthResponse(result);
					}

					@Override
					public void onFailure() {
						Logger.d("oauth failued", new Object[0]);
						Toaster.show(activity, "登录失败，请重试！");
						callback.onFailure("网络连接失败！");
					}

					public void handleOAuthResponse(String result) {
						// the response carries the session token, so only its arrival is logged
						Logger.d("oauth success", new Object[0]);
						try {
							JSONObject jsonObject = JSON.parseObject(result);
							String data = jsonObject.getString("data");
							// A missing error value throws while unboxing, and the catch reports
							// that as invalid JSON.
							switch (jsonObject.getInteger("error")) {
								case 0:
									SSOToken ssoToken = JsonUtil.toObject(data, SSOToken.class);
									if (ssoToken != null) {
										AccountManager.getInstance().saveSsoToken(ssoToken);
										Toaster.show(activity, "正在获取用户信息…", -1L);
										checkUserSession(activity, new UserInfoCallback() {
											@Override
											public void onUserInfo(User user) {
												if (user == null) {
													Toaster.show(activity, "登录失败，请重试！");
													AccountManager.getInstance().saveSsoToken(null);
													callback.onFailure("无法获得用户信息！");
												} else {
													Toaster.show(activity, "登录成功！");
													callback.onSuccess();
												}
											}
										});
									} else {
										Toaster.show(activity, "登录失败！" + data);
										callback.onFailure(data);
									}
									break;
								case -4:
									NewUser newUser = JsonUtil.toObject(data, NewUser.class);
									if (newUser != null) {
										callback.onNewUser(type, newUser);
									} else {
										Toaster.show(activity, "登录失败！" + data);
										callback.onFailure(data);
									}
									break;
								// These five codes only change the toast text. The outcome is the
								// same onFailure(data) as the default branch.
								case 902:
								case 903:
								case 110008:
								case 120012:
								case 120013:
									Toaster.show(activity, "登录失效！" + data);
									callback.onFailure(data);
									break;
								default:
									Toaster.show(activity, "登录失败！" + data);
									callback.onFailure(data);
									break;
							}
						} catch (Exception e) {
							Toaster.show(activity, "登录失败，请重试！");
							callback.onFailure("无效的json数据");
						}
					}
				})
				.execute(activity);
	}

	/**
	 * Sends a union registration with a nickname. This path has no captcha check, and only a
	 * parsed flag of 0 counts as success.
	 */
	public static void register(@NonNull final FragmentActivity activity, final int type, @NonNull String unionId, @NonNull String token, @NonNull String nickname, @NonNull final RegisterCallback callback) {
		Toaster.show(activity, "正在注册…", -1L);
		LoaderHelper.makeStringExecutor()
				.request(ApiRequests.unionRegisterLogin(type, unionId, token, nickname))
				.requestCallback(new IRequestCallback<String>() {
					@Override
					public void onSuccess(String result) {
						handleRegisterResponse(result);
					}

					@Override
					public void onFailure() {
						Toaster.show(activity, "注册失败，请重试！");
						callback.onFailure("网络连接失败！");
					}

					public void handleRegisterResponse(String result) {
						ObjectResult<String> registerResult = Parser.parseString(result, "error", "data", "msg");
						if (registerResult.getFlag() == 0) {
							Toaster.show(activity, "注册成功！");
							callback.onSuccess();
						} else {
							Toaster.show(activity, "注册失败！" + registerResult.getMessage());
							callback.onFailure(registerResult.getMessage());
						}
					}
				})
				.execute(activity);
	}

	/**
	 * Sends the account registration check. As in login, the response may start a captcha before
	 * it is parsed, and only a parsed flag of 0 reports success.
	 */
	public static
	synchronized void registerCheck(@NonNull final FragmentActivity activity, @NonNull final String account, @NonNull final String password, @NonNull final String checkPassword, @NonNull final RegisterCheckCallback callback) {
		Toaster.show(activity, "正在注册…", -1L);
		LoaderHelper.makeStringExecutor()
				.request(ApiRequests.registerCheck(account, password, checkPassword))
				.requestCallback(new IRequestCallback<String>() {
					@Override
					public void onSuccess(String result) {
						handleRegisterCheckResponse(result);
					}

					@Override
					public void onFailure() {
						callback.onFailure("网络连接失败！");
					}

					public void handleRegisterCheckResponse(String result) {
						Logger.d("register check result\n" + result, new Object[0]);
						if (result == null) {
							callback.onFailure(null);
						} else if (!handleRegisterCaptcha(activity, account, password, checkPassword, result, this)) {
							ObjectResult<String> registerResult = Parser.parseString(result, "error", "data", "data");
							if (registerResult.getFlag() == 0) {
								Toaster.show(activity, "注册成功！");
								callback.onSuccess();
							} else {
								Toaster.show(activity, "注册失败！" + registerResult.getMessage());
								callback.onFailure(registerResult.getMessage());
							}
						}
					}
				})
				.execute(activity);
	}

	/**
	 * Uses refreshToken, whereas checkLogin uses checkToken. A new token goes to the listener. A
	 * failure shows the expired prompt without calling onRelogin, and a cancel shows the login
	 * dialog.
	 */
	private static void requestLoginCheck(@NonNull final FragmentActivity activity, @NonNull final String account, @NonNull final LoginListener listener) {
		AccountManager.getInstance().refreshToken(activity, new AccountManager.TokenCallback() {
			@Override
			public void onSuccess2(String token) {
				listener.onResult(account, token);
			}

			@Override
			public void onFailure2() {
				showLoginExpired(activity);
			}

			@Override
			public void onCancel() {
				showLoginDialog(activity);
			}
		});
	}

	/**
	 * 当使用用户接口时，用此方法检查登录
	 *
	 * @param activity 调用context的方法
	 * @param account  当前用户的帐号
	 * @param listener 登录检查的回调函数
	 */
	public static
	synchronized void checkLogin(@NonNull final FragmentActivity activity, @NonNull final String account, @NonNull final LoginListener listener) {
		// Unlike requestLoginCheck, a token failure here calls onRelogin before the expired
		// prompt.
		AccountManager.getInstance().checkToken(activity, new AccountManager.TokenCallback() {
			@Override
			public void onSuccess2(String token) {
				listener.onResult(account, token);
			}

			@Override
			public void onFailure2() {
				listener.onRelogin();
				showLoginExpired(activity);
			}

			@Override
			public void onCancel() {
				showLoginDialog(activity);
			}
		});
	}

	/**
	 * Fetches the user through AccountManager.login, and the callback may be null. On failure it
	 * first reports a null user and then shows the expired prompt, so login and oauthLogin clear
	 * their token and the dialog also appears. On cancel it only shows the dialog and never calls
	 * back.
	 */
	public static
	synchronized void checkUserSession(@NonNull final FragmentActivity activity, @Nullable final UserInfoCallback callback) {
		AccountManager.getInstance().login(activity, new AccountManager.LoginCallback() {

			@Override
			public void onSuccess3(User user) {
				if (callback != null) {
					callback.onUserInfo(user);
				}
			}

			@Override
			public void onFailure3() {
				if (callback != null) {
					callback.onUserInfo(null);
				}
				showLoginExpired(activity);
			}

			@Override
			public void onCancel() {
				showLoginDialog(activity);
			}
		});
	}

	/**
	 * Shows the dialog first and then the toast.
	 */
	private
	synchronized static void showLoginExpired(@NonNull final FragmentActivity activity) {
		showLoginDialog(activity);
		Toaster.show(activity, "账号未登录或已过期，请重新登录！");
	}

	public static
	synchronized void showLoginDialog(@NonNull FragmentActivity activity) {
		LoginDialog dialog = getLoginDialog(activity);
		// isAdded keeps the cached fragment from being added a second time while it is already
		// showing.
		if (!dialog.isAdded()) {
			dialog.show(activity.getSupportFragmentManager(), "loginDialog");
		}
	}

	/**
	 * 在使用用户接口处理返回结果中，使用此方法处理结果的错误码
	 *
	 * @param activity  调用context的方法
	 * @param errorCode 上次请求的结果错误码
	 * @param account   当前用户的帐号
	 * @param listener  登录检查的回调函数
	 * @return 返回true表示继续处理请求的结果，返回false表示不理会结果（例如错误为帐号过期时）
	 */
	public static
	synchronized boolean handleLoginError(@NonNull FragmentActivity activity, int errorCode, String account, @NonNull LoginListener listener) {
		boolean result;

		// Example: 903 starts a token refresh and returns false. 120012, which oauthLogin handles
		// together with 903, falls to the default branch here and returns true.
		switch (errorCode) {
			case 902:
			case 903:
			case 110008:
				requestLoginCheck(activity, account, listener);
				result = false;
				break;
			default:
				result = true;
		}

		return result;
	}

	/**
	 * 在使用用户接口处理返回结果中，使用此方法处理结果的错误码
	 *
	 * @param activity 调用context的方法
	 * @param json     上次请求的结果json字符串
	 * @param account  当前用户的帐号
	 * @param listener 登录检查的回调函数
	 * @return 返回true表示继续处理请求的结果，返回false表示不理会结果（例如错误为帐号过期时）
	 */
	public static
	synchronized boolean handleLoginErrorJson(@NonNull FragmentActivity activity, @NonNull String json, @NonNull String account, @NonNull LoginListener listener) {
		// Defaults to true, so unparsable JSON or a missing error field lets the caller carry on.
		boolean result = true;
		JSONObject jsonObject = Parser.parseJSONObject(json);

		if (jsonObject != null) {
			String error = jsonObject.getString("error");

			if (error != null) {
				// Compared as strings, so numeric and quoted codes both match. For example,
				// {"error":110008} starts a refresh and returns false.
				if (error.equals("902") || error.equals("903") || error.equals("110008")) {
					requestLoginCheck(activity, account, listener);
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * onNewUser receives the oauth type and the NewUser parsed from an error -4 response.
	 */
	public interface OAuthCallback {
		void onFailure(String message);

		void onNewUser(int type, NewUser user);

		void onSuccess();
	}

	public interface LoginCallback {
		void onFailure(String message);

		void onSuccess();
	}

	/**
	 * onRelogin is called only from checkLogin after a token failure. onResult receives the token
	 * from checkLogin or from the refresh started by the error handlers.
	 */
	public interface LoginListener {
		void onRelogin();

		void onResult(String account, String token);
	}

	public interface RegisterCallback {
		void onFailure(String message);

		void onSuccess();
	}

	public interface RegisterCheckCallback {
		void onFailure(String message);

		void onSuccess();
	}

	/**
	 * Receives null when the session check fails.
	 */
	public interface UserInfoCallback {
		void onUserInfo(User userInfo);
	}
}
