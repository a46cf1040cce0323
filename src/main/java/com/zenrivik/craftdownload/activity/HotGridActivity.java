/*
 * Shows a grid of "hot" pictures fetched page by page from a remote listing, with pull-to-refresh.
 * init loads page 1 on a plain thread. Pulling down reloads page 1 and builds a new adapter;
 * pulling up increments pageNum and appends the fetched page to the shared list. Both paths report
 * to the handler by message code, and the handler updates the grid on the main thread. Tapping a
 * cell opens DisplayActivity with the position and the whole list. "lock"/"unlock" broadcasts
 * disable or re-enable the grid and its pull gestures.
 */
package com.zenrivik.craftdownload.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivik.craftdownload.R;
import com.zenrivik.craftdownload.adapter.DataAdapter;
import com.zenrivik.craftdownload.model.PictureUrlModel;
import com.zenrivik.craftdownload.utils.MyGetDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotGridActivity extends Activity  {
	private GridView mGridView;
	private DataAdapter adapter;
	/**
	 * Shared by the fetch thread, GetDataTask, the handler and the click listener; a tap passes
	 * whatever this field holds at that moment.
	 */
	private ArrayList<PictureUrlModel> list;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Last page requested: pull-down resets it to 1, and each pull-up raises it before fetching,
	 * so two pull-ups from the start request pages 2 and then 3.
	 */
	private int pageNum = 1;
	private int upDown = 1; /* Define pull down/up to refresh, */
	public static final int PATH_LOAD_FINISH = 291;
	public static final int LOAD_MORE_FINISH = 564;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		init();
	}

	private void init() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageNum = 1;
						upDown = 1;
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageNum++;
						upDown = 2;
						new GetDataTask().execute();
					}
				});

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("lock");
		myIntentFilter.addAction("unlock");
		registerReceiver(myReceiver, myIntentFilter);

		// Shown by the grid while the grid has no items.
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Loading");

		mPullRefreshGridView.setEmptyView(tv);
		// The first fetch runs off the main thread, and its result is posted as PATH_LOAD_FINISH.
		new Thread(new Runnable() {
			public void run() {
				list = MyGetDataUtils
						.getPicUrl("http://wallpapers.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=hot&version=1.0&id=com.example.wallpaperapp&page=1&version=1.0");
				handler.sendMessage(handler.obtainMessage(PATH_LOAD_FINISH,
						list));
			}
		}).start();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HotGridActivity.this,
						DisplayActivity.class);
				intent.putExtra("id", position);
				// The list goes in as a Serializable extra, which DisplayActivity reads back with
				// getSerializableExtra.
				intent.putExtra("list", list);
				startActivity(intent);
			}
		});
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("lock".equals(action)) {
				mGridView.setEnabled(false);
				// Taps and pull gestures are blocked together; GetDataTask's onPostExecute clears
				// both again after any fetch.
				mPullRefreshGridView.mLocked = true;
			} else if ("unlock".equals(action)) {
				mGridView.setEnabled(true);
				mPullRefreshGridView.mLocked = false;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PATH_LOAD_FINISH) {
					// Each PATH_LOAD_FINISH replaces the grid's adapter with one over the
					// delivered list.
					adapter = new DataAdapter(HotGridActivity.this,
							(List<PictureUrlModel>) msg.obj);
					mGridView.setAdapter(adapter);
				System.gc();
			} else if (msg.what == LOAD_MORE_FINISH && adapter != null) {
					// The next page is appended here, on the main thread, to list in place. The
					// adapter built from that same list object therefore only needs
					// notifyDataSetChanged. Before page 1 is in there is nothing to append to.
					list.addAll((List<PictureUrlModel>) msg.obj);
					adapter.notifyDataSetChanged();
				System.gc();
			}
		};
	};

	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<PictureUrlModel>> {

		@Override
		protected ArrayList<PictureUrlModel> doInBackground(Void... params) {
			// Runs on a background thread and reassigns the shared list field, or returns the next
			// page for the handler to append.
			if (upDown == 1) {
				list = MyGetDataUtils
						.getPicUrl("http://wallpapers.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=hot&version=1.0&id=com.example.wallpaperapp&page="
								+ pageNum);
			} else {
				return MyGetDataUtils.getPicUrl("http://wallpapers.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=hot&version=1.0&id=com.example.wallpaperapp&page="
						+ pageNum);
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<PictureUrlModel> result) {
			// upDown is read again here on the main thread to pick the message code for the
			// result.
			if (upDown == 1) {
				handler.sendMessage(handler.obtainMessage(PATH_LOAD_FINISH,
						result));
			} else {
				handler.sendMessage(handler.obtainMessage(LOAD_MORE_FINISH,
						result));
			}
			// Re-enables the grid and clears mLocked after every fetch, even if a "lock" broadcast
			// arrived during it.
			mGridView.setEnabled(true);
			mPullRefreshGridView.mLocked = false;
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);

		// Checked on every resume; the only effect when offline is the toast.
		boolean network = MyGetDataUtils
				.isNetworkAvailable(getApplicationContext());
		if (network == false)
			Toast.makeText(
					getApplicationContext(),
					"Oops! Looks like you're not connencted to the interent!",
					Toast.LENGTH_SHORT).show();
	}
}
