package org.test.flashtest.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;

public class WebViewActivity extends Activity {

    public static String SWF_FILE_PATH_LABEL = "Swf File Path";

    private WebView webView;
    private String html;
    private File swfFile;
    private ProgressDialog progressDialog = null;

    private String loadHtml(File file) {
        StringBuffer res = new StringBuffer();
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(new InputStreamReader(getAssets().open("swfview.html")));
            String line;
            while ((line = buffer.readLine()) != null) {
                res.append(line).append('\n');
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                }
            }
        }
        String code = res.toString();
        return code.replace("%S", TextUtils.htmlEncode("file://" + file.getAbsolutePath()));
    }

    /**
     * Clearing the field lets the info menu open a new spinner.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewactivity);

        boolean isValid = false;
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without a data URI nothing is set up, and the check at the end finishes the activity.
        if (uri != null) {
            webView = (WebView) findViewById(R.id.webview);
            webView.setWebViewClient(new WebViewUrlClient(this));
            webView.setOnTouchListener(new WebViewTouchListener(this));
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings settings = webView.getSettings();
            // JavaScript is enabled so the page can run the embedded file. (The plugin switch
            // setPluginsEnabled is gone from the platform, API 18.)
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);

            // Starts at 50% zoom; the wide viewport and the built-in zoom controls let the user
            // scale from there.
            webView.setInitialScale(50);// set as 50%

            // Only the URI's path is used, so it is read as a local file path whatever the URI's
            // scheme is.
            String path = uri.getPath();
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                if (file.canRead()) {
                    isValid = true;
                    swfFile = file;
                    html = loadHtml(file);
                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                }
            }
        }

        // A missing URI finishes the activity silently, while a URI to a missing or unreadable
        // file shows a failure toast first.
        if (uri == null) {
            finish();
        } else if (!isValid) {
            Toast.makeText(this, getString(R.string.msg_failed_to_open_swf), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webviewactivity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Only the showinfo item is handled here; every item is then passed on to the superclass.
        File file = null;
        switch (item.getItemId()) {
        case R.id.showinfo:
            file = swfFile;
            // While a spinner is showing, a second request is ignored; the spinner cannot be
            // cancelled, so it stays until dismissProgress runs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Reading a file...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ImageViewerApp.getWorker().execute(new FileDetailsTask(this, file));
            }
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends the activity: the spinner is dismissed, an empty page replaces
        // the loaded one, and finish is called.
        super.onPause();
        dismissProgress();
        html = "";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.showinfo);
        return super.onPrepareOptionsMenu(menu);
    }

}
