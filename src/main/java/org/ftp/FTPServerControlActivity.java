package org.ftp;

import android.app.Activity;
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
 * Starts and stops the FTP server and shows the address an FTP client on the same Wi-Fi uses.
 */
public final class FTPServerControlActivity extends Activity implements View.OnClickListener
{
	private TextView stateView;

	private TextView addressView;

	private Button toggleButton;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateUi();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.startpage_ftpserver);
		setContentView(R.layout.server_control);
		stateView = (TextView) findViewById(R.id.server_state);
		addressView = (TextView) findViewById(R.id.server_address);
		toggleButton = (Button) findViewById(R.id.server_toggle);
		toggleButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FTPServerService.listener = handler;
		updateUi();
	}

	@Override
	protected void onPause() {
		FTPServerService.listener = null;
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, FTPServerService.class);
		if (FTPServerService.isRunning())
			stopService(intent);
		else
			startService(intent);
	}

	private void updateUi() {
		boolean running = FTPServerService.isRunning();
		stateView.setText(running ? R.string.server_running : R.string.server_stopped);
		toggleButton.setText(running ? R.string.server_stop : R.string.server_start);
		if (!running)
			addressView.setText("");
		else if (!NetworkState.getInstance().isWifiOn(this))
			addressView.setText(R.string.server_wifi_off);
		else {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			addressView.setText("ftp://" + FileHelper.intToInetAddress(wifi.getConnectionInfo().getIpAddress()).getHostAddress()
				+ ":" + FTPServerService.PORT + "/");
		}
	}
}
