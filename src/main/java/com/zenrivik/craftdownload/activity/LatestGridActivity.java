/*
 * Shows wallpapers as a grid loaded page by page from a remote listing. The first page is loaded
 * on a plain thread; pull-down reloads page 1 and replaces the items, and pull-up fetches the next
 * page and appends it. Every result goes through the handler, which either builds a new adapter or
 * appends to list and refreshes. A "lock"/"unlock" receiver disables input while the host's side
 * menu is open. Tapping an item opens DisplayActivity with the position and the whole list.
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

public class LatestGridActivity extends Activity{
	/**
	 * Message codes are compared only by this activity's handler.
	 */
	public static final int LOAD_MORE_FINISH = 564;
	public static final int PATH_LOAD_FINISH = 291;

	private PullToRefreshGridView  mPullRefreshGridView;
	private GridView mGridView;
	private ArrayList<PictureUrlModel> list;
	private DataAdapter adapter;
	/**
	 * Page the next fetch requests; it starts at 1, matching the initial page=1 load.
	 */
	private int pageNum = 1;
	/**
	 * 1 replaces the items (initial load or pull-down) and 2 appends; both doInBackground and
	 * onPostExecute read it.
	 */
	private int upDown = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		init();
	}
	
	private void init() {
		mPullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Reload from the first page
				pageNum = 1;
				upDown = 1;
				new GetDataTask().execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Append the next page
				pageNum += 1;
				// After the initial load, two pull-ups request pages 2 and 3; a pull-down resets
				// to 1.
				upDown = 2;
				new GetDataTask().execute();
			}
		});
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("lock");
		mFilter.addAction("unlock");
		// Unregistered in onDestroy.
		registerReceiver(myReceiver, mFilter);
		
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Loading");
		mPullRefreshGridView.setEmptyView(tv);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Assigns the list field directly, then sends that same object to the handler,
				// which builds the adapter around it.
				list = MyGetDataUtils.getPicUrl("http://app.wallpapers.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=new&version=1.0&id=com.appeggs.minecraftwallpaperandroid&page=1");
				handler.sendMessage(handler.obtainMessage(PATH_LOAD_FINISH,list));
			}
		}).start();
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LatestGridActivity.this,DisplayActivity.class);
				intent.putExtra("id", position);
				// ArrayList is Serializable, so this overload is used, and every PictureUrlModel
				// must serialize too.
				intent.putExtra("list", list);
				startActivity(intent);
			}
		});
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<PictureUrlModel>> {

		@Override
		protected ArrayList<PictureUrlModel> doInBackground(Void... params) {
			// In replace mode the result becomes the list field itself; in append mode the page is
			// returned without touching list.
			if(upDown == 1) {
				list = MyGetDataUtils.getPicUrl("http://app.wallpapers.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=new&version=1.0&id=com.appeggs.minecraftwallpaperandroid&page="+pageNum);
			} else {
				return MyGetDataUtils.getPicUrl("http://app.wallpapers.example/wallpaper_cats/browse_pics.php?device=android&cat=minecraft&tab=new&version=1.0&id=com.appeggs.minecraftwallpaperandroid&page="+pageNum);
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<PictureUrlModel> result) {
			if(upDown == 1) {
				handler.sendMessage(handler.obtainMessage(PATH_LOAD_FINISH, result));
			} else {
				handler.sendMessage(handler.obtainMessage(LOAD_MORE_FINISH, result));
			}
			// Re-enables the grid and clears the lock after every fetch, whether or not data
			// arrived.
			mGridView.setEnabled(true);
			mPullRefreshGridView.mLocked = false;
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(msg.what == PATH_LOAD_FINISH) {
				
				adapter = new DataAdapter(LatestGridActivity.this, (List<PictureUrlModel>)msg.obj);
				mGridView.setAdapter(adapter);
				System.gc();
			} else if (msg.what == LOAD_MORE_FINISH && adapter != null) {
				// the next page joins the adapter's list here, on the main thread
				list.addAll((List<PictureUrlModel>)msg.obj);
				adapter.notifyDataSetChanged();
				System.gc();
			}
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// myReceiver is assigned at construction, so this check always passes.
		if(null != myReceiver) {
			unregisterReceiver(myReceiver);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Only warns; fetches are still attempted when offline.
		boolean isNetworkAvailable = MyGetDataUtils.isNetworkAvailable(getApplicationContext());
		if(!isNetworkAvailable) {
			Toast.makeText(getApplicationContext(), "Oops! Looks like you're not connencted to the interent!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While locked, taps and pull-to-refresh are off until "unlock" or the next fetch
			// completes.
			if("lock".equals(intent.getAction())) {
				mGridView.setEnabled(false);
				mPullRefreshGridView.mLocked = true;
			} else if("unlock".equals(intent.getAction())) {
				mGridView.setEnabled(true);
				mPullRefreshGridView.mLocked = false;
			}
		}
		
	};

}
