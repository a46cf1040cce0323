package com.zenrivik.craftdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.zenrivik.craftdownload.activity.IndexTabActivity;
import com.zenrivik.craftdownload.activity.LatestGridActivity;
import com.zenrivik.craftdownload.model.MyViewHolder;
import com.zenrivik.craftdownload.model.PictureUrlModel;

import java.io.File;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startShowsLatestTab() throws Exception {
		IndexTabActivity main = startMain();
		assertTrue(new File(MyViewHolder.cachePath).isDirectory());
		assertTrue(main.getCurrentActivity() instanceof LatestGridActivity);
		GridView grid = grid(main.getCurrentActivity());
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals(14, ((PictureUrlModel) grid.getAdapter().getItem(0)).getSerial());
	}
}
