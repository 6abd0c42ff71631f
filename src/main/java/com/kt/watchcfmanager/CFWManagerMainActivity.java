/*
 * Runs the main screen, where the user picks mode "0", "1" or "2" (a clear, phone or watch state)
 * and toggles the announce and auto switches. onCreate wires views and listeners, sends a status
 * check through RequestTask with timeoutHandler, schedules timeoutRunnable after timeoutMillis and
 * shows the loading view. modeTouchListener previews the mode under a dragging finger through
 * updateModeView, keeping the pressed flag and button rectangles between touch events.
 * sendModeResponse relays a device result to the watch as JSON, and onDestroy releases receivers,
 * listeners and handlers and asks ProcessManager to finish all activities.
 */
package com.kt.watchcfmanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.kt.watchcfmanager.common.actionbar.CommonActionBar;
import com.kt.watchcfmanager.core.BackPressHandler;
import com.kt.watchcfmanager.core.HandlerRegistry;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.ProcessManager;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.dialog.OneButtonDialog;
import com.kt.watchcfmanager.dialog.ToastDialog;
import com.kt.watchcfmanager.more.dialog.MoreDialog;
import com.kt.watchcfmanager.network.DeviceInfo;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.WearableApiClient;
import com.kt.watchcfmanager.receiver.MessageReceiver;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.wear.WearClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CFWManagerMainActivity extends android.support.v4.app.FragmentActivity {

	private static final String TAG = "dev10000";
	
	private CommonActionBar actionBar;
	
	Context context;

	MoreDialog moreDialog;

	Button wearableButton;
	Button phoneButton;
	
	private ImageView clearButton;	
	
	private TextView modeDescriptionText;
	
	Switch announceSwitch;
	private Switch autoSwitch;
	
	boolean active = true;
	
	RelativeLayout loadingView;
	
	/**
	 * Mode code. updateModeView knows only "0", "1" and "2", and the field starts at "0", the
	 * clear state.
	 */
	String currentMode = "0";
	
	AppSettings settings;
	
	Runnable timeoutRunnable = null;
	/**
	 * Milliseconds onCreate waits before timeoutRunnable runs: 7000 here, seven seconds.
	 */
	int timeoutMillis = 7000; 
	
	private BackPressHandler backPressHandler;
	
	private MessageReceiver messageReceiver = null;

	/** Taken on every touch by WatchModeTouchListener: the phone and the watch button's bounds. */
	Rect phoneTouchRect;
	Rect watchTouchRect;
	/** Set once the finger leaves the touched button, until the gesture ends. */
	boolean leftButton = false;
	/** The announce flag of the last setupdevice reply. */
	boolean announceMode = false;
	/**
	 * Handed to RequestTask in onCreate and also used to post timeoutRunnable, so removing its
	 * callbacks cancels the pending timeout.
	 */
	Handler timeoutHandler = new ServerConnectionHandler(this);

	/**
	 * Both buttons' bounds in their parent's coordinates, taken on ACTION_DOWN so every move of
	 * that gesture is compared with the same rectangles.
	 */
	Rect phoneButtonRect;
	Rect watchButtonRect;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP; a move selects a mode only while it is true.
	 * ACTION_CANCEL reaches the default case and leaves it unchanged.
	 */
	boolean pressed = false;
	
	/**
	 * Turns a drag into a mode preview. It returns false except when a move lands on a button, so
	 * the view's own touch handling still sees the down and up events and can press and click as
	 * usual.
	 */
	private View.OnTouchListener modeTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				Logger.log(TAG, "setOnTouchListener() Press");
				pressed = true;
				phoneButtonRect = new Rect(phoneButton.getLeft(), phoneButton.getTop(), phoneButton.getRight(), phoneButton.getBottom());
				watchButtonRect = new Rect(wearableButton.getLeft(), wearableButton.getTop(), wearableButton.getRight(), wearableButton.getBottom());
				return false;
				
			case MotionEvent.ACTION_UP:
				Logger.log(TAG, "setOnTouchListener() release");
				pressed = false;
				return false;
				
			case MotionEvent.ACTION_MOVE:
				Logger.log(TAG, "setOnTouchListener() Move");			
				// phoneButtonRect is checked first, so a point inside both rectangles selects
				// phone mode. The bounds are exclusive: a point exactly on an edge matches
				// neither. The point is moved from the touched view into the parent's
				// coordinates, which the rectangles use.
				float x = v.getLeft() + event.getX();
				float y = v.getTop() + event.getY();
				// Example: phone button at left 0, top 0, right 200, bottom 100; a move on a view
				// whose left is 220 and top 0, with event x -50 and y 40, gives x 170 and y 40,
				// inside the phone rectangle, so mode "1" is previewed and the move is consumed.
				if(pressed && (x > phoneButtonRect.left && x < phoneButtonRect.right && y > phoneButtonRect.top && y < phoneButtonRect.bottom)) {
					
					Logger.log(TAG, "setOnTouchListener() Move phone");
					
					// Passing the switch's own state means setChecked changes nothing, so the
					// announce toggle listener is not fired by a preview.
					updateModeView("1", announceSwitch.isChecked());
					
					return true;
					
				} else if(pressed && (x > watchButtonRect.left && x < watchButtonRect.right && y > watchButtonRect.top && y < watchButtonRect.bottom)) {
					
					Logger.log(TAG, "setOnTouchListener() Move watch");
					
					updateModeView("2", announceSwitch.isChecked());
					
					return true;
				}					
				return false;
				
			default:
				Logger.log(TAG, "setOnTouchListener() Action Default");
				return false;
			}
		}
	};
		
	private View.OnClickListener modeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			
			case R.id.mode_wearable_btn:
				Logger.log(TAG, "modeBtnListener.onClick() mode_wearable_btn");
				break;
			
			case R.id.mode_phone_btn:
				Logger.log(TAG, "phone btn");
				break;
			case R.id.mode_clear_btn:
				Logger.log(TAG, "modeBtnListener.onClick() mode_clear_btn");
				break;
			default:
				Logger.log(TAG, "modeBtnListener.onClick() default");
				break;
			}
		}
	};

	/**
	 * On any message, whatever its content, it hides the loading view.
	 */
	Handler responseHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Logger.log(TAG, "responseHandler.handleMessage()");
			setLoadingVisible(false);
			removeCallbacks(timeoutRunnable);
		}
	};

	/**
	 * On Lollipop (API 21) and later, the window draws its own status bar background in
	 * common_status_color; older versions keep the default look.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyStatusBarStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.common_status_color));
		}
	}
	
	/**
	 * Sends {"operation": type, "result": resultXml} as a string to the watch on the "/KTCFWMgr"
	 * path, while null data only logs. JSONObject.put drops a key whose value is null, so a
	 * missing type or result is left out rather than sent as null.
	 */
	void sendModeResponse(DeviceInfo data) {
		if(data == null) {
			Logger.log(TAG, "responseModeChanged() :: data is Null");
			
		} else {
			String type = data.getType();
			String result = data.getResultXml();
			
			JSONObject json = new JSONObject();
			try {
				json.put("operation", type);
				json.put("result", result);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			WearClientManager.getInstance(context).responseServerResult("/KTCFWMgr", json.toString());
		}
	}
	
	void showToast(String msg) {
		Logger.log(TAG, "showToast() :: msg : " + msg);
		ToastDialog toast = new ToastDialog(context, msg, 3000);
		toast.show();
	}
	
	/**
	 * Shows msg in a one-button dialog whose callback gets title. Touching outside does not cancel
	 * it, and a cancel goes to MainDialogCancelListener. The isFinishing check keeps the dialog
	 * off an activity that is already closing.
	 */
	void showResultDialog(String title, String msg){
		Logger.log(TAG, "showResultDialog() :: title : " + title);
		Logger.log(TAG, "showResultDialog() :: msg : " + msg);
		MainResultCallback cb = new MainResultCallback(this, title);
		OneButtonDialog popup  = new OneButtonDialog(context, msg, cb, 1);
		popup.setOnCancelListener(new MainDialogCancelListener(this));
		popup.setCanceledOnTouchOutside(false);
		if (!isFinishing()) popup.show();
	}
	
	/**
	 * Modes "0", "1" and "2" set the button styles and description; "0" hides the clear button and
	 * the other two show it with the chosen button active. Any other mode leaves those views as
	 * they are, yet both switches are still set, the auto switch from settings rather than an
	 * argument.
	 */
	void updateModeView(String mode, boolean announce) {
		if("0".equals(mode)) {
			clearButton.setVisibility(View.INVISIBLE);
			phoneButton.setBackgroundResource(R.drawable.mode_phone_basic_btn_selector);
			wearableButton.setBackgroundResource(R.drawable.mode_watch_basic_btn_selector);
			modeDescriptionText.setText(getResources().getString(R.string.main_mode_text_description_clear));
		} else if("1".equals(mode)) {
			clearButton.setVisibility(View.VISIBLE);
			phoneButton.setBackgroundResource(R.drawable.mode_phone_active_btn_selector);
			wearableButton.setBackgroundResource(R.drawable.mode_watch_basic_2_btn_selector);
			modeDescriptionText.setText(getResources().getString(R.string.main_mode_text_description_phone));
		} else if("2".equals(mode)) {
			clearButton.setVisibility(View.VISIBLE);				
			phoneButton.setBackgroundResource(R.drawable.mode_phone_basic_2_btn_selector);
			wearableButton.setBackgroundResource(R.drawable.mode_watch_active_btn_selector);			
			modeDescriptionText.setText(getResources().getString(R.string.main_mode_text_description_wearable));
		}
		announceSwitch.setChecked(announce);	
		autoSwitch.setChecked(settings.isAutoWMode());
	}
	
	/**
	 * GONE takes the loading view out of the layout rather than just hiding it, so it takes no
	 * space while nothing is loading.
	 */
	void setLoadingVisible(boolean isVivible) {
		if(isVivible) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Parses params as a status code and picks a message for 404, 400 or 500. A null or
	 * non-numeric value throws NumberFormatException, leaves code at -1 and uses the default text;
	 * "500" picks the 500 message, while "abc" or " 404" with a leading space falls to the
	 * default.
	 */
	final void showNetworkError(String params) {
		
		int code = -1;
		try {
			code = Integer.valueOf(params);
		} catch (NumberFormatException e) {
			Logger.log(TAG, "networkErrorShowPopup NumberFormatException");
		}
		
		String msg = "";
		
		switch(code) {
		case 404:	// 404 ERROR NOT FOUND
			msg = "요청하신 URL을 찾을 수 없습니다.\n잠시 후 다시 한번 시도해 주세요.";
			break;
		
		case 400:	// 400 ERROR BAD_REQUEST		
			msg = "요청하신 명령을 수행할 수 없습니다.\n잠시 후 다시 한번 시도해 주세요.";
			break;			
			
		case 500: // 500 ERROR INTERNAL SERVER ERROR
			msg = "시스템 오류입니다.\n잠시 후 다시 한번 시도해 주세요.";
			break;			
			
		default:
			msg = "일시적인 서버 오류입니다.\n잠시 후 다시 한번 시도해 주세요.";
			break;
		}
		
		showResultDialog("웨어러블 콜", msg);
	}
	
	/**
	 * Back presses go to BackPressHandler; the default finish is not called here.
	 */
	@Override
	public void onBackPressed() {
		backPressHandler.onBackPressed();
	}

	/**
	 * requestWindowFeature must come before setContentView, and the view lookups only work after
	 * setContentView. The toggle listeners are attached after the saved states are set, and the
	 * status check runs last, leaving the loading view shown when onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, "CFWManagerMainActivity onCreate()");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		applyStatusBarStyle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_main);

		context = this;
		settings = AppSettings.getInstance(context);
		ProcessManager processManager = ProcessManager.getInstance();
		processManager.addActivity(this);
		backPressHandler = new BackPressHandler(this);
		
		String title = getResources().getString(R.string.actionbar_title_main_text);
		
		actionBar = (CommonActionBar)findViewById(R.id.common_actionbar);
		actionBar.setTitleAndButtons(title, "left_menu", null);
		actionBar.setOnActionBarClickListener(new MainActionBarListener(this));
		
		loadingView = (RelativeLayout) findViewById(R.id.common_loading_view);
		loadingView.setOnTouchListener(new ActivityTouchBlocker(this));
		setLoadingVisible(false);
		
		timeoutRunnable = new ResponseTimeoutTask(this);
		
		wearableButton = (Button) findViewById(R.id.mode_wearable_btn);
		phoneButton = (Button) findViewById(R.id.mode_phone_btn);
		clearButton = (ImageView) findViewById(R.id.mode_clear_btn);
		modeDescriptionText = (TextView) findViewById(R.id.current_mode_description);
		announceSwitch = (Switch) findViewById(R.id.announce_set_switch);
		announceSwitch.setChecked(settings.isAnnounceMode());
		autoSwitch = (Switch) findViewById(R.id.auto_w_set_switch);
		autoSwitch.setChecked(settings.isAutoWMode());
		
		MainModeClickListener modeClick = new MainModeClickListener(this);
		WatchModeTouchListener modeTouch = new WatchModeTouchListener(this);
		wearableButton.setOnClickListener(modeClick);
		wearableButton.setOnTouchListener(modeTouch);
		phoneButton.setOnClickListener(modeClick);
		phoneButton.setOnTouchListener(modeTouch);
		clearButton.setOnClickListener(modeClick);
		
		if (preferenceListener == null) {
			preferenceListener = new PreferenceChangeListener(this);
		}
		settings.registerListener(preferenceListener);
		
		// 등록
		IntentFilter filter = new IntentFilter("com.kt.watchcfmanager.message.forwarded");
		// Local broadcasts with the action "com.kt.watchcfmanager.message.forwarded" reach this
		// MessageReceiver, which is given a WearableMessageHandler for this activity.
		messageReceiver = new MessageReceiver(new WearableMessageHandler(this));
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
		
		// Attached after the setChecked calls above, so applying the saved settings does not fire
		// these listeners.
		announceSwitch.setOnCheckedChangeListener(new AnnounceToggleListener(this));
		autoSwitch.setOnCheckedChangeListener(new SettingToggleListener(this));

		String MSISDN = settings.getMsisdn();
		String IMSI = settings.getImsi();
		String destMSISDN = settings.getDevMsisdn();
		String maskImsi = settings.getDevImsi();
		
		new RequestTask(context, timeoutHandler).execute(WearableApiClient.getInstance(context).buildCheckStatusRequest(MSISDN, IMSI, destMSISDN, maskImsi));
		timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
		
		setLoadingVisible(true);
	}
	
	/**
	 * Each handler, listener and receiver is released and then nulled, and the null guards skip
	 * any that are already gone. It then clears every handler in HandlerRegistry, finishes all
	 * activities ProcessManager tracks, and releases the data network and SAM.
	 */
	@Override
	protected void onDestroy() {
		if (responseHandler != null) {
			responseHandler.removeCallbacks(timeoutRunnable);
			responseHandler = null;
		}
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
		}
		if (preferenceListener != null) {
			settings.unregisterListener(preferenceListener);
			preferenceListener = null;
		}
		
		if (messageReceiver != null) {
			LocalBroadcastManager.getInstance(CFWManagerMainActivity.this).unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		
		HandlerRegistry handlerRegistry = HandlerRegistry.getInstance();
		handlerRegistry.clearHandlers();
		ProcessManager processManager = ProcessManager.getInstance();
		processManager.finishAllActivities();
		
		NetworkHelper.releaseDataNetwork(context);
		SamFactory.getSam(context).release();
		
		super.onDestroy();
	}

	/**
	 * Cancels a pending timeoutRunnable before pausing; the null checks match onDestroy, which
	 * nulls both handlers.
	 */
	@Override
	protected void onPause() {
		if (responseHandler != null) responseHandler.removeCallbacks(timeoutRunnable);
		if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutRunnable);
		super.onPause();
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.log(TAG, "MainHandler.handleMessage()");
		}
	};
	
	/**
	 * Created in onCreate if still null; onDestroy unregisters it from settings and sets it back
	 * to null.
	 */
	private PreferenceChangeListener preferenceListener = null;
}
