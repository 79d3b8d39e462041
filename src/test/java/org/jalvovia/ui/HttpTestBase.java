package org.jalvovia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Starts the HTTP service on a free port and talks to it over 127.0.0.1. */
abstract class HttpTestBase {

	ServiceController<HttpServerService> service;
	File storage;

	@Before
	public void setUp() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			ServerConfig.port = socket.getLocalPort();
		}
		storage = Environment.getExternalStorageDirectory();
	}

	@After
	public void tearDown() {
		if (HttpServerService.isRunning())
			service.destroy();
	}

	void startService() {
		service = Robolectric.buildService(HttpServerService.class).create();
		assertTrue(HttpServerService.isRunning());
	}

	HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + ServerConfig.port + path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	String get(String path) throws IOException {
		HttpURLConnection conn = open(path);
		assertEquals(200, conn.getResponseCode());
		return new String(read(conn.getInputStream()), "UTF-8");
	}

	/** Posts a multipart form with the text fields (name, value, ...) and one file. */
	HttpURLConnection post(String path, String fileName, byte[] data, String... fields) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1]
				+ "\r\n").getBytes("UTF-8"));
		body.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
			+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		body.write("\r\n--BOUNDARY--\r\n".getBytes("UTF-8"));
		HttpURLConnection conn = open(path);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
		conn.setFixedLengthStreamingMode(body.size());
		OutputStream out = conn.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		return conn;
	}

	static byte[] bytes(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) (i * 7 + (i >> 8));
		// a line break that looks like a part's end must stay in the file
		data[size / 2] = '\r';
		data[size / 2 + 1] = '\n';
		data[size / 2 + 2] = '-';
		data[size / 2 + 3] = '-';
		return data;
	}
}
