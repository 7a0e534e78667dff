/*
 * Hosts the game in a GL surface. onCreate builds the renderer and view and registers a
 * connectivity receiver, and touches go straight to the renderer. Resume and pause start and stop
 * the music around the view's own resume and pause, and the network state lives in static fields
 * the receiver refreshes.
 */
package com.dratador.game;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

public class TKnockActivity extends Activity {
	public AssetManager assets;

	/**
	 * The network state as last read from the system; null until read, or when dropped.
	 */
	static NetworkInfo networkInfo;
	/**
	 * Static and set in onCreate, so updateNetworkStatus needs an activity to have been created
	 * first.
	 */
	private static ConnectivityManager connectivity;

	private GLSurfaceView view;
	GameRenderer renderer;
	private NetworkStatusReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assets = getAssets();
		connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		renderer = new GameRenderer(this);
		view = new GLSurfaceView(this);
		// Requests a GLES 2 context, which the renderer's GLES20 calls and shaders need.
		view.setEGLContextClientVersion(2);
		view.setRenderer(renderer);
		setContentView(view);

		networkReceiver = new NetworkStatusReceiver(this);
		// Registered here and unregistered in onDestroy, so network updates keep arriving while
		// the activity is paused.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		renderer.sounds.playBackgroundMusic();
	}

	@Override
	protected void onPause() {
		renderer.sounds.stopBackgroundMusic();
		view.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		renderer.onTouch(event);
		return true;
	}

	public static InputStream openAsset(AssetManager assets, String name) throws IOException {
		return assets.open(name);
	}

	static void cleanUp() {
		networkInfo = null;
	}

	static void updateNetworkStatus() {
		networkInfo = connectivity.getActiveNetworkInfo();
	}
}
