/*
 * Shows the picture list passed in the "list" intent extra as swipeable full-screen pages, opening
 * at the index passed as "id". Each position gets one ViewPagerItemView, kept in mHashMap; a later
 * instantiation of that position reloads it rather than building a new one. The buttons act on the
 * page currently shown: set its cached full image as wallpaper, copy that image into the download
 * directory, share the copy, step back or forward, or toggle two overlay images. The handler turns
 * download results into toasts, media-scan broadcasts and interstitial ad loads. While the window
 * is focused, it also checks every 5 seconds and loads an ad once 45 seconds have passed since the
 * stored "adtime".
 */
package com.zenrivik.craftdownload.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenrivik.craftdownload.R;
import com.zenrivik.craftdownload.model.MyViewHolder;
import com.zenrivik.craftdownload.model.PictureUrlModel;
import com.zenrivik.craftdownload.pager.JazzyViewPager;
import com.zenrivik.craftdownload.pager.OutlineContainer;
import com.zenrivik.craftdownload.utils.MD5;
import com.zenrivik.craftdownload.view.MyImageView;
import com.zenrivik.craftdownload.view.ViewPagerItemView;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DisplayActivity extends Activity implements View.OnClickListener,
		AdListener {
	/**
	 * Picture models from the intent; pager positions index straight into this list.
	 */
	private ArrayList<PictureUrlModel> list;
	private Button btnPreView;
	private Button btnLockScreen;
	private Button btnNextView;
	private Button btnPrevious;
	private Button btnBack;

	private PagerAdapter mPagerAdapter;

	// pager with transition effects between pages
	private JazzyViewPager viewPager;

	private LayoutInflater mLi;
	private View view;

	/**
	 * Page views by pager position, filled by instantiateItem and emptied by back handling before
	 * finish. onClick reads the shown page from here.
	 */
	private HashMap<Integer, ViewPagerItemView> mHashMap = new HashMap<Integer, ViewPagerItemView>();
	/**
	 * Index of the page in use: taken from the intent (-1 when the extra is absent), overwritten
	 * from the pager's current item, and stepped by the previous/next buttons.
	 */
	private int id;
	private Button btnDownload;
	private Button btnShare;
	private LinearLayout setWallPaper;
	private LinearLayout bottomLayout;
	private MyImageView transImgPre;
	private MyImageView transImgLoc;
	/**
	 * Time of the last accepted previous/next click; later clicks within 500 ms of it are dropped.
	 */
	private long clickTime = 0;
	public static final int DOWN_IMG_FINISH = 291;
	public static final int ALREADY_DOWNLOAD = 564;
	private InterstitialAd interstitial;
	/**
	 * True from onResume to onPause; once false, the ADMOB_TIME check stops scheduling itself.
	 */
	private boolean windowFocus = false;
	/**
	 * Preferences holding "adtime", the time the periodic check last loaded an interstitial.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public static final int ADMOB_TIME = 837;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_pager);
		System.gc();
		init();
	}

	private void init() {
		id = getIntent().getIntExtra("id", -1);
		list = (ArrayList<PictureUrlModel>) getIntent().getSerializableExtra(
				"list");
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		transImgPre = (MyImageView) findViewById(R.id.transImgPre);
		transImgLoc = (MyImageView) findViewById(R.id.transImgLoc);
		btnPreView = (Button) findViewById(R.id.btnPreView);
		btnLockScreen = (Button) findViewById(R.id.btnLockScreen);
		btnNextView = (Button) findViewById(R.id.btnNextView);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDownload = (Button) findViewById(R.id.downloadImg);
		viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
		setWallPaper = (LinearLayout) findViewById(R.id.setWallPaper);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		setWallPaper.setOnClickListener(this);
		btnPreView.setOnClickListener(this);
		btnLockScreen.setOnClickListener(this);
		btnNextView.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		sp = getSharedPreferences(MyViewHolder.spPreferences, MODE_PRIVATE);
		editor = sp.edit();

		// sliding animation between image
		viewPager
				.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);

		// One inflated layout per picture. Only their count is used, as getCount's result; the
		// pages themselves are ViewPagerItemView objects.
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			mLi = LayoutInflater.from(this);
			view = mLi.inflate(R.layout.view_pager_item, null);
			views.add(view);
		}

		// add pagerAdapter
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// A page may be wrapped in an OutlineContainer, and then the page object is that
				// container's first child.
				if (view instanceof OutlineContainer) {
					return ((OutlineContainer) view).getChildAt(0) == obj;
				} else {
					return view == obj;
				}
			}

			@Override
			public int getCount() {
				if (views != null && views.size() > 0) {
					return views.size();
				} else {
					return 0;
				}
			}

			@Override
			public void finishUpdate(View container) {
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				// Every object instantiateItem returns is a ViewPagerItemView, so the cast holds.
				// The entry stays in mHashMap, so the next instantiation of this position calls
				// reload on the same object.
				ViewPagerItemView itemView = (ViewPagerItemView) object;
				itemView.recycle();
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "";
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// id tracks the pager's current item whenever a page is built.
				id = viewPager.getCurrentItem();

				ViewPagerItemView itemView;
				if (mHashMap.containsKey(position)) {
					itemView = mHashMap.get(position);
					itemView.reload();
				} else {
					itemView = new ViewPagerItemView(
							DisplayActivity.this, DisplayActivity.this);
					itemView.setData(list.get(position).getThumbPath(), list
							.get(position).getFullPath(), position);
					mHashMap.put(position, itemView);
					((JazzyViewPager) container).addView(itemView);
				}
				// Both the cached path and the new-page path register the page with the pager for
				// its position.
				viewPager.setObjectForPosition(itemView, position);
				return itemView;
			}
		};
		viewPager.setAdapter(mPagerAdapter);

		// The adapter must be set first so that the pager has pages to select.
		viewPager.setCurrentItem(id);
	}

	@Override
	public void onClick(View v) {
		// The shown page comes from the cache, which instantiateItem has filled for the current
		// position.
		ViewPagerItemView itemView = mHashMap.get(viewPager.getCurrentItem());
		// While the progress bar is visible the page is still loading. Setting the wallpaper,
		// downloading and sharing are refused with a toast until it changes.
		int barVisible = itemView.getBarVisible();
		// A swipe to either end instantiates no page, so id is taken from the page shown.
		id = viewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.btnBack:
			// The back key in onKeyDown does this same cleanup.
			if (mHashMap != null && mHashMap.size() > 0) {
				for (ViewPagerItemView item : mHashMap.values()) {
					if (item != null) {
						item.recycle();
					}
				}
				mHashMap.clear();
			}
			finish();
			break;
		case R.id.setWallPaper:
			if (barVisible == View.VISIBLE) {
				Toast.makeText(getApplicationContext(),
						"Loading~Please wait", Toast.LENGTH_SHORT).show();
			} else {
				// The cached full image is stored in MyViewHolder.cachePath under the MD5 name of
				// its full-size path. The download directory uses that same name plus ".jpg".
				File filePaper = new File(MyViewHolder.cachePath, MD5
						.getMd5Name(list.get(viewPager.getCurrentItem())
								.getFullPath()));
				FileInputStream fisPaper;
				try {
					fisPaper = new FileInputStream(filePaper);
					Bitmap wallpaper = BitmapFactory.decodeStream(fisPaper);
					fisPaper.close();
					// On success the bitmap is recycled and the wallpaper button is hidden; only
					// previous/next show it again. A failure just prints the stack trace, with no
					// toast.
					getApplicationContext().setWallpaper(wallpaper);
					wallpaper.recycle();
					setWallPaper.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(), "Success",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btnPrevious:
			// Debounce example: a click at t=1000 is accepted, one at t=1300 is ignored (300 ≤
			// 500), and one at t=1600 is accepted. The id > 0 check keeps the index at or above
			// the first page.
			if (System.currentTimeMillis() - clickTime > 500) {
				if (id > 0) {
					clickTime = System.currentTimeMillis();
					id--;
					viewPager.setCurrentItem(id);
					setWallPaper.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.downloadImg:
			if (barVisible == View.VISIBLE) {
				Toast.makeText(getApplicationContext(),
						"Loading~Please wait", Toast.LENGTH_SHORT).show();
			} else {
				// The download directory is created on first use.
				File filePath = new File(MyViewHolder.downloadPath);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}

				File downloadFile = new File(filePath, MD5
						.getMd5Name(list.get(viewPager.getCurrentItem())
								.getFullPath())
						+ ".jpg");
				// An existing copy is not written again; the handler still shows "Done!" and loads
				// an ad.
				if (downloadFile.exists()) {
					handler.sendEmptyMessage(ALREADY_DOWNLOAD);
				} else {

					Toast.makeText(getApplicationContext(), "Saving …",
							Toast.LENGTH_SHORT).show();
					try {
						downloadFile.createNewFile();
						File fileCache = new File(MyViewHolder.cachePath, MD5
								.getMd5Name(list.get(viewPager.getCurrentItem())
										.getFullPath()));
						FileInputStream fis = new FileInputStream(fileCache);
						FileOutputStream fos = new FileOutputStream(
								downloadFile);
						// Copies in 1024-byte chunks. Only when read() returns -1 are both streams
						// closed and DOWN_IMG_FINISH posted with the saved file. An exception skips
						// that message and deletes the unfinished file.
						byte[] buffer = new byte[1024];
						while (true) {
							int len = fis.read(buffer);
							if (len == -1) {
								fis.close();
								fos.close();
								handler.sendMessage(handler.obtainMessage(DOWN_IMG_FINISH, downloadFile));
								break;
							}
							fos.write(buffer, 0, len);
						}
					} catch (Exception e) {
						e.printStackTrace();
						downloadFile.delete();
					}

					// report the download to the server
					new Thread(new Runnable() {
						public void run() {
							String countPath = "http://wallpapers.example/wallpaper_cats/proc/stat.php?cat=minecraft&id="
									+ list.get(viewPager.getCurrentItem())
											.getSerial();
							try {
								URL url = new URL(countPath);
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								// Gives up connecting after 5 seconds; the exception is printed
								// and the thread ends.
								conn.setConnectTimeout(5000);
								conn.setRequestMethod("GET");
								conn.getResponseCode();
								conn.disconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			break;
		case R.id.btnLockScreen:
			// Only one of the lock-screen and preview overlays is visible at a time: showing one
			// hides the other, and pressing again hides it.
			if (transImgLoc.getVisibility() == View.VISIBLE)
				transImgLoc.setVisibility(View.GONE);
			else {
				transImgLoc.setVisibility(View.VISIBLE);
				transImgPre.setVisibility(View.GONE);
			}
			break;
		case R.id.btnPreView:
			if (transImgPre.getVisibility() == View.VISIBLE)
				transImgPre.setVisibility(View.GONE);
			else {
				transImgPre.setVisibility(View.VISIBLE);
				transImgLoc.setVisibility(View.GONE);
			}
			break;
		case R.id.btnNextView:
			if (System.currentTimeMillis() - clickTime > 500) {
				// Keeps the index at or below the last page, list.size() - 1.
				if (id < list.size() - 1) {
					clickTime = System.currentTimeMillis();
					id++;
					viewPager.setCurrentItem(id);
					setWallPaper.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.btnShare:
			if (barVisible == View.VISIBLE) {
				Toast.makeText(getApplicationContext(),
						"Loading~Please wait", Toast.LENGTH_SHORT).show();
			} else {
				File fileShare = new File(MyViewHolder.downloadPath,
						MD5.getMd5Name(list.get(viewPager.getCurrentItem())
								.getFullPath())
								+ ".jpg");
				// performClick runs the download branch of onClick synchronously on this thread.
				// So, unless the copy throws, the file exists before the share intent is built.
				if (!fileShare.exists()) {
					btnDownload.performClick();
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileShare));
				share.setType("image/jpg");
				startActivity(Intent.createChooser(share, "Choose"));
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mHashMap != null && mHashMap.size() > 0) {
				for (ViewPagerItemView item : mHashMap.values()) {
					if (item != null) {
						item.recycle();
					}
				}
				mHashMap.clear();
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread, which created it; it receives messages from onClick and from its
	 * own delayed self-posts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DOWN_IMG_FINISH) {

				Toast.makeText(getApplicationContext(), "Done!",
						Toast.LENGTH_SHORT).show();

				// Both download outcomes load a fresh interstitial, and onReceiveAd shows it when
				// it arrives. Neither path updates "adtime".
				interstitial = new InterstitialAd(DisplayActivity.this,
						"ca-app-pub-0000000000000000/0000000000");

				AdRequest adRequest = new AdRequest();

				interstitial.loadAd(adRequest);

				interstitial.setAdListener(DisplayActivity.this);

				// Asking the media scanner for the saved file makes it show up in galleries.
				DisplayActivity.this
						.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile((File) msg.obj)));
			} else if (msg.what == ALREADY_DOWNLOAD) {
				Toast.makeText(getApplicationContext(), "Done!",
						Toast.LENGTH_SHORT).show();

				interstitial = new InterstitialAd(DisplayActivity.this,
						"ca-app-pub-0000000000000000/0000000000");

				AdRequest adRequest = new AdRequest();

				interstitial.loadAd(adRequest);

				interstitial.setAdListener(DisplayActivity.this);
			} else if (msg.what == ADMOB_TIME) {
				// while focused, load an interstitial at most every 45 seconds
				if (windowFocus) {
					// A default of -1 makes the first check pass at once, e.g. currentTimeMillis()
					// - (-1) is far above 45000.
					long adTime = sp.getLong("adtime", -1);
					if (System.currentTimeMillis() - adTime > 45000) {
						interstitial = new InterstitialAd(DisplayActivity.this,
								"ca-app-pub-0000000000000000/0000000000");
						AdRequest adRequest = new AdRequest();
						interstitial.loadAd(adRequest);
						interstitial.setAdListener(DisplayActivity.this);
						editor.putLong("adtime", System.currentTimeMillis());
						editor.commit();
						// While focused, the check reschedules itself either way. Once focus is
						// lost the chain stops, and onResume starts it again.
						handler.sendEmptyMessageDelayed(ADMOB_TIME, 5000);
					} else {
						handler.sendEmptyMessageDelayed(ADMOB_TIME, 5000);
					}
				}
			}

		};
	};

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the ad currently held in interstitial is shown; a reply for an ad that a later load
		// replaced is ignored.
		if (ad == interstitial) {
			interstitial.show();
		}
	}

	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
		windowFocus = false;
	}

	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
		windowFocus = true;

		// Starts the 5-second ad check chain that handleMessage continues.
		handler.sendEmptyMessageDelayed(ADMOB_TIME, 5000);
	}
}
