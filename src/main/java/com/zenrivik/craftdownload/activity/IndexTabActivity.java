/*
 * Hosts three picture tabs (Latest, Hot, Random) in a TabHost that a RadioGroup switches, plus a
 * slide-out menu for clearing the cache, sending feedback mail and opening the store page, with a
 * banner ad added below. Cache cleanup and a delayed remote update check run on background threads
 * and post their results to the shared handler. That handler runs on the main thread, so it can
 * safely re-enable the clean button or show an update or promotion dialog. When the side menu
 * opens or closes, this activity broadcasts "lock" or "unlock" so the tab activities disable their
 * grids.
 */
package com.zenrivik.craftdownload.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.zenrivik.craftdownload.R;
import com.zenrivik.craftdownload.dialog.MyCustomDialog;
import com.zenrivik.craftdownload.model.GameInfosVersionModel;
import com.zenrivik.craftdownload.model.MyViewHolder;
import com.zenrivik.craftdownload.utils.MyGetDataUtils;
import com.zenrivik.craftdownload.view.SliderLayout;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexTabActivity extends TabActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, SliderLayout.OnLeftSliderLayoutStateListener {
	/**
	 * Posted by the cache-cleaning thread; only this activity's handler compares it, so the same
	 * number used elsewhere for another meaning does not collide.
	 */
	public static final int DELETE_FINISH = 291;
	/**
	 * Carries a GameInfosVersionModel from the delayed remote check to the handler.
	 */
	public static final int UPDATE_TAG = 564;  
	private TabHost tabHost;
	private RadioGroup mainTab;
	private TabWidget tabWidget;
	private LinearLayout btnVersion;
	private LinearLayout btnFeedBack;
	private LinearLayout btnRating;
	private LinearLayout btnClean;
	private Button btnMenu;
	private SliderLayout sliderLayout;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private AdView adView ;
	private PackageInfo packageInfo;
	private long exitTime;
	/**
	 * Progress dialog shown during cleanup; it is nulled after dismissal, and both dismiss sites
	 * check for null first.
	 */
	private MyCustomDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// mkdirs also creates missing parents; the clean button later lists this same directory.
		File file = new File(MyViewHolder.cachePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		init();
		
		// Check for an app update or a promoted app after a short delay
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Waits 10 s before the request, and the whole check stays off the main
					// thread, where Android forbids network calls.
					Thread.sleep(10000);
					
					String path = "https://app.wallpapers.example/wallpaper_cats/ping.php?device=android&cat=christmas&version=1.0";
					URL url = new URL(path);
					
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(60000);
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					// A non-200 response skips parsing; network errors, malformed JSON and missing
					// keys all land in the catch below, so no dialog appears.
					if(code == HttpURLConnection.HTTP_OK) {
						StringBuffer sb = new StringBuffer();
						BufferedReader read = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line = null;
						while((line = read.readLine()) != null) {
							sb.append(line);
						}
						read.close();
						JSONObject obj = new JSONObject(sb.toString());
						// A model is built only when status is 1; getInt and getString throw on a
						// missing key, which aborts through the catch.
						int status = obj.getInt("status");
						if(status == 1) {
							GameInfosVersionModel gameInfosVersionModel = new GameInfosVersionModel();
							gameInfosVersionModel.setUpdatePath(obj.getString("update_url"));
							JSONArray dataArray = obj.getJSONArray("neitui_list");
							JSONObject itemJson ;

							// Every entry writes the same four fields, so with three entries only
							// the last one's values reach the handler, and an empty array leaves
							// them unset.
							for(int i = 0;i < dataArray.length();i++) {
								itemJson = dataArray.getJSONObject(i);
								gameInfosVersionModel.setNtTitle(itemJson.getString("headline"));
								gameInfosVersionModel.setNtMsg(itemJson.getString("description"));
								gameInfosVersionModel.setNtPath(itemJson.getString("url"));
								gameInfosVersionModel.setNtId(itemJson.getString("url_scheme"));
							}
							// Dialogs must be built on the UI thread, so the model is handed to
							// the main-thread handler.
							handler.sendMessage(handler.obtainMessage(UPDATE_TAG,gameInfosVersionModel));
						}
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	/**
	 * Must run after setContentView, since every view is looked up from R.layout.main; it wires
	 * listeners, builds the tabs and attaches the ad.
	 */
	private void init() {
		tabHost = this.getTabHost();
		sliderLayout = (SliderLayout) findViewById(R.id.main_slider_layout);
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnClean = (LinearLayout) findViewById(R.id.btnClean);
		btnVersion = (LinearLayout) findViewById(R.id.btnVersion);
		btnFeedBack = (LinearLayout) findViewById(R.id.btnFeedBack);
		btnRating = (LinearLayout) findViewById(R.id.btnRating);
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		((RadioButton) this.mainTab.getChildAt(0)).setChecked(true);
		btnMenu.setOnClickListener(this);
		mainTab.setOnCheckedChangeListener(this);
		btnClean.setOnClickListener(this);
		btnVersion.setOnClickListener(this);
		btnFeedBack.setOnClickListener(this);
		btnRating.setOnClickListener(this);
		sliderLayout.setOnLeftSliderLayoutListener(this);
		sp = this.getSharedPreferences(MyViewHolder.spPreferences,
				MODE_PRIVATE);
		editor = sp.edit();
		// Records the time of each creation under "adtime" and commits it synchronously.
		editor.putLong("adtime", System.currentTimeMillis());
		editor.commit();
		Intent intent1 = new Intent();
		intent1.setClass(this, LatestGridActivity.class);
		// Indicators carry no text or icon; a tab's look comes only from the backgrounds set in
		// setLayoutPar and the tab change listener, indexed 0 Latest, 1 Hot, 2 Random.
		TabHost.TabSpec spec1 = this.tabHost.newTabSpec("Latest");
		spec1.setIndicator("", null);
		spec1.setContent(intent1);
		tabHost.addTab(spec1);

		Intent intent2 = new Intent();
		intent2.setClass(this, HotGridActivity.class);
		TabHost.TabSpec spec2 = this.tabHost.newTabSpec("Hot");
		spec2.setIndicator("", null);
		spec2.setContent(intent2);
		tabHost.addTab(spec2);

		Intent intent3 = new Intent();
		intent3.setClass(this, RandomGridActivity.class);
		TabHost.TabSpec spec3 = this.tabHost.newTabSpec("Random");
		spec3.setIndicator("", null);
		spec3.setContent(intent3);
		tabHost.addTab(spec3);

		// Has to follow the three addTab calls because it walks the widget's children; it also
		// assigns tabWidget, which the change listener below reads.
		setLayoutPar();

		AdSize mysize = AdSize.BANNER;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int mScreenWidth = mDisplayMetrics.widthPixels;
		int mScreenHeight = mDisplayMetrics.heightPixels;
		// Both sides must reach the threshold: 800x1280 gets IAB_BANNER, while 720x1280 keeps
		// BANNER; widthPixels follows the current orientation.
		if(mScreenWidth >= 800 && mScreenHeight >= 1200) {
			mysize = AdSize.IAB_BANNER;
		}
		
		adView = new AdView(this, mysize, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		// Fired by setCurrentTab from onCheckedChanged; it repaints every tab, giving the current
		// index its pressed drawable and the rest their normal one.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					View v = tabWidget.getChildAt(i);
					if (tabHost.getCurrentTab() == i) {
						if(i == 0){
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.latest_button_pressed));
						}else if(i == 1){
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.hot_button_pressed));
						}else if(i == 2){
							v
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.ran_button_pressed));
						}
					} else {
						if(i == 0){
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.latest_button));
						}else if(i == 1){
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.hot_button));
						}else if(i == 2){
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ran_button));
						}
					}
				}
			}

		});
	}

	/**
	 * Sets every tab child's height to 50 raw pixels (layout params are not in dp) and paints the
	 * initial backgrounds.
	 */
	private void setLayoutPar() {
		tabWidget = tabHost.getTabWidget();
		int maxHeight = 50;

		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			tabWidget.getChildAt(i).getLayoutParams().height = maxHeight;
			View v = tabWidget.getChildAt(i);
			// Called from init while tab 0 is current, so the pressed drawable used here matches
			// the first tab.
			if (tabHost.getCurrentTab() == i) {
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.latest_button_pressed));
			} else {
				if(i == 0){
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.latest_button));
				}else if(i == 1){
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.hot_button));
				}else if(i == 2){
					v
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.ran_button));
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClean:
			// The button stays disabled until cleanup ends, either in the else branch below or in
			// the DELETE_FINISH handler.
			btnClean.setEnabled(false);
			btnClean.setClickable(false);
			mProgressDialog = MyGetDataUtils.setProgressBarToast(mProgressDialog, "Loading...", this);
			File cleanFile = new File(MyViewHolder.cachePath);
			// listFiles returns null when the path is not a readable directory; null and empty
			// both take the immediate "Done!" path.
			final File[] listFiles = cleanFile.listFiles();
			if(listFiles != null && listFiles.length > 0) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Deletion starts one second later, so the progress dialog stays
							// visible at least that long.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						for(int i = 0 ; i < listFiles.length;i++) {
							// Only the direct entries are deleted; File.delete returns false for a
							// non-empty subdirectory without throwing, and DELETE_FINISH is sent
							// either way.
							listFiles[i].delete();
						}
						handler.sendEmptyMessage(DELETE_FINISH);
					}
				}).start();
			} else {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(getApplicationContext(), "Done!", Toast.LENGTH_SHORT).show();
				btnClean.setEnabled(true);
				btnClean.setClickable(true);
			}
			
			break;
		case R.id.btnMenu:
			if(sliderLayout.isOpen()) {
				sliderLayout.close();
			} else {
				sliderLayout.open();
			}
			break;
		case R.id.btnFeedBack:
			Uri uri = Uri.parse("mailto:feedback@wallpapers.example");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(Intent.createChooser(it, "请选择邮件类应用"));
			break;
		case R.id.btnRating:
			Uri ratingUri = Uri.parse("market://search?q=pname:com.zenrivik.craftdownload");
			Intent ratingIntent = new Intent(Intent.ACTION_VIEW, ratingUri);
			startActivity(ratingIntent);
			break;

		}
	}
	
	
	/**
	 * Created during field initialization on the UI thread, so it is bound to the main looper that
	 * both background threads post to.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == DELETE_FINISH) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				btnClean.setEnabled(true);
				btnClean.setClickable(true);
				Toast.makeText(getApplicationContext(), "Done!", Toast.LENGTH_SHORT).show();
			} else if(msg.what == UPDATE_TAG){
				final GameInfosVersionModel gameInfosVersionModel = (GameInfosVersionModel)msg.obj;
				final String newVersionUrl = gameInfosVersionModel.getUpdatePath();
				String ntId = gameInfosVersionModel.getNtId();
				// An update URL takes precedence; the promotion is considered only when that URL
				// is null or empty.
				if(newVersionUrl != null && !"".equals(newVersionUrl)) {
					new AlertDialog.Builder(IndexTabActivity.this)
					.setMessage("Update now?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri.parse(newVersionUrl);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
				} else if(ntId != null && !"".equals(ntId)) {
					// Only promote the app if it is not installed yet
					try {
						// getPackageInfo throws NameNotFoundException when the package is absent,
						// and only that case leaves packageInfo null and allows the promotion
						// dialog.
						packageInfo = getPackageManager()
								.getPackageInfo(ntId, 0);
					} catch (PackageManager.NameNotFoundException e) {
						packageInfo = null;
						e.printStackTrace();
					}
					final String ntPath = gameInfosVersionModel.getNtPath();
					if(packageInfo == null) {
						if(ntPath != null && !"".equals(ntPath)){
							new AlertDialog.Builder(IndexTabActivity.this)
							.setTitle(gameInfosVersionModel.getNtTitle())
							.setMessage(gameInfosVersionModel.getNtMsg())
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Uri uri = Uri.parse(ntPath);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
							}
					}
				}
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids map to tab indices 0 to 2 in the order the tabs were added.
		switch (checkedId) {
		case R.id.radio_button0:
			tabHost.setCurrentTab(0);
			break;
		case R.id.radio_button1:
			tabHost.setCurrentTab(1);
			break;
		case R.id.radio_button2:
			tabHost.setCurrentTab(2);
			break;
		}
	}

	@Override
	public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {
		// LatestGridActivity registers for these actions and disables its grid and pull-to-refresh
		// while the menu is open.
		if(bIsOpen) {
			sendBroadcast(new Intent("lock"));
		} else {
			sendBroadcast(new Intent("unlock"));
		}
	}

	@Override
	public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session pause and resume are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the banner created in init before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key-down: the activity finishes and System.exit(0) ends the whole
		// process, so it never returns to a previous screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			IndexTabActivity.this.finish();
            System.exit(0);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
