/*
 * A Handler base class that reads a success flag and the response text from a message's data
 * bundle, then passes them to onPostCompleted or onPostFailed on the handler's thread.
 */
package jp.co.ralmetia.shoot;

import android.os.Handler;
import android.os.Message;

public abstract class HttpPostHandler extends Handler {

    public abstract void onPostCompleted(String response);
    public abstract void onPostFailed(String response);


    @Override
    public void handleMessage(Message message){
        boolean isSuccess = message.getData().getBoolean("http_post_success");
        // A message with no http_response entry makes toString throw here.
        String response  = message.getData().get("http_response").toString();
        if(isSuccess == true){
            onPostCompleted(response);
        }else{
            onPostFailed(response);
        }
    }
}
