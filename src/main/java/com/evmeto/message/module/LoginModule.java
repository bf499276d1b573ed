/*
 * Lazily created singleton. On login it stores a token and asks for the current user. On logout it
 * clears the stored credentials, sets the unread count to zero and stops the message service.
 */
package com.evmeto.message.module;

import com.evmeto.message.Message;
import com.evmeto.message.data.DataManager;
import com.evmeto.message.presenter.LoginPresenter;
import com.evmeto.message.service.MessageService;

import java.util.HashMap;

public class LoginModule {

    private static final String TAG = LoginModule.class.getName();
    private static LoginModule mInstance;

    private LoginModule(){}

    public static LoginModule getInstance(){
        if(mInstance == null){
            synchronized (LoginModule.class){
                if(mInstance == null){
                    mInstance = new LoginModule();
                }
            }
        }
        return mInstance;
    }

    public void login(String token){
        // The token is stored before getUser runs. The request itself is sent with an empty
        // parameter map.
        DataManager.getSharePrefreshHelper().setString("token",token);
        HashMap<String,String> params = new HashMap<>();
        LoginPresenter presenter = new LoginPresenter();
        presenter.getUser(params);
    }


    public void logout(){
        // Logout clears the availability flag as well as the token and uid strings. The unread
        // count is posted as 0 before the service is stopped.
        DataManager.getSharePrefreshHelper().setTokenAvailable(false);
        DataManager.getSharePrefreshHelper().setString("token","");
        DataManager.getSharePrefreshHelper().setString("uid","");
        Message.postMsgUnReadCount(0);
        MessageService.stop();
    }

}
