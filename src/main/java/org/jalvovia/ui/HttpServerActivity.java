package org.jalvovia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.fileutil.NetworkState;

/**
 * Starts and stops the HTTP server and shows the address a browser on the same Wi-Fi opens.
 * Unpacks the upload page into the web root each time it opens.
 */
public final class HttpServerActivity extends Activity implements View.OnClickListener
{
	private TextView stateView;

	private TextView addressView;

	private Button toggleButton;

	private ProgressDialog progressDialog;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateUi();
		}
	};

	/** Shows the progress of the unzip. */
	void onUnzipStart() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.server_preparing), true);
	}

	void onUnzipComplete() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.startpage_httpserver);
		setContentView(R.layout.server_control);
		stateView = (TextView) findViewById(R.id.server_state);
		addressView = (TextView) findViewById(R.id.server_address);
		toggleButton = (Button) findViewById(R.id.server_toggle);
		toggleButton.setOnClickListener(this);
		HandlerRegistry.addHandler(handler);
		new UnzipTask(this).execute();
		updateUi();
	}

	@Override
	protected void onDestroy() {
		HandlerRegistry.removeHandler(handler);
		onUnzipComplete();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, HttpServerService.class);
		if (HttpServerService.isRunning())
			stopService(intent);
		else
			startService(intent);
	}

	private void updateUi() {
		boolean running = HttpServerService.isRunning();
		stateView.setText(running ? R.string.server_running : R.string.server_stopped);
		toggleButton.setText(running ? R.string.server_stop : R.string.server_start);
		if (!running)
			addressView.setText("");
		else if (!NetworkState.getInstance().isWifiOn(this))
			addressView.setText(R.string.server_wifi_off);
		else {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			addressView.setText("http://" + FileHelper.intToInetAddress(wifi.getConnectionInfo().getIpAddress()).getHostAddress()
				+ ":" + ServerConfig.port + "/");
		}
	}
}
