/*
 * Opens native screens at the request of React Native JavaScript and returns an album pick as a
 * broadcast. presentNative maps a type string to one activity and pulls that screen's fields out
 * of the args map, skipping keys it does not expect. openAlbum starts the picker with
 * REQUEST_CODE, and the result comes back through the ActivityEventListener registered in the
 * constructor; it is turned into a file path and broadcast with the "jokeImgPath" extra. Any
 * exception thrown while handling presentNative is caught and logged, so JS is never told whether
 * a screen opened.
 */
package com.evmeto.yuba.reactnative.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.ui.activity.ImagePreviewActivity;
import com.evmeto.yuba.ui.activity.KeyBoardActivity;
import com.evmeto.yuba.ui.activity.KeyBoardComment;
import com.evmeto.yuba.ui.activity.LevelNameActivity;
import com.evmeto.yuba.ui.activity.LoginActivity;
import com.evmeto.yuba.ui.activity.NewPostActivity;
import com.evmeto.yuba.ui.activity.PostAnswerActivity;
import com.evmeto.yuba.ui.activity.VotePostActivity;
import com.evmeto.message.utils.ImageUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.evtaria.content.model.CommentInfo;

import java.util.ArrayList;

public class YubaSDKPresentNativeView extends ReactContextBaseJavaModule
        implements ActivityEventListener {
    private DYLog logger = new DYLog(YubaSDKPresentNativeView.class.getName());


    public YubaSDKPresentNativeView(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here means this module receives results from every activity the React
        // context starts, not only the album picker, so onActivityResult must filter on
        // REQUEST_CODE.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "YubaSDKPresentNativeView";
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     * 发帖
     */
    public static final String SEND_POST = "postQuiz";

    /**
     * 照片详情页
     */
    public static final String PHOTO_BROWSER = "photoBrowser";

    /**
     * 帖子回复
     */
    public static final String POST_ANSWER = "postReply";

    //评论评论
    public static final String COMMENT_ANSWER = "commentAnswer";
    /**
     * 登录
     */
    public static final String LOGIN = "login";

    /**
     * 命名的等级
     */
    public static final String SAVE_LEVEL_NAME = "saveLevelName";

    public static final String POST_VOTE = "postVote";

    /**
     * 段子评价
     */
    public static final String JOKE_COMMENT = "jokeComment";

    public static final String LOCAL_PHOTO_ALBUM = "LocalPhotoAlbum";
    /**
     * Request code for the album picker; onActivityResult only treats a result as a pick when the
     * code matches.
     */
    private static final int REQUEST_CODE = 1;

    @ReactMethod
    public void presentNative(String type, ReadableMap args) {
        logger.d("targetActivity:" + type + " - params:" + args.toString());
        // Any missing key, wrong value type or failed parse that reaches this catch is logged, and
        // no screen opens for that call.
        try {
            String site = "";
            String domainName = "";
            ReadableArray photos;
            String groupId = "";
            boolean isManager = false;
            int uid = -1;
            ReadableMapKeySetIterator it = args.keySetIterator();
            // A type that matches no constant does nothing.
            switch (type) {
                case POST_ANSWER:
                    while (it.hasNextKey()) {
                        String key = it.nextKey();
                        switch (key) {
                            // tid is held in domainName and pid in site, and both are passed to
                            // PostAnswerActivity.start in that order. uid stays -1 and isManager
                            // stays false when those keys are absent.
                            case "tid":
                                domainName = args.getString(key);
                                break;
                            case "pid":
                                site = args.getString(key);
                                break;
                            case "user_id":
                                uid = args.getInt(key);
                                break;
                            case "is_manager":
                                isManager = args.getBoolean(key);
                                break;
                        }
                    }
                    PostAnswerActivity.start(getCurrentActivity(), domainName, site, uid,isManager);
                    break;
                case COMMENT_ANSWER:
                    ReadableMap comment = null;
                    String commentType = "";
                    String from = "";
                    while (it.hasNextKey()) {
                        String key = it.nextKey();
                        switch (key) {
                            case "type":
                                commentType = args.getString(key);
                                break;
                            case "comment":
                                comment = args.getMap(key);
                                break;
                            case "tid":
                                domainName = args.getString(key);
                                break;
                            case "from":
                                from = args.getString(key);
                                break;
                        }
                    }
                    logger.d("presentNative: commentType = " + commentType + "  commentContent:" + comment+"  from:" + from);
                    // Nothing opens unless a comment map was sent. "to_reply" passes only the
                    // comment's qid and aid with null comment info, while "to_comment" copies the
                    // whole comment into a CommentInfo so the screen knows which comment is being
                    // answered. Any other type opens nothing.
                    if(comment!=null){
                        if("to_reply".equals(commentType)){
                            KeyBoardComment.start(getCurrentActivity(),domainName, comment.getString("qid"),comment.getInt("aid"),null,from);
                        }else if("to_comment".equals(commentType)){
                            CommentInfo commentInfo = new CommentInfo();
                            commentInfo.qid = comment.getString("qid");
                            commentInfo.aid = comment.getInt("aid");
                            commentInfo.uid = comment.getInt("uid");
                            commentInfo.cid = comment.getString("cid");
                            commentInfo.nickname = comment.getString("nickname");
                            commentInfo.content = comment.getString("content");
                            commentInfo.to_uid = comment.getInt("to_uid");

                            commentInfo.to_cid = comment.getString("to_cid");
                            commentInfo.to_comment = comment.getString("to_comment");
                            KeyBoardComment.start(getCurrentActivity(),domainName, commentInfo.qid,commentInfo.aid,commentInfo,from);
                        }
                    }
                    break;
                case SEND_POST:
                    // A missing tid opens the new-post screen with an empty group id.
                    groupId = args.hasKey("tid") ? args.getString("tid") : "";
                    NewPostActivity.start(getCurrentActivity(), groupId);
                    break;
                case PHOTO_BROWSER:
                    String[] photoes = null;
                    int position = 0;
                    String tag;
                    // This inner catch covers only the index parse. index is read as a string, so
                    // "2" gives position 2, and a non-numeric string leaves position 0 with the
                    // preview still opening. photoes stays null when no photos key is sent.
                    try {
                        while (it.hasNextKey()) {
                            tag = it.nextKey();
                            if (tag.equals("photos")) {
                                photos = args.getArray(tag);
                                photoes = new String[photos.size()];
                                for (int i = 0; i < photos.size(); i++) {
                                    photoes[i] = photos.getString(i);
                                }
                            }
                            if (tag.equals("index")) {
                                position = Integer.parseInt(args.getString(tag));
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ImagePreviewActivity.start(getCurrentActivity(), photoes, position);
                    break;
                case LOGIN:
                    LoginActivity.start(getCurrentActivity());
                    break;
                case SAVE_LEVEL_NAME:
                    ArrayList<String> levelName = new ArrayList<>();
                    // The level names are added to the list in the same order as the JS array.
                    while (it.hasNextKey()) {
                        String key = it.nextKey();
                        switch (key) {
                            case "groupId":
                                groupId = args.getString(key);
                                break;
                            case "levelName":
                                ReadableArray array = args.getArray(key);
                                for (int i = 0; i < array.size(); i++) {
                                    levelName.add(array.getString(i));
                                }
                                break;
                        }
                    }
                    LevelNameActivity.start(getCurrentActivity(), groupId, levelName);
                    break;
                case POST_VOTE:
                    groupId = args.hasKey("tid") ? args.getString("tid") : "";
                    // tid is parsed to an int, so "123" opens vote post 123. A value that is not a
                    // number throws to the outer catch, and no screen opens.
                    VotePostActivity.start(getCurrentActivity(), Integer.parseInt(groupId));
                    break;
                case JOKE_COMMENT:
                    int jokeId = 0;
                    // Only the first key is examined. When it is jid its string value is parsed,
                    // for example "42" gives 42; otherwise jokeId stays 0.
                    String jokeTag = it.nextKey();
                    if (jokeTag.equals("jid")) {
                        jokeId = Integer.parseInt(args.getString(jokeTag));
                    }
                    KeyBoardActivity.start(getCurrentActivity(), jokeId);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openAlbum() {
        // Passing REQUEST_CODE ties the picker's result to the check in onActivityResult below.
        ImageUtil.openAlbum(getCurrentActivity(), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a matching request with RESULT_OK and non-null data broadcasts a real path,
        // resolved from the picked Uri. A cancel, or a result for any other request code,
        // broadcasts an empty path, so receivers must treat "" as no image.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String jokeImgPath = ImageUtil.getStoragePath(getReactApplicationContext(), uri);
                Intent intent = new Intent("com.evmeto.yuba.joke.imgUri");
                intent.putExtra("jokeImgPath", jokeImgPath);
                getReactApplicationContext().sendBroadcast(intent);
            }
        } else {
            Intent intent = new Intent("com.evmeto.yuba.joke.imgUri");
            intent.putExtra("jokeImgPath", "");
            getReactApplicationContext().sendBroadcast(intent);
            logger.d("jokeImgPath:" + resultCode);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is not used; the call goes on to the three-argument version above.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
