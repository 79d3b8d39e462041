/*
 * Shows a GIF by loading an HTML page into a WebView. onCreate takes the path from the intent or
 * saved state, finishes at once if it is empty or not an existing file, wires the touch and chrome
 * clients, fades the view in and starts GifLoadThread. That thread calls buildPlayerHtml and posts
 * the result back for loading. pageLoaded and htmlContent are the state this activity shares with
 * those helper classes.
 */
package org.test.flashtest.viewer.grid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.sellatec.filemanager.R;

public class GifWebviewActivity extends Activity {
	private Animation fadeAnimation;
	private String imagePath = "";
	/**
	 * Set by GifChromeClient at 100% progress and read by GifTouchListener.
	 */
	boolean pageLoaded;
	WebView webView;
	/**
	 * Written on GifLoadThread and read by HtmlLoadRunnable on the UI thread.
	 */
	String htmlContent="";
	
	// Reads the player.html asset and substitutes the image attributes for %S
	final String buildPlayerHtml(final String src) {
		StringBuffer buff = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(getAssets().open(
					"player.html")));
			String line = null;
			while ((line = br.readLine()) != null) {
				buff.append(line).append('\n');
			}
		} catch (IOException e) {
			// A failed asset read yields an empty page string instead of an error.
			return "";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		String data = buff.toString();
		// replace substitutes every occurrence of the marker, not just the first.
		return data.replace("%S", src);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid_gif_preview);
		imagePath = "";
		pageLoaded = false;
		Intent sender = getIntent();
		if (sender.hasExtra("extra_imgpath")) {
			imagePath = sender.getStringExtra("extra_imgpath");
		}
		// Saved state overrides the intent extra, so a recreated activity shows the path stored in
		// onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.containsKey("current_imgpath")) {
			imagePath = savedInstanceState.getString("current_imgpath");
		}

		if (TextUtils.isEmpty(imagePath)) {
			finish();
			return;
		}
		File imgfile = new File(imagePath);
		// A directory or a missing path also closes the activity.
		if (imgfile.exists() && imgfile.isFile()) {
		} else {
			finish();
			return;
		}

		findViewById(R.id.gif_webact_main);
		
		webView = (WebView) findViewById(R.id.webview);
		webView.setInitialScale(100);
	    webView.setBackgroundColor(Color.TRANSPARENT);
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    webView.setClickable(false);
		webView.setOnTouchListener(new GifTouchListener(this));
		webView.setWebChromeClient(new GifChromeClient(this));
		
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeAnimation.setDuration(100);
		webView.startAnimation(fadeAnimation);
		// The loader thread reads the window's size and posts to webView, so it is started only
		// after the view setup above.
		new GifLoadThread(this, imagePath).start();
	}

	@Override
	protected void onDestroy() {
		try {
			// If onCreate finished early, webView is null; the resulting exception is caught here,
			// so super.onDestroy is still reached.
			onPause();
			webView.stopLoading();
			webView.clearView();
			webView.freeMemory();
			webView.destroyDrawingCache();
			webView.destroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// An empty path is not saved, so a recreated activity falls back to the intent extra.
			if (TextUtils.isEmpty(imagePath) == false) {
				outState.putString("current_imgpath", imagePath);
			}
		}
		super.onSaveInstanceState(outState);
	}
}
