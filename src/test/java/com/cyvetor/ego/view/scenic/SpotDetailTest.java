package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.spotDetail;
import static com.cyvetor.ego.testutil.Screens.text;
import static com.cyvetor.ego.testutil.Wait.sleepUntil;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cyvetor.ego.db.DownZipBiz;
import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.player.PlayerEngine;
import com.cyvetor.ego.service.player.PlayerEngineService;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.util.GZipUtil;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A spot's detail, its explanations and their audio. */
@RunWith(RobolectricTestRunner.class)
public class SpotDetailTest {
	private Application app;
	private String base;
	private SCE_TabChildrenDetailScenicActivity tabs;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private ServiceController<PlayerEngineService> service;
	private HttpServer shortAudio;

	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		base = TestStorage.reset();
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// the media player of the test JVM takes every file for a minute of audio
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		// stops the screens' polling timers
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		if (service != null) {
			service.destroy();
		}
		if (shortAudio != null) {
			shortAudio.stop(0);
		}
	}

	/** A spot with count explanations on the server, the first the main one (flag 1). */
	static ScenicData spot(String id, int count) {
		for (int i = 1; i <= count; i++) {
			StubServer.store().add("explain", "explain_id", id + i, "scenery_id", id, "explain_name", "讲解" + i, "flag",
					i == 1 ? "1" : "0", "indexes", "" + i, "explain_content", "第" + i + "段#-#-正文", "lat", "39.9", "longs", "116.4");
		}
		ScenicData s = new ScenicData();
		s.setScenicId(id);
		s.setScenicName("景区" + id);
		s.setScenicAudioType("1");
		return s;
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		opened.add(c);
		return c.setup().get();
	}

	/** The activity of the tab that the detail shows, started in it. */
	private Activity shownTab() throws Exception {
		ActivityController<? extends Activity> c = Tabs.openCurrent(tabs);
		opened.add(c);
		return c.get();
	}

	/** A list opens the spot's detail; its first tab (the info) starts with it. */
	private SCE_DetailScenicActivity openDetail(ScenicData s) throws Exception {
		tabs = spotDetail(s);
		return (SCE_DetailScenicActivity) shownTab();
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aSpotOpensWithItsMainExplanationFromTheServer() throws Exception {
		SCE_DetailScenicActivity info = openDetail(spot("901", 7));
		waitUntil(() -> text(info, R.id.scenic_detail).length() > 0);
		assertEquals("景区901", text(tabs, R.id.title_scenic_name));
		assertEquals("第1段\n正文", text(info, R.id.scenic_detail));
		assertEquals(View.VISIBLE, info.findViewById(R.id.scenic_audio_buttom).getVisibility());
		assertEquals(1, StubServer.requests("/searchExplainXML.do").size());
		assertEquals("讲解5", new ExplainBiz(app).getExplainByExplainId("9015").getExplainName());

		info.findViewById(R.id.scenic_detail).performClick();
		SCE_DetailScenicContextActivity full = open(SCE_DetailScenicContextActivity.class,
				shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf((WebView) full.findViewById(R.id.scenic_detail)).getLastLoadDataWithBaseURL().data.contains("第1段"));
	}

	@Test
	public void theMainExplanationStreamsPlaysAndPauses() throws Exception {
		SCE_DetailScenicActivity info = openDetail(spot("901", 2));
		waitUntil(() -> info.findViewById(R.id.scenic_audio_buttom).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.scenic_audio_buttom).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("9011", start.getStringExtra("eld_id"));
		service = Robolectric.buildService(PlayerEngineService.class, start).create().startCommand(0, 1);
		// the stream loads to its end before the looper plays it (the app hands the last part to the player through the looper)
		sleepUntil(() -> !threads.busy());

		ImageButton play = (ImageButton) info.findViewById(R.id.playButton);
		waitUntil(() -> background(play) == R.drawable.btn_sound_b11);
		assertEquals(View.VISIBLE, info.findViewById(R.id.ScenicMediaPlayer_div).getVisibility());
		assertTrue(new File(base + "/mp3/901/9011").length() >= 120000);
		play.performClick();
		waitUntil(() -> background(play) == R.drawable.btn_sound_b01);
		play.performClick();
		waitUntil(() -> background(play) == R.drawable.btn_sound_b11);
		// 10 s on, of the minute the test's media player gives every file
		info.findViewById(R.id.nextButton).performClick();
		SeekBar seek = (SeekBar) info.findViewById(R.id.progress_bar);
		waitUntil(() -> seek.getProgress() == 100 * 10000 / 60000);
	}

	@Test
	public void theAudioTabListsAPageAndOpensAnExplanation() throws Exception {
		SCE_DetailScenicActivity info = openDetail(spot("901", 7));
		waitUntil(() -> text(info, R.id.scenic_detail).length() > 0);
		tabs.findViewById(R.id.radio_audio).performClick();
		SCE_AudioScenicListActivity audio = (SCE_AudioScenicListActivity) shownTab();
		ListView list = (ListView) audio.findViewById(R.id.listViewAudioList);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(4 + 1, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("9013", ((ExplainData) intent.getSerializableExtra("explainData")).getExplainId());
		SCE_AudioScenicActivity one = open(SCE_AudioScenicActivity.class, intent);
		assertEquals("讲解3", text(one, R.id.scenic_name_audio));
		assertEquals("第3段\n正文", text(one, R.id.scenic_detail));
		one.findViewById(R.id.scenic_audio_buttom).performClick();
		assertEquals("9013", shadowOf(app).getNextStartedService().getStringExtra("eld_id"));
	}

	/** A line break pasted from Word (U+000B) makes the server's explanation page unreadable: the audio tab says there is none. */
	@Test
	public void anUnreadableExplanationPageLeavesTheAudioTabEmpty() throws Exception {
		ScenicData s = spot("901", 2);
		StubServer.store().first("explain", "explain_id", "9012").put("explain_content", "上段\u000B下段");
		openDetail(s);
		sleepUntil(() -> !threads.busy());
		ShadowToast.reset();
		tabs.findViewById(R.id.radio_audio).performClick();
		assertTrue(shownTab() instanceof SCE_AudioScenicListActivity);
		waitUntil(() -> "该景点暂无讲解信息！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, StubServer.requests("/searchExplainXML.do").size());
	}

	@Test
	public void aPackageGoesBeforeTheTableAndTheTableBeforeTheServer() throws Exception {
		ScenicData packed = spot("901", 2);
		String xml = "<root><explains><explain><explain_id>9011</explain_id><scenery_id>901</scenery_id><explain_name>包</explain_name>"
				+ "<explain_img_path>explain_9011.jpg</explain_img_path><explain_path>explain_9011.mp3</explain_path><explain_content>包中的讲解</explain_content><flag>1</flag><indexes>1</indexes></explain></explains></root>";
		new File(base + "/zip/901").mkdirs();
		FileOutputStream out = new FileOutputStream(base + "/zip/901/901.xml");
		out.write(("<root><xml><xml_file>" + new GZipUtil().gZip(xml) + "</xml_file></xml></root>").getBytes("UTF-8"));
		out.close();
		new DownZipBiz(app).insert("901", "901.zip", "2");
		SCE_DetailScenicActivity info = openDetail(packed);
		waitUntil(() -> text(info, R.id.scenic_detail).length() > 0);
		assertEquals("包中的讲解", text(info, R.id.scenic_detail));
		assertEquals("3", new DownZipBiz(app).queryFlag("901")[0]);

		ExplainData row = new ExplainData();
		row.setScenicId("902");
		row.setExplainId("9021");
		row.setExplainName("表");
		row.setScenicContent("表中的讲解");
		row.setFlag(1);
		row.setIdx(1);
		new ExplainBiz(app).insertOrUpdate(row);
		SCE_DetailScenicActivity info2 = openDetail(spot("902", 2));
		waitUntil(() -> text(info2, R.id.scenic_detail).length() > 0);
		assertEquals("表中的讲解", text(info2, R.id.scenic_detail));
		assertTrue(StubServer.requests("/searchExplainXML.do").isEmpty());
	}

	@Test
	public void theListAsksPageAfterPageUntilAShortOne() throws Exception {
		SCE_DetailScenicActivity info = openDetail(spot("901", 12));
		waitUntil(() -> text(info, R.id.scenic_detail).length() > 0);
		tabs.findViewById(R.id.radio_audio).performClick();
		SCE_AudioScenicListActivity audio = (SCE_AudioScenicListActivity) shownTab();
		ListView list = (ListView) audio.findViewById(R.id.listViewAudioList);
		waitUntil(() -> list.getAdapter() != null);
		audio.findViewById(R.id.tv_msg).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 9 + 1);
		audio.findViewById(R.id.tv_msg).performClick();
		// a short page is the last: its "more" row goes half a second after it came
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return list.getFooterViewsCount() == 0;
		});
		assertEquals(11, list.getAdapter().getCount());
		assertEquals(3, StubServer.requests("/searchExplainXML.do").size());
		assertTrue(StubServer.requests("/searchExplainXML.do").get(1).contains("page=2"));
		assertTrue(StubServer.requests("/searchExplainXML.do").get(2).contains("page=3"));
		shadowOf(list).performItemClick(11);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void thePlayerShowsWhatTheServiceReports() throws Exception {
		SCE_DetailScenicActivity info = openDetail(spot("901", 2));
		waitUntil(() -> info.findViewById(R.id.scenic_audio_buttom).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.scenic_audio_buttom).performClick();
		shadowOf(app).getNextStartedService();
		app.sendBroadcast(new Intent("playerClientBroadcast").putExtra("isPaly", true).putExtra("playDuration", 12000)
				.putExtra("playCurrent", 3000).putExtra("downloadPercent", 40));
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar seek = (SeekBar) info.findViewById(R.id.progress_bar);
		assertEquals(25, seek.getProgress());
		assertEquals(40, seek.getSecondaryProgress());
		assertEquals(R.drawable.btn_sound_b11, background(info.findViewById(R.id.playButton)));

		app.sendBroadcast(new Intent("playerClientBroadcast").putExtra("error_msg", "error"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络繁忙或网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, info.findViewById(R.id.ScenicMediaPlayer_div).getVisibility());
		info.findViewById(R.id.scenic_audio_buttom).performClick();
		assertEquals("9011", shadowOf(app).getNextStartedService().getStringExtra("eld_id"));

		// the engine plays a whole local file itself, a part of one by its path, else the stream
		ExplainData e = new ExplainData();
		e.setMp3Url("http://mobile.tourguide.example/files/mp3/explain_9011.mp3");
		e.setResourcePath(base + "/streamed.mp3");
		PlayerEngine engine = new PlayerEngine();
		engine.musicPlay(e);
		assertEquals(1, engine.isStop);
		sleepUntil(() -> !threads.busy());
		e.setResourcePath(base + "/a.mp3");
		for (int size : new int[] { 417 * 300, 100 }) {
			FileOutputStream local = new FileOutputStream(base + "/a.mp3");
			local.write(new byte[size]);
			local.close();
			engine = new PlayerEngine();
			engine.musicPlay(e);
			assertEquals(2, engine.isStop);
			assertTrue(engine.isPlaying());
		}
		assertEquals(DataSource.toDataSource(base + "/a.mp3"), shadowOf(engine.mediaPlayer).getDataSource());
	}

	/** Serves the first second (30 frames) of the stand-in's explanation audio; returns its URL. */
	private String shortMp3() throws Exception {
		byte[] mp3;
		try (InputStream in = new URL("http://mobile.tourguide.example/files/mp3/explain_9031.mp3").openStream()) {
			mp3 = Arrays.copyOf(in.readAllBytes(), 417 * 30);
		}
		shortAudio = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 0), 10);
		shortAudio.createContext("/", ex -> {
			ex.sendResponseHeaders(200, mp3.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(mp3);
			}
		});
		shortAudio.start();
		return "http://" + shortAudio.getAddress().getHostString() + ":" + shortAudio.getAddress().getPort() + "/explain_9031.mp3";
	}

	/** An explanation shorter than the stream player's 120 KB buffer streams and plays once loaded. */
	@Test
	public void aShortExplanationStreamsAndPlays() throws Exception {
		ExplainData row = new ExplainData();
		row.setScenicId("903");
		row.setExplainId("9031");
		row.setExplainName("短");
		row.setScenicContent("短的讲解");
		row.setFlag(1);
		row.setIdx(1);
		row.setResourcePath(base + "/9031.mp3");
		row.setMp3Url(shortMp3());
		new ExplainBiz(app).insertOrUpdate(row);
		SCE_DetailScenicActivity info = openDetail(spot("903", 0));
		waitUntil(() -> info.findViewById(R.id.scenic_audio_buttom).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.scenic_audio_buttom).performClick();
		service = Robolectric.buildService(PlayerEngineService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		sleepUntil(() -> !threads.busy());

		ImageButton play = (ImageButton) info.findViewById(R.id.playButton);
		waitUntil(() -> background(play) == R.drawable.btn_sound_b11);
		assertEquals(417 * 30, new File(base + "/9031.mp3").length());
	}

	/** The player service outlives a start for an explanation it cannot load and a restart without its intent. */
	@Test
	public void thePlayerServiceSurvivesAStartItCannotPlay() throws Exception {
		service = Robolectric.buildService(PlayerEngineService.class,
				new Intent(app, PlayerEngineService.class).putExtra("eld_id", "9999")).create().startCommand(0, 1);
		service.get().onStartCommand(null, 0, 2);
	}

	/** A downloaded package without explanations, on a phone that started offline: the info tab says there is no network and stops loading. */
	@Test
	public void anEmptyPackageOfflineSaysThereIsNoNetwork() throws Exception {
		new File(base + "/zip/904").mkdirs();
		FileOutputStream out = new FileOutputStream(base + "/zip/904/904.xml");
		out.write(("<root><xml><xml_file>" + new GZipUtil().gZip("<root><explains></explains></root>") + "</xml_file></xml></root>").getBytes("UTF-8"));
		out.close();
		new DownZipBiz(app).insert("904", "904.zip", "2");
		StartEgo.mIsNetworkAvailable = false;
		try {
			SCE_DetailScenicActivity info = openDetail(spot("904", 0));
			waitUntil(() -> app.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(info.proDialog.isShowing());
		} finally {
			StartEgo.mIsNetworkAvailable = true;
		}
	}
}
