/*
 * Displays one picture page. It inflates the item layout, shows a downsampled cached thumbnail or
 * a placeholder at once, then has the image loader fetch the full image into the same
 * DragImageView. When the loader first completes for a URL, the listener fades the image in and
 * posts BAR_GONE. The handler then hides the progress bar, enables touch and resizes the view to
 * the window height. recycle and reload let a pager release and restore the thumbnail bitmap;
 * setData must run before reload, which reuses its file and paths.
 */
package com.zenrivik.craftdownload.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenrivik.craftdownload.R;
import com.zenrivik.craftdownload.activity.DisplayActivity;
import com.zenrivik.craftdownload.model.MyViewHolder;
import com.zenrivik.craftdownload.utils.MD5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ViewPagerItemView extends FrameLayout {

	Context ctx;
	// 小path
	private String thuImgPath;
	// 大path
	private String fullImgPath;
	// 加载完成取消ProgressBar
	public static final int BAR_GONE = 291;
	private DragImageView mAlbumImageView;
	private ProgressBar bar;
	private int status_height;
	private int window_height;
	private int window_width;
	private ViewTreeObserver viewTreeObserver;
	private DisplayActivity activity;

	private BitmapFactory.Options opts;
	private Bitmap mBitmap;
	private WeakReference<Bitmap> weakBitmap;
	private File file;
	private FileInputStream fis;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public ViewPagerItemView(Context context) {
		super(context);
		ctx = context;
		// This constructor requires a DisplayActivity as the context; any other context fails the
		// cast.
		activity = (DisplayActivity) context;
		setupViews();
	}

	public ViewPagerItemView(Context context, DisplayActivity displayActivity) {
		super(context);
		ctx = context;
		activity = displayActivity;
		setupViews();
	}

	private void setupViews() {

		View view = LayoutInflater.from(getContext())
				.inflate(R.layout.view_pager_item, null);
		options = new DisplayImageOptions.Builder().cacheOnDisc().build();

		WindowManager wm = activity.getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		opts = new BitmapFactory.Options();
		// Screens no larger than 480x800 decode thumbnails at sample size 4, others at 3; at 4, a
		// 1200x1600 file becomes 300x400.
		if (window_width <= 480 && window_height <= 800) {
			opts.inSampleSize = 4;
		} else {
			opts.inSampleSize = 3;
		}

		opts.inPreferredConfig = Bitmap.Config.RGB_565;// 每个像素点只占2个字节
		mAlbumImageView = (DragImageView) view.findViewById(R.id.imgDisplay);
		getWidthHeight(mAlbumImageView);
		bar = (ProgressBar) view.findViewById(R.id.progressBar1);
		bar.setVisibility(View.VISIBLE);
		// Touch stays off until the full image arrives and the handler enables it.
		mAlbumImageView.setTouchEnable(false);
		mAlbumImageView.setmActivity(activity);
		addView(view);

	}

	public void setData(String thu, String full, int position) {
		thuImgPath = thu;
		fullImgPath = full;
		// Looks up the thumbnail in the cache folder by the MD5-derived name of its URL; a miss
		// shows the placeholder drawable instead.
		file = new File(MyViewHolder.cachePath, MD5.getMd5Name(thuImgPath));
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				// If decoding runs out of memory, the error is caught and logged, and the view
				// keeps whatever it showed before.
				mBitmap = BitmapFactory.decodeStream(fis, null, opts);
				weakBitmap = new WeakReference<Bitmap>(mBitmap);
				mAlbumImageView.setImageBitmap(mBitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			mAlbumImageView.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.threepoint));
		}
		// The full image load runs whatever the thumbnail outcome, and when done it replaces the
		// thumbnail in the same view.
		imageLoader.displayImage(full, mAlbumImageView, options,
				animateFirstListener);
	}

	public void recycle() {
		// Detaches the bitmap from the view first so it is not drawn after being recycled.
		mAlbumImageView.setImageBitmap(null);
		if (weakBitmap != null && weakBitmap.get() != null
				&& !weakBitmap.get().isRecycled()) {
			// weakBitmap and mBitmap normally refer to the same bitmap; the isRecycled checks stop
			// a second recycle on it.
			weakBitmap.get().recycle();
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();

	}

	public void reload() {

		// If the earlier thumbnail survives, it is shown again and the full image is not
		// requested; otherwise the setData steps repeat with the stored paths.
		if (weakBitmap != null && weakBitmap.get() != null
				&& !weakBitmap.get().isRecycled()){
			mAlbumImageView.setImageBitmap(weakBitmap.get());
		} else {
			if (file.exists()) {
				try {
					fis = new FileInputStream(file);
					mBitmap = BitmapFactory.decodeStream(fis, null, opts);
					weakBitmap = new WeakReference<Bitmap>(mBitmap);
					mAlbumImageView.setImageBitmap(mBitmap);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				mAlbumImageView.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.threepoint));
			}
			imageLoader.displayImage(fullImgPath, mAlbumImageView, options,
					animateFirstListener);

		}
	}

	// 获取宽高方法
	@SuppressWarnings("deprecation")
	private void getWidthHeight(final DragImageView imageView) {
		// This fires on every layout pass. The status_height check keeps only the first non-zero
		// reading.
		viewTreeObserver = imageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (status_height == 0) {

							Rect frame = new Rect();
							activity.getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							// frame.top is the status bar height; with a 1280-pixel window and a
							// 50-pixel bar, the image view gets 1230 by the window width.
							status_height = frame.top;
							imageView.setScreen_H(window_height - status_height);
							imageView.setScreen_W(window_width);

						}
					}
				});

	}

	public int getBarVisible() {
		return bar.getVisibility();
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Remembers which URLs this item has already faded in, so only the first completion per
		 * URL animates and hides the bar.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 0);
					displayedImages.add(imageUri);
					// The bitmap travels in the message so the handler can size the view from it.
					handler.sendMessage(handler.obtainMessage(BAR_GONE,
							loadedImage));
				}
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == BAR_GONE) {
				bar.setVisibility(View.GONE);
				mAlbumImageView.setTouchEnable(true);

				Bitmap loadedImage = (Bitmap) msg.obj;

				ViewGroup.LayoutParams params = mAlbumImageView.getLayoutParams();
				// Height is fixed to the window height and width is scaled to keep the aspect
				// ratio: a 1000x2000 image in an 800-pixel window gives a width of 800 / 2000 *
				// 1000 = 400.
				params.height = window_height;
				params.width = (int) (window_height / (float) loadedImage
						.getHeight() * loadedImage.getWidth());
				mAlbumImageView.setLayoutParams(params);
			}

		};
	};

}
