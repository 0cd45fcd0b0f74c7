/*
 * Drives MusicService through Robolectric and checks how a phone call affects playback. play
 * writes the given bytes to a file in the freshly reset storage and builds a small view tree
 * holding the player container. It then starts the service from the intent that musicServiceStart
 * recorded and idles the main looper. The tests change the call state through the TelephonyManager
 * shadow and read MusicService.music.mediaPlayer, which is static state shared with the service.
 * tearDown destroys the service and clears MusicService's static views and context, so nothing
 * carries into the next test.
 */
package com.cyvetor.ego.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvetor.ego.common.MusicService;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CallPausesMusicTest {
	/**
	 * Waits for the worker threads the service started, so a test only ends once they are done.
	 */
	@Rule
	public final AppThreads threads = new AppThreads();

	/**
	 * Set by play; it stays null when a test fails before the service is built, which is why
	 * tearDown checks it.
	 */
	private ServiceController<MusicService> service;

	/** Stops the playback, so that nothing of it reaches the next test. */
	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		// MusicService keeps its view tree and context in static fields, so one test's views would
		// otherwise survive into the next.
		MusicService.root = null;
		MusicService.view = null;
		MusicService.context = null;
	}

	/** MusicService plays an explanation from a local file of these bytes; returns the screen it plays on. */
	private Activity play(byte[] content) throws Exception {
		// TestStorage.reset empties the storage folder and returns its path, so this file is the
		// only one in it.
		File mp3 = new File(TestStorage.reset(), "1011.mp3");
		FileOutputStream out = new FileOutputStream(mp3);
		out.write(content);
		out.close();
		// Every data source reports a 60000 ms duration and no preparation delay, so the shadow
		// player can prepare and start even when the file holds no bytes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ExplainData explain = new ExplainData();
		// The explanation carries both a local path and a remote URL; these tests expect playback
		// from the local file.
		explain.setResourcePath(mp3.getPath());
		explain.setMp3Url("http://mobile.tourguide.example/files/mp3/1011.mp3");

		// A started activity whose context hosts the views and receives the startService request.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(screen);
		root.setId(1);
		LinearLayout playerDiv = new LinearLayout(screen);
		// The container gets this id and sits under root, and root reaches MusicService only
		// through its static field.
		playerDiv.setId(R.id.ScenicMediaPlayer_div);
		root.addView(playerDiv);
		MusicService.root = root;
		View audioButton = new View(screen);
		audioButton.setId(R.id.scenic_audio_buttom);
		// The explanation travels on the button's tag; musicServiceStart is given the button, not
		// the data.
		audioButton.setTag(explain);
		MusicService.musicServiceStart(screen, audioButton);
		// On Robolectric, startService only records the request, so the service is built from that
		// recorded intent and its extras reach onStartCommand.
		Intent start = shadowOf(screen).getNextStartedService();
		// startCommand(0, 1) passes flags 0 and start id 1.
		service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
		// Handles what the service posted to the main looper, so the player state is settled
		// before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** MusicService plays an explanation; a call (PHONE_STATE, then ringing) pauses it and its end resumes it. */
	@Test
	public void aCallPausesPlaybackAndItsEndResumesIt() throws Exception {
		Activity screen = play(new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64 });
		assertTrue(MusicService.music.mediaPlayer.isPlaying());

		// The broadcast is sent and the looper idled before any call state is set, so its
		// receivers have run by then.
		screen.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager phone = (TelephonyManager) screen.getSystemService(TelephonyManager.class);
		// The shadow's setCallState notifies listeners at once, so the player is checked with no
		// idle in between.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(MusicService.music.mediaPlayer.isPlaying());
		// Answering (ringing to offhook) keeps playback paused.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(MusicService.music.mediaPlayer.isPlaying());
		// Back to idle ends the call, and playback resumes on its own.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(MusicService.music.mediaPlayer.isPlaying());
	}

	/** A local file that is there but still empty (0 bytes) plays, and its loading dialog does not crash the main thread. */
	@Test
	public void anEmptyLocalFilePlays() throws Exception {
		// Zero bytes: the file exists but is empty, and with the media info provider above the
		// player still starts.
		play(new byte[0]);
		assertTrue(MusicService.music.mediaPlayer.isPlaying());
	}

	/** Paused by hand, playback stays paused through a call and its end. */
	@Test
	public void aCallDoesNotResumeWhatTheUserPaused() throws Exception {
		Activity screen = play(new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64 });
		// A click on playButton, found under MusicService.root, is the user's own pause.
		MusicService.root.findViewById(R.id.playButton).performClick();
		assertFalse(MusicService.music.mediaPlayer.isPlaying());

		screen.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager phone = (TelephonyManager) screen.getSystemService(TelephonyManager.class);
		// A whole call, ringing then idle: its end does not lift a pause the user chose.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(MusicService.music.mediaPlayer.isPlaying());
	}
}
