/*
 * Handles callbacks from the Baidu push SDK. Binding stores the channel id in App.AppState. Each
 * arriving notification is parsed and either sets a main-screen refresh flag or is queued as a
 * pending message. The flag and the queue live in shared App.AppState, so a screen that is not
 * showing can pick them up later, while a screen that is resumed is refreshed at once. The
 * remaining callbacks are empty, except for a log line on click.
 */
package com.brivirix.driver.base.receiver;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.brivirix.driver.App;
import com.brivirix.driver.bean.PushMessageBean;

import java.util.List;

public class BaiduPushReceiver extends PushMessageReceiver{

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		Log.d("test", "errorCode = " + errorCode + ", appid = " + appid + ", userId = " + userId + ", channelId = " + channelId + ", requestId = " + requestId);
		// The channel id is stored for other code to read; errorCode is only logged.
		App.AppState.setChannelId(channelId);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		Log.d("test", "<onNotificationArrived>, title = " + title + ", description = " + description + ", customContentString = " + customContentString);
		// The custom content string is parsed as JSON; without one (null or empty) the message has
		// no code and is kept like any other. A non-JSON payload throws.
		PushMessageBean message = new Gson().fromJson(customContentString, PushMessageBean.class);
		if (message == null) {
			message = new PushMessageBean();
		}
		// Code 10000 only sets the refresh flag and is not queued. Every other message, including
		// one with no code, goes into the pending list.
		if("10000".equals(message.getCode())){
			App.AppState.setPendingMainRefresh(true);
		}else{
			// Code 100002 also clears the stored car id before the message is queued.
			if("100002".equals(message.getCode())){
				App.AppState.setCarId("");
			}
			// Inserting at index 0 keeps the list newest first.
			App.AppState.getPendingPushMessages().add(0, message);
		}
		
		// The main screen is touched only when it is both resumed and non-null; otherwise the flag
		// and the queue wait in App.AppState.
		if(App.AppState.getMainResumed() && App.AppState.getMainActivity() != null){
			//刷新消息中心显示.
			if(!App.AppState.getPendingPushMessages().isEmpty()){
				App.AppState.getMainActivity().showBadgeVisible();
			}
			//刷新主页面
			if(App.AppState.getPendingMainRefresh()){
				// The flag is cleared first, so a later arrival without code 10000 does not
				// trigger the same refresh again.
				App.AppState.setPendingMainRefresh(false);
				App.AppState.getMainActivity().refreshLoginInfo();
			}
		}
		// The message screen reloads whenever any pending message exists, not only when this
		// arrival was queued.
		if(App.AppState.getMessageResumed() && App.AppState.getMessageActivity() != null){
			//刷新消息中心页面
			if(!App.AppState.getPendingPushMessages().isEmpty()){
				App.AppState.getMessageActivity().refreshCurrent();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		Log.d("test", "<onNotificationClicked>, title = " + title + ", description = " + description + ", customContentString = " + customContentString);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		
	}

}
