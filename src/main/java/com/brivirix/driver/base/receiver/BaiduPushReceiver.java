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
	public void onBind(Context context, int i, String s, String s1, String channelId, String s3) {
		Log.d("test", "i = " + i + ", s = " + s + ", s1 = " + s1 + ", channelId = " + channelId + ", s3 = " + s3);
		App.AppState.setChannelId(channelId);
	}

	@Override
	public void onDelTags(Context context, int i, List<String> list, List<String> list1, String s) {
		
	}

	@Override
	public void onListTags(Context context, int i, List<String> list, String s) {
		
	}

	@Override
	public void onMessage(Context context, String s, String s1) {
		
	}

	@Override
	public void onNotificationArrived(Context context, String s, String s1, String s2) {
		Log.d("test", "<onNotificationArrived>, title = " + s + ", description = " + s1 + ", customContentString = " + s2);
		// The custom content string is parsed as JSON; without one (null or empty) the message has
		// no code and is kept like any other. A non-JSON payload throws.
		PushMessageBean message = new Gson().fromJson(s2, PushMessageBean.class);
		if (message == null) {
			message = new PushMessageBean();
		}
		// Code "10000" only flags the main page for refresh and is not stored in the message list.
		if("10000".equals(message.getCode())){
			App.AppState.setPendingMainRefresh(true);
		}else{
			// Code "100002" clears the stored car id before the message is kept like any other.
			if("100002".equals(message.getCode())){
				App.AppState.setCarId("");
			}
			// Newest message goes to the front of the list.
			App.AppState.getPendingPushMessages().add(0, message);
		}
		
		if(App.AppState.getMainResumed() && App.AppState.getMainActivity() != null){
			//刷新消息中心显示.
			if(!App.AppState.getPendingPushMessages().isEmpty()){
				App.AppState.getMainActivity().showBadgeVisible();
			}
			//刷新主页面
			if(App.AppState.getPendingMainRefresh()){
				// The flag is cleared before refreshing so one notification triggers only one
				// main-page refresh.
				App.AppState.setPendingMainRefresh(false);
				App.AppState.getMainActivity().refreshLoginInfo();
			}
		}
		if(App.AppState.getMessageResumed() && App.AppState.getMessageActivity() != null){
			//刷新消息中心页面
			if(!App.AppState.getPendingPushMessages().isEmpty()){
				App.AppState.getMessageActivity().refreshCurrent();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String s, String s1, String s2) {
		Log.d("test", "<onNotificationClicked>, s = " + s + ", s1 = " + s1 + ", s2 = " + s2);
	}

	@Override
	public void onSetTags(Context context, int i, List<String> list, List<String> list1, String s) {
		
	}

	@Override
	public void onUnbind(Context context, int i, String s) {
		
	}

}
