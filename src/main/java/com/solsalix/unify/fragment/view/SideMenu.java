/*
 * Builds the app's side menu from a layout and turns taps on its rows into navigation on the host
 * activity, which must be a MainActivity for most rows. Most rows switch pages or push fragments
 * at once. The cloud storage row first starts a two-minute timeout task and sends a subscription
 * query through the session's OpenApiController with this menu as listener. A matching response
 * stores the picked subscription, stops the timer and opens either the current plan page or the
 * cloud intro page. A timeout unregisters the listener and shows an error instead.
 */
package com.solsalix.unify.fragment.view;

import a.b.h.a.j;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarano.mydlinkunified.R;
import com.solsalix.unify.activity.MainActivity;

import core.app.main.activity.AppActivity;
import core.app.main.config.remote.RemoteConfig;
import core.app.main.device.DeviceManager;
import core.app.main.ui.DialogHelper;
import core.app.main.ui.menu.AboutFragment;
import core.app.main.ui.menu.AccessListFragment;
import core.app.main.ui.menu.CloudIntroFragment;
import core.app.main.ui.menu.MenuTutorialFragment;
import core.app.main.ui.menu.SubscriptionCurrentPlanFragment;
import core.app.main.ui.menu.ThirdPartyFragment;
import core.app.main.ui.setup.QrcodeRemindingFragment;
import core.app.main.ui.sidemenu.LogoutConfirmListener;
import core.app.main.util.CommonUtils;
import core.base.common.net.openapi.ApiResponseListener;
import core.base.common.net.openapi.OpenApiClient;
import core.base.common.net.openapi.OpenApiController;
import core.base.common.net.openapi.OpenApiSession;
import core.base.common.net.openapi.model.SubscriptionInfo;
import core.base.common.ui.BaseActivity;
import core.base.common.ui.Session;
import core.base.common.ui.widget.ConfirmDialog;
import core.base.common.ui.widget.TimeoutListener;
import core.base.common.ui.widget.TimeoutTask;
import core.sync.account.cloud.store.session.SessionStore;
import core.util.common.helper.AnimatorHelper;

import task.TimeoutTimer;

import java.util.List;

/**
 * Acts as click listener for every row, timeout listener for the subscription request and API
 * listener for its response.
 */
public class SideMenu extends FrameLayout implements View.OnClickListener, TimeoutListener, ApiResponseListener {

	// Members.
	public Context context;
	/**
	 * Kept so a repeated logout tap can dismiss the dialog already showing before a new one is
	 * created.
	 */
	public ConfirmDialog logoutDialog;

	/**
	 * Runs before the built-in handling of every row click; when null, only the built-in handling
	 * runs.
	 */
	public OnClickListener menuClickListener;

	// Layout ID.
	public LinearLayout layoutControl;
	public LinearLayout layoutSetting;
	public LinearLayout layoutOneClick;
	public LinearLayout layoutService;
	public LinearLayout layoutAddDevice;
	public LinearLayout layoutAccessList;
	public LinearLayout layoutCloudStorage;
	public LinearLayout layoutAbout;
	public LinearLayout layoutLogout;
	public LinearLayout layoutTutorial;
	public LinearLayout layout3RdParty;

	// Subscription-related members.
	public OpenApiController openApiController;
	/**
	 * Set only by a successful subscription response with a non-empty list and not cleared
	 * elsewhere here, so a later failed query reuses the earlier value.
	 */
	public SubscriptionInfo subscription;
	/**
	 * These three URLs keep their initial values unless init finds the matching remote config key.
	 */
	public String tutorialUrl = "";
	public String thirdPartyUrl = "";
	public String cloudIntroUrl = "";

	// Request and UI-Used Handler.
	public TimeoutTask request;
	/**
	 * Created on the thread that builds the view; timer start, stop and fragment pushes are posted
	 * to it.
	 */
	public Handler handler;
	
