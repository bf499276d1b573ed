/*
 * Bridges Android broadcasts and unread-message callbacks into JavaScript device events. The
 * constructor stores the application context in a static field, registers one static
 * ManagerReceiver for seventeen actions, and hooks Yuba's new-message listener to emit
 * "unread_msg". The receiver matches each intent's action, builds a WritableMap from its extras
 * and emits a named event through sendEvent. The receiver stays registered until
 * unRegisterJsNotificationReceiver is called.
 */
package com.evmeto.yuba.reactnative.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evmeto.localbridge.interfaces.OnNewMsgListener;
import com.evmeto.yuba.Yuba;
import com.evmeto.yuba.bean.JokeComment;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.message.log.DYLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class JsNotificationModule extends ReactContextBaseJavaModule {

  private static final String TAG = JsNotificationModule.class.getName();
  /**
   * Action strings the receiver filters on; a sender's intent action must equal one of them
   * exactly.
   */
  public final static String ACTION_LOGIN = "com.douyusdk.login";
  public final static String ACTION_LOGOUT = "com.douyusdk.logout";
  public final static String ACTION_JOKE_COMMENT = "com.douyusdk.jokeComment";
  public static final String ACTION_USERCARD = "com.douyusdk.usercard";
  public static final String ACTION_POST_ANSWER = "com.douyusdk.postAnswer";
  public static final String ACTION_COMMENT_ANSWER = "com.douyusdk.commentAnswer";
  public static final String ACTION_IMAGE_URI = "com.evmeto.yuba.joke.imgUri";
  /**
   * DELETE, ESSENCE_MANAGER, TOP_MANAGER and COLLECT_POST all end in the same JS event and are
   * told apart only by its "type" field.
   */
  public static final String DELETE = "com.evmeto.yuba.delete_post_reply";
  public static final String ESSENCE_MANAGER = "com.evmeto.yuba.essence_manager";
  public static final String TOP_MANAGER = "com.evmeto.yuba.top_manager";
  public static final String COLLECT_POST = "com.evmeto.yuba.collect_post";
  public static final String REPORT_USER = "com.evmeto.yuba.report_manager";
  public static final String REPORT_USER_REPLY = "com.evmeto.yuba.report_manager_reply";
  public static final String FROM_WEB = "com.evmeto.yuba.web_open";
  public static final String ACTION_LEVEL_NAME = "com.evmeto.yuba.levelName";
  public static final String ACTION_COMMENT = "com.evmeto.yuba.comment";
  public static final String ACTION_LOW_MEM = "com.douyusdk.lowMem";   // 内存低广播

  private DYLog logger = new DYLog(this.getClass().getSimpleName());

  /**
   * Static and shared by all instances; each construction replaces both with the newest receiver
   * and context.
   */
  private static ManagerReceiver managerReceiver;
  private static Context rxContext;

  public JsNotificationModule(final ReactApplicationContext reactContext) {
    super(reactContext);
    // Must be assigned before registerBroadcast, which registers through it.
    rxContext = getReactApplicationContext();
    registerBroadcast();
    // Every unread-count change is forwarded to JS as {number: n} under "unread_msg".
    Yuba.setNewMsgListener(new OnNewMsgListener() {
      @Override
      public void onNewMsg(int unReadCount) {
        logger.d("unReadCount:" + unReadCount);

        WritableMap map = Arguments.createMap();
        map.putInt("number", unReadCount);
        sendEvent("unread_msg", map);
      }
    });
  }

  @Override
  public String getName() {
    return "JsNotificationModule";
  }

  @Override
  public boolean canOverrideExistingModule() {
    // Lets this module replace an already registered module of the same name.
    return true;
  }

  private void registerBroadcast() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_LOGIN);
    intentFilter.addAction(ACTION_LOGOUT);
    intentFilter.addAction(ACTION_JOKE_COMMENT);
    intentFilter.addAction(ACTION_USERCARD);
    intentFilter.addAction(ACTION_POST_ANSWER);
    intentFilter.addAction(ACTION_COMMENT_ANSWER);
    intentFilter.addAction(ACTION_IMAGE_URI);
    intentFilter.addAction(DELETE);
    intentFilter.addAction(ESSENCE_MANAGER);
    intentFilter.addAction(TOP_MANAGER);
    intentFilter.addAction(REPORT_USER);
    intentFilter.addAction(REPORT_USER_REPLY);
    intentFilter.addAction(COLLECT_POST);
    intentFilter.addAction(ACTION_LEVEL_NAME);
    intentFilter.addAction(FROM_WEB);
    intentFilter.addAction(ACTION_COMMENT);
    intentFilter.addAction(ACTION_LOW_MEM);

    managerReceiver = new ManagerReceiver();
    // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED stops other apps from delivering
    // these actions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      rxContext.registerReceiver(managerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      rxContext.registerReceiver(managerReceiver, intentFilter);
    }
  }


  private class ManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      logger.d(" broadcast received");
      String action = intent.getAction();
      /**
       * login
       */

      if (ACTION_LOGIN.equals(action)) {
        logger.d("Login: broadcast received, check  login  info  to  js.");
        WritableMap writableMap = Arguments.createMap();
        // The serialized extra wins; if it is absent, the stored login is read instead. If both
        // are null, "Login" is still sent, with an empty map.
        LoginUser loginUser = (LoginUser) intent.getSerializableExtra("LoginUser");
        if (loginUser == null) {
          loginUser = LoginUser.getLoginUser(context);
        }
        if (loginUser != null) {
          logger.d("LoginUser:" + loginUser.token + "...." + loginUser.uid);
          writableMap.putString("token", loginUser.token);
          // The uid is sent as a string, for example 1024 becomes "1024", so every Login field
          // reaches JS as text.
          writableMap.putString("uid", loginUser.uid + "");
          writableMap.putString("nickName", loginUser.nickname);
        }
        sendEvent("Login", writableMap);
      } else if (ACTION_LOGOUT.equals(action)) {
        logger.d("Logout..............");
        WritableMap writableMap = Arguments.createMap();
        sendEvent("Logout", writableMap);
      } else if (ACTION_USERCARD.equals(action)) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("nickname", intent.getStringExtra("nickname"));
        // Unlike the Login event, uid is sent here as an int, defaulting to 0 when the extra is
        // missing.
        writableMap.putInt("uid", intent.getIntExtra("uid", 0));
        writableMap.putString("avatar", intent.getStringExtra("avatar"));
        sendEvent("usercard", writableMap);
      } else if (ACTION_JOKE_COMMENT.equals(action)) {
        logger.d("jokeComment.................");
        // With a comment, the map carries its fields plus isRefresh false; without one, it carries
        // only isRefresh true.
        JokeComment jokeComment = intent.getParcelableExtra("joke_comment");
        WritableMap writableMap = Arguments.createMap();
        if(jokeComment!=null){
          writableMap.putString("uid", jokeComment.uid+"");
          writableMap.putString("commentId", jokeComment.commentId);
          writableMap.putString("funniesId", jokeComment.funniesId);
          writableMap.putString("content", jokeComment.content);
          writableMap.putString("avatar", jokeComment.avatar);
          writableMap.putString("username", jokeComment.username);
          writableMap.putBoolean("isRefresh",false);
        }else{
          writableMap.putBoolean("isRefresh",true);
        }
        sendEvent("JokeComment", writableMap);

      } else if (ACTION_POST_ANSWER.equals(action)) {
        logger.d("postAnswer received: postAnswer");
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("answer", intent.getStringExtra("answer"));
        // aid defaults to -1 when the sender omitted it.
        writableMap.putInt("aid", intent.getIntExtra("aid", -1));
        sendEvent("replySucceed", writableMap);
      } else if (ACTION_COMMENT_ANSWER.equals(action)) {
        int aid = intent.getIntExtra("aid", -1);
        // The "invoke_from" extra is exposed to JS under the shorter key "from".
        String from = intent.getStringExtra("invoke_from");
        String comment = intent.getStringExtra("comment");
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("from", from);
        writableMap.putString("comment", comment);
        writableMap.putInt("aid", aid);
        writableMap.putBoolean("isRefresh",true);
        sendEvent("NoteCommentResponse", writableMap);
      } else if (ESSENCE_MANAGER.equals(action)) {
        // Type codes are "1" essence, "2" top, "3" collect and "4" delete; state defaults to 0 and
        // is sent as text, so state 1 arrives as "1".
        int state = intent.getIntExtra("state", 0);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("type", "1");
        writableMap.putString("state", "" + state);
        sendEvent("YubaSDKShareMessageNotification", writableMap);
      } else if (TOP_MANAGER.equals(action)) {
        int state = intent.getIntExtra("state", 0);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("type", "2");
        writableMap.putString("state", "" + state);
        sendEvent("YubaSDKShareMessageNotification", writableMap);
      } else if (DELETE.equals(action)) {
        int state = intent.getIntExtra("state", 0);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("type", "4");
        writableMap.putString("state", "" + state);
        sendEvent("YubaSDKShareMessageNotification", writableMap);
      } else if (COLLECT_POST.equals(action)) {
        int state = intent.getIntExtra("state", 0);
        logger.d("---------dfsfds " + state);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("type", "3");
        writableMap.putString("state", "" + state);
        sendEvent("YubaSDKShareMessageNotification", writableMap);
      } else if (FROM_WEB.equals(action)) {
        String page = intent.getStringExtra("page");
        String id = intent.getStringExtra("id");
        String extra = intent.getStringExtra("extra");

        WritableMap writableMap = Arguments.createMap();
        logger.d("send to JSpage:" + page + " id:" + id+" extra:"+extra);
        writableMap.putString("page", page);
        writableMap.putString("id", id);
        writableMap.putString("extra", extra);

        sendEvent("openPage", writableMap);
      } else if (ACTION_LEVEL_NAME.equals(action)) {
        logger.d("notificate js level name refresh");
        // Names are pushed into the JS array in list order, and the map also carries isRefresh
        // true.
        ArrayList<String> levelName = intent.getStringArrayListExtra("name");
        WritableArray levelNameArray = Arguments.createArray();
        for (String str : levelName) {
          levelNameArray.pushString(str);
        }
        WritableMap levelMap = Arguments.createMap();
        levelMap.putBoolean("isRefresh",true);
        levelMap.putArray("levelArray", levelNameArray);
        sendEvent("modifyAppellationSuccess", levelMap);
        logger.d(levelName.toString());
      } else if (ACTION_IMAGE_URI.equals(action)) {
        WritableMap writableMap = Arguments.createMap();
        String imgPath = intent.getStringExtra("jokeImgPath");
        writableMap.putString("imgPath", imgPath);
        // The same path is sent under both keys.
        writableMap.putString("assetPath", imgPath);
        sendEvent("jokeImgPath", writableMap);

      } else if (ACTION_LOW_MEM.equals(action)) {
        // The low-memory event carries no payload.
        sendEvent("lowMem", null);
      }
    }
  }

  /**
   * Acts only while both statics are set; clearing rxContext makes a repeated call do nothing.
   */
  public static void unRegisterJsNotificationReceiver(){
    if(managerReceiver!=null&&rxContext!=null){
      rxContext.unregisterReceiver(managerReceiver);
      rxContext = null;
    }
  }

  /**
   * Emits through RCTDeviceEventEmitter, so JS listeners subscribe by eventName; params may be
   * null.
   */
  public void sendEvent(String eventName, @Nullable WritableMap params) {
    getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
  }
}
