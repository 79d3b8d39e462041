package org.test.flashtest.viewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.sellatec.res.Styleable;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileutil.FileHelper;

/**
 * Lists the folder's FileEntry items for the gallery strip and the thumbnail grid. ImageLoadTask
 * starts in the constructor, so the list can be empty until it fills and ready is raised.
 */
public class AniImageViewerActivity$ImageAdapter extends BaseAdapter {
	
	boolean scanning = false;

	public boolean ready = false;
	
	File folder;
	public ArrayList images;
	ArrayList pendingImages;
	
	int backgroundRes;
	
	private Context context;

	final AniImageViewerActivity activity; 
	
	public AniImageViewerActivity$ImageAdapter(AniImageViewerActivity activity, Context context, File folder) {
		this.activity = activity;
		
		this.context = context;
		this.folder = folder;
		images = new ArrayList(50);
		pendingImages = new ArrayList(50);
		TypedArray typedArray = activity.obtainStyledAttributes(Styleable.galleryTheme);
		backgroundRes = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		
		int mult = 10;
		// The field initializers run before this body, so this starts from 100 by 66.7 dp. The
		// +0.5 rounds and mult/10 is 1. At density 1.5 the result is 150 by 100 px.
		thumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbWidth, activity.getResources().getDisplayMetrics());
		thumbWidth = (int)((thumbWidth + 0.5f) * mult / 10);
		thumbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbHeight, activity.getResources().getDisplayMetrics());
		thumbHeight = (int)((thumbHeight + 0.5f) * mult / 10);
		ImageLoadTask task = new ImageLoadTask(this);
		task.execute(new Void[0]);
	}

	// Only ever raises the flag; the argument is not used.
	void setScanning(boolean value) {
		scanning = true;
	}

	public final void startScan() {
		scanning = true;
		ImageAdapterClearThread thread = new ImageAdapterClearThread(this);
		thread.start();
	}
	
	int scanOffset = 0;
	
	int pageLimit = 3;
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list throw.
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long)position;
	}

	private float thumbWidth = 100;
	private float thumbHeight = 66.7f;
	
	/**
	 * Views are reused when given. On OutOfMemoryError the garbage helper runs and whatever view
	 * was built so far is returned.
	 */
	@Override
	public View getView(int position, View reuseView, ViewGroup parent) {
		ImageView imageView = null;
		try {
			if(reuseView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new Gallery.LayoutParams((int)thumbWidth, (int)thumbHeight));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setBackgroundResource(backgroundRes);
			} else {
				imageView = (ImageView)reuseView;
			}
			
			FileEntry fe = (FileEntry)getItem(position);
			if(fe != null && fe.thumbnail != null) {
				imageView.setImageBitmap(fe.thumbnail);
			} else {
				// The loading icon stands in until the entry has a thumbnail.
				imageView.setImageDrawable(activity.loadingIcon);
			}
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
			FileHelper.collectGarbage();
		}
		
		return imageView;
	}
}