	// DialogHelper. 
	public DialogHelper dialogHelper;
	public DialogHelper.Listener menuListener;
	
	public String selectedKey;
	
	/**
	 * Both constructors share the same setup in init.
	 */
	public SideMenu(Context context) {
		super(context);
		init();
	}

	public SideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Static read access for code that holds a SideMenu.
	 */
	public static Context contextOf(SideMenu menu) {
		return menu.context;
	}

	public static ConfirmDialog logoutDialogOf(SideMenu menu) {
		return menu.logoutDialog;
	}

	/**
	 * All setup sits in one try block, so an exception at any step is printed and every later step
	 * is skipped, leaving those fields at their defaults.
	 */
	public void init() {
		handler = new Handler();
		try {
			this.context = this.getContext();
			
			LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates with this frame as root, so the layout's rows become children of the menu.
			inflater.inflate(R.layout.main_sidemenu, this);
			// Consumes touches that land on the menu itself.
			setOnTouchListener(SideMenu::consumeTouch);

			layoutControl = (LinearLayout)findViewById(R.id.layoutControl);
			layoutSetting = (LinearLayout)findViewById(R.id.layoutSetting);
			layoutOneClick = (LinearLayout)findViewById(R.id.layoutOneClick);
			layoutService = (LinearLayout)findViewById(R.id.layoutService);
			layoutAddDevice = (LinearLayout)findViewById(R.id.layoutAddDevice);
			layoutAccessList = (LinearLayout)findViewById(R.id.layoutAccessList);
			layoutCloudStorage = (LinearLayout)findViewById(R.id.layoutCloudStorage);
			layoutTutorial = (LinearLayout)findViewById(R.id.layoutTutorial);
			layout3RdParty = (LinearLayout)findViewById(R.id.layout3RdParty);
			layoutAbout = (LinearLayout)findViewById(R.id.layoutAbout);
			layoutLogout = (LinearLayout)findViewById(R.id.layoutLogout);
			
			layoutControl.setOnClickListener(this);
			layoutSetting.setOnClickListener(this);
			layoutOneClick.setOnClickListener(this);
			layoutService.setOnClickListener(this);
			layoutAddDevice.setOnClickListener(this);
			layoutAccessList.setOnClickListener(this);
			layoutCloudStorage.setOnClickListener(this);
			layoutAbout.setOnClickListener(this);
			layoutLogout.setOnClickListener(this);
			layoutTutorial.setOnClickListener(this);
			layout3RdParty.setOnClickListener(this);
			
			// Timeout of 2 * 60 * 1000 = 120000 ms with this menu as listener; the context must be
			// an AppActivity.
			request = ((AppActivity) context).createTimeoutTask("", 2 * 60 * 1000, this);
			
			// Each remote config value is cast to String, so a value of another type throws into
			// the catch below.
			Object obj = RemoteConfig.instance.values.get("tutorial_new");
			if (obj != null)
				tutorialUrl = (String) obj;

			obj = RemoteConfig.instance.values.get("3rdparty_integration");
			if (obj != null)
				thirdPartyUrl = (String) obj;

			obj = RemoteConfig.instance.values.get("cloud_recording_intro");
			if (obj != null)
				cloudIntroUrl = (String) obj;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the handler; the running check keeps a second tap from restarting a timer already
	 * counting.
	 */
	public void startRequest(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (request != null && !((TimeoutTimer) request).isRunning())
					((TimeoutTimer) request).start();
			}
		});
		
	}
	
	/**
	 * Stops the timer only when it is running, so calling this twice or before startRequest has no
	 * effect.
	 */
	public void cancelRequest(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (request != null && ((TimeoutTimer) request).isRunning())
					((TimeoutTimer) request).stop();
			}
		});
		
	}
	
	// Consumes every touch so it does not reach the views below.
	public static boolean consumeTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Goes through performClick, so menuClickListener and the subscription query both run as for a
	 * real tap.
	 */
	public void performCloudStorageClick(){
		this.layoutCloudStorage.performClick();
	}
	
	// Opens the current plan page or the cloud intro page.
	public void openSubscriptionOrIntro() {
		// Unregistering first means further 1605 responses cannot open a second page.
		openApiController.removeListener(this);

		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					((MainActivity) context).resumeMainFragment();
					// planType 0 marks the basic plan; for example planType 2 gives basicPlan
					// false.
					if (subscription != null) { // -- Cloud currentPlan layout
						SubscriptionCurrentPlanFragment fragment = new SubscriptionCurrentPlanFragment();
						fragment.subscription = subscription;
						fragment.basicPlan = (subscription
								.planType.intValue() != 0) ? false
								: true;
						((BaseActivity) context).pushFragment(fragment,
								"SubscriptionCurrentPlan");
					} else { // -- Cloud guideline layout
						CloudIntroFragment fragment = new CloudIntroFragment();
						Bundle bundle = new Bundle();
						// The intro page gets the current language as a lang query parameter.
						bundle.putString("WebKey", cloudIntroUrl + "?lang="
								+ CommonUtils.getLanguage());
						fragment.g(bundle);
						fragment.fromMenu = true;
						((BaseActivity) context).pushFragment(
								fragment, "CloudIntroFragment");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The custom listener runs first, then the row id picks the action; an id that matches no row
	 * triggers nothing more.
	 */
	@Override
	public void onClick(View v) {
		// -- Custom onClick
		if (menuClickListener != null) {
			menuClickListener.onClick(v);
		}

		int id = v.getId();
		if (id == R.id.layoutControl) {
			((BaseActivity)context).switchPage("control", null);

		} else if (id == R.id.layoutSetting) {
			((BaseActivity)context).switchPage("setting", null);

		} else if (id == R.id.layoutOneClick) {
			((BaseActivity)context).switchPage("oneclick", null);

		} else if (id == R.id.layoutService) {
			((BaseActivity)context).switchPage("service", null);

		} else if (id == R.id.layoutAddDevice) {
			((MainActivity) context).getSession().values.put("id_setup_from_device_page", false);
			((MainActivity) context).resumeMainFragment();
			((BaseActivity)context).pushFragment(new QrcodeRemindingFragment(), "QrcodeReminding");

		} else if (id == R.id.layoutAccessList) {
			((MainActivity) context).resumeMainFragment();
			((BaseActivity)context).pushFragment(new AccessListFragment(), "AccessListFragment");

		} else if (id == R.id.layoutCloudStorage) {
			// The timer starts before the query so a response that never arrives still ends in
			// onTimeout after 120 seconds.
			startRequest();
			// Expects the session to hold the controller under OpenApiCtrl.
			openApiController = (OpenApiController) ((MainActivity) context).getSession().values.get("OpenApiCtrl");
			// The listener must be added before the query so the response reaches onApiResponse.
			openApiController.addListener(this);
			// Type 1605 is the value onApiResponse matches to recognize this reply.
			openApiController.querySubscriptions(null, CommonUtils.getLanguage(), false, Integer.valueOf(1605));

		} else if (id == R.id.layoutAbout) {
			((MainActivity) context).resumeMainFragment();
			((BaseActivity)context).pushFragment(new AboutFragment(), "AboutFragment");

		} else if (id == R.id.layoutLogout) {
			// Avoids stacking two logout dialogs.
			if (logoutDialog != null && logoutDialog.isShowing()) {
				logoutDialog.dismiss();
			}
			// The confirm action is handled by LogoutConfirmListener, which receives this menu.
			logoutDialog = ((BaseActivity)getContext()).createDialog(getContext().getString(R.string.pop_btn_cancel),getContext().getString(R.string.sidemenu_logout),null,getContext().getString(R.string.logout_confirmation_msg),new LogoutConfirmListener(this), false);
			logoutDialog.show();

		} else if (id == R.id.layoutTutorial) {
			Bundle bundle = new Bundle();
			// Same URL and language pattern as the cloud intro page.
			bundle.putString("WebKey", tutorialUrl + "?lang=" + CommonUtils.getLanguage());
			j fragment= new MenuTutorialFragment();
			fragment.g(bundle);
			((MainActivity) context).resumeMainFragment();
			((BaseActivity)context).pushFragment(fragment, "MenuTutorialFragment");
			
		} else if (id == R.id.layout3RdParty) {
			Bundle bundle = new Bundle();
			bundle.putString("WebKey", thirdPartyUrl + "?lang=" + CommonUtils.getLanguage());
			j fragment = new ThirdPartyFragment();
			fragment.g(bundle);
			((MainActivity) context).resumeMainFragment();
			((BaseActivity)context).pushFragment(fragment, "ThirdPartyFragment");
		} 
	}
	
	public void setOnMenuClickListener(OnClickListener listener) {
		this.menuClickListener = listener;
	}

	/**
	 * Unregistering stops a late response from pushing a page after the error is shown.
	 */
	@Override
	public void onTimeout() {
		if (openApiController != null)
			openApiController.removeListener(this);
		try {
			((AppActivity) context).showError(context.getString(R.string.error_title), context.getString(R.string.timeout));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blanks the stored API token and saves the session, but only when the session, its
	 * controller, the controller's session and its token are all present.
	 */
	public void clearCachedSubscription(){
		if(((BaseActivity) context).getSession() != null){
			Session session = ((BaseActivity) context).getSession();
			OpenApiController openApiCtr = (OpenApiController) session.values.get("OpenApiCtrl");
			if (openApiCtr != null){
				OpenApiSession openApi = openApiCtr.session;
				if (openApi != null && openApi.token != null) {
					openApi.token = "";
					SessionStore.save(context, session, null);
				}
			}
		}
	}


	@Override
	public void onApiResponse(int ids, Object responseObj) {
		// Responses for other API types are ignored.
		OpenApiClient.Response response = (OpenApiClient.Response) responseObj;
		if (response.apiType == 1605) {
			if (response.statusCode == 200) { // Success
				// A null or empty list leaves the subscription field unchanged.
				if(response.data != null && ((List<SubscriptionInfo>)response.data).size() > 0)
					subscription = CommonUtils.pickSubscription((List<SubscriptionInfo>)response.data);
			} else {
				// A non-200 status is only logged; the page below still opens.
				AnimatorHelper.appendAndLog(AnimatorHelper.newBuilder("error = "), response.statusCode, "SideMenu", "id_querySubscription_g2");
			}
			// The timer is stopped before navigating so it cannot fire onTimeout after the page
			// opens.
			cancelRequest();
			openSubscriptionOrIntro();
		}
		
	}
	
    /**
     * Reacts to dialog error statuses: an account error and a device or session error both stop
     * the timer, clear the cached token and report the session as invalid, and only the device or
     * session case refreshes DeviceManager first. Other statuses are ignored.
     */
    public class MenuEventListener implements DialogHelper.Listener
    {
        public void onMenuEvent(int status)
        {
            if (status == DialogHelper.STATUS_ACCOUNT_ERROR)
            {
                cancelRequest();
                clearCachedSubscription();
                ((AppActivity) SideMenu.this.getContext()).onSessionInvalid();
            }
            else if (status == DialogHelper.STATUS_DEVICE_ERROR || status == DialogHelper.STATUS_SESSION_ERROR)
            {
                // The device refresh runs before the token is cleared and the session is reported
                // invalid.
                DeviceManager.getInstance().refresh(SideMenu.this.getContext(), null);
                cancelRequest();
                clearCachedSubscription();
                ((AppActivity) SideMenu.this.getContext()).onSessionInvalid();
            }
        }
    }
	
}
