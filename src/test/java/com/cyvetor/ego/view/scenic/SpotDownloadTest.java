/*
 * Tests spot package downloads. spot() stores a spot in the local table, detail() opens its detail
 * and waits for the info tab (which gives the spot its package address), and queue() hands spots
 * to DownManagerUtil as the detail's button does. slowPackage() runs a local HTTP server that
 * holds the package behind two latches: start releases the first half and gate the rest, in slow
 * chunks. A test can therefore pause a download mid-way and see the Range header its resume sends.
 * DownManagerUtil's static collections and Down.url are cleared before each test, and tearDown
 * opens both latches and waits for listTask to empty, so no download outlives its test.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.fromHome;
import static com.cyvetor.ego.testutil.Screens.spotDetail;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvetor.ego.db.DownZipBiz;
import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.db.scenic.DownListBiz;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.Down;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.util.Async;
import com.cyvetor.ego.util.DownManagerUtil;
import com.cyvetor.ego.view.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** A spot's package downloaded from its detail, paused and resumed, and the finished list. */
@RunWith(RobolectricTestRunner.class)
public class SpotDownloadTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	private Application app;
	private HttpServer slow;
	/**
	 * Holds every response before its first byte; a test counts it down when the first half may
	 * flow.
	 */
	private final CountDownLatch start = new CountDownLatch(1);
	/**
	 * Holds the second half, so until it opens no download can pass the middle of the package.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	/**
	 * Each request's Range header, or "null" when there is none, in arrival order. Server threads
	 * append while the test reads, hence the copy-on-write list.
	 */
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	/**
	 * Controllers of the tabs this test opened; tearDown destroys them.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// These statics outlive a test in the same JVM; clearing them keeps an earlier test's
		// tasks from counting toward the six-download limit or leaving rows.
		DownManagerUtil.listTask.clear();
		DownManagerUtil.listView.clear();
		DownManagerUtil.nameList.clear();
		Down.url.clear();
		// Set before every test, so each starts with the same value of this static flag.
		SCE_SceneryDownListActivity.sceneryUpload = true;
	}

	@After
	public void tearDown() throws Exception {
		// Opening both latches first lets every blocked server handler finish; otherwise the wait
		// on listTask below would hang on a download held at a latch.
		start.countDown();
		gate.countDown();
		waitUntil(DownManagerUtil.listTask::isEmpty);
		// stops the info tabs' timers
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		if (slow != null) {
			// stop(0) closes the server at once, without waiting for open exchanges.
			slow.stop(0);
		}
	}

	/** A spot as the sync stores it and the lists hand it on. */
	private ScenicData spot(String id, String name, String price) {
		// Both prices get the same value; an empty price makes a finished spot open its detail,
		// and a set one opens the booking, as the last test checks.
		ScenicData s = new ScenicData();
		s.setScenicId(id);
		s.setScenicName(name);
		s.setCityId("1");
		s.setProvinceId("11");
		s.setScenicAudioType("1");
		s.setScenery_price(price);
		s.setScenery_e_price(price);
		// Stored so that the download records and the manager's lists can find the spot by id.
		new ScenicBiz(app).insertOrUpdate(s);
		return s;
	}

	/** The spot's detail, its info tab loaded (which gives the spot its package address). */
	private SCE_TabChildrenDetailScenicActivity detail(ScenicData s) throws Exception {
		SCE_TabChildrenDetailScenicActivity detail = spotDetail(s);
		ActivityController<? extends Activity> tab = Tabs.openCurrent(detail);
		opened.add(tab);
		Activity info = tab.get();
		// The info tab shows its text only after loading, and only then does the spot have its
		// package address.
		waitUntil(() -> ((TextView) info.findViewById(R.id.scenic_detail)).getText().length() > 0);
		return detail;
	}

	/** Home's "my guide maps": the manager, on its first tab or, tapped, on the one in progress. */
	private Activity manager(int radio) throws Exception {
		// Home's button opens the tab host; the radio click switches its current tab, and
		// openCurrent builds that tab's activity.
		TabActivity main = (TabActivity) Tabs.openCurrent(fromHome(R.id.btn_my_scenic_map, SCE_AllScenicTabActivity.class)).get();
		main.findViewById(radio).performClick();
		return Tabs.openCurrent(main).get();
	}

	/** Serves spot 101's package from the stand-in under any name: its first half once start opens, the rest slowly once gate opens. */
	private String slowPackage() throws Exception {
		byte[] zip;
		// The package is fetched once into memory; every request, whatever its path, gets these
		// bytes, so several spots can share them.
		try (InputStream in = new URL("http://mobile.tourguide.example/files/zip/101.zip").openStream()) {
			zip = in.readAllBytes();
		}
		slow = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 0), 10);
		// A cached pool gives each request its own thread. With the default executor, one handler
		// blocked at a latch would stall all the others, and six downloads could not run at once.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			// Removing the non-digits from "bytes=N-" leaves N; for example "bytes=5000-" gives
			// 5000.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A resumed request gets 206 and the remaining length zip.length - from; a first
			// request gets 200 and the whole length.
			ex.sendResponseHeaders(range == null ? 200 : 206, zip.length - from);
			try (OutputStream os = ex.getResponseBody()) {
				// half is the midpoint, or the resume offset if that lies past it. For a
				// 10,000-byte package from 0, half is 5000; resumed at 7000, half is 7000, so
				// nothing is written before gate.
				int half = Math.max(from, zip.length / 2);
				start.await();
				os.write(zip, from, half - from);
				os.flush();
				gate.await();
				// The rest goes out in 256-byte chunks 20 ms apart, so a download can be caught
				// mid-way; 5000 bytes take 20 chunks, about 0.4 s.
				for (int i = half; i < zip.length; i += 256) {
					os.write(zip, i, Math.min(256, zip.length - i));
					os.flush();
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// the app closed the connection
			}
		});
		slow.start();
		// The URL ends in /files/, so callers append a package file name.
		return "http://" + slow.getAddress().getHostString() + ":" + slow.getAddress().getPort() + "/files/";
	}

	/** Whether a download has left its read loop and waits to be continued (Async.download in lock.wait). */
	private static boolean downloadWaits() {
		// A paused download parks its thread in Async.download; a WAITING thread with that frame
		// on its stack is the only outside sign that it stopped reading.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey().getState() == Thread.State.WAITING) {
				for (StackTraceElement frame : t.getValue()) {
					if (frame.getClassName().equals(Async.class.getName()) && frame.getMethodName().equals("download")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Queues the spots as the detail's download button does. */
	private void queue(ScenicData... spots) {
		for (ScenicData s : spots) {
			DownManagerUtil.elist.add(s);
		}
		// downing starts the queued spots as downloads; each running one appears in listTask under
		// its spot name.
		new DownManagerUtil().downing(app);
	}

	@Test
	public void aPackageDownloadsUnpacksAndTheDetailThenReadsItOffline() throws Exception {
		ScenicData palace = spot("101", "故宫", "");
		SCE_TabChildrenDetailScenicActivity detail = detail(palace);
		// The detail's download button asks for confirmation, and the positive button queues the
		// spot.
		detail.findViewById(R.id.down_strategy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the queued toast be posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已添加到下载管理！", ShadowToast.getTextOfLatestToast());
		// listTask empties once the download has finished and been unpacked; the last toast then
		// names the spot.
		waitUntil(DownManagerUtil.listTask::isEmpty);
		assertEquals("故宫下载完成", ShadowToast.getTextOfLatestToast());

		String base = GlobalStatic.baseSaveUrl;
		assertTrue(new File(base + "/zip/101/101.xml").isFile());
		List<Map<String, String>> explains = StubServer.where("explain", "scenery_id", "101");
		for (Map<String, String> e : explains) {
			String id = e.get("explain_id");
			// For each explanation of spot 101, the audio and its .icon file must be under
			// mp3/101, and the packaged mp3 must no longer be under zip/101.
			assertTrue(new File(base + "/mp3/101/" + id).isFile());
			assertTrue(new File(base + "/mp3/101/" + id + ".icon").isFile());
			assertFalse(new File(base + "/zip/101/explain_" + id + ".mp3").exists());
		}
		// Flag "2" follows a finished download; reopening the detail below turns it to "3" once
		// the package is read offline.
		assertEquals("2", new DownZipBiz(app).queryFlag("101")[0]);
		assertTrue(new DownListBiz(app).getItemesByType(DownListBiz.scenic_Type, DownListBiz.undone).isEmpty());
		ListView done = (ListView) manager(R.id.radio_download).findViewById(R.id.download_scenic_listview);
		assertEquals("故宫", ((ScenicData) done.getAdapter().getItem(0)).getScenicName());

		// Clearing the recorded requests lets the count below show that the reopened detail made
		// no explanation search.
		StubServer.reset();
		detail(palace);
		waitUntil(() -> "3".equals(new DownZipBiz(app).queryFlag("101")[0]));
		assertEquals(0, StubServer.requests("/searchExplainXML.do").size());
		List<ExplainData> read = new ExplainBiz(app).getExplainByScenicId("101");
		// The local table holds as many explanations as the stub, and each one's resource file
		// exists.
		assertEquals(explains.size(), read.size());
		for (ExplainData e : read) {
			assertTrue(new File(e.getResourcePath()).isFile());
		}
	}

	@Test
	public void aTapOnTheBarPausesTheDownloadAndAnotherResumesItWhereItStopped() throws Exception {
		ScenicData palace = spot("101", "故宫", "");
		palace.setDownurl(slowPackage() + "101.zip");
		queue(palace);
		Activity downing = manager(R.id.radio_downloading);
		LinearLayout rows = (LinearLayout) downing.findViewById(R.id.loadinglayout);
		assertEquals(1, rows.getChildCount());
		ProgressBar bar = (ProgressBar) rows.getChildAt(0).findViewById(R.id.progressBar);
		TextView percent = (TextView) rows.getChildAt(0).findViewById(R.id.loading_size);
		// Opening start lets the first half flow; 45 percent shows it has arrived while gate still
		// holds the rest.
		start.countDown();
		waitUntil(() -> bar.getProgress() >= 45);

		bar.performClick();
		assertEquals("暂停", ShadowToast.getTextOfLatestToast());
		// Once paused, the download stops reading even after gate opens, and its thread parks,
		// which downloadWaits detects.
		gate.countDown();
		waitUntil(SpotDownloadTest::downloadWaits);
		// Idling runs the posted progress updates, so the bar and the percent label agree when
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		int stopped = bar.getProgress();
		assertEquals(stopped + "%", percent.getText().toString());
		assertTrue(stopped < 100);
		assertTrue(DownManagerUtil.listTask.containsKey("故宫"));
		// The flag stays null while the package is unfinished.
		assertNull(new DownZipBiz(app).queryFlag("101")[0]);

		bar.performClick();
		assertEquals("继续", ShadowToast.getTextOfLatestToast());
		// After the resume the download finishes, its row is removed, and the flag becomes "2".
		waitUntil(DownManagerUtil.listTask::isEmpty);
		assertEquals(0, rows.getChildCount());
		assertEquals("2", new DownZipBiz(app).queryFlag("101")[0]);
		assertTrue(new File(GlobalStatic.baseSaveUrl + "/zip/101/101.xml").isFile());
		// The first request had no Range header; the resumed one asks from a nonzero offset, so it
		// continued instead of starting over.
		assertEquals("null", ranges.get(0));
		assertTrue(ranges.get(1).matches("bytes=\\d+-") && !ranges.get(1).equals("bytes=0-"));
	}

	@Test
	public void anUnfinishedDownloadResumedByTheListKeepsOneRowWhenTheListComesBack() throws Exception {
		spot("101", "故宫", "");
		// An undone record with a package address; opening the downloading tab resumes it, which
		// puts it in listTask.
		new DownListBiz(app).insert("故宫", DownListBiz.scenic_Type, "1", "11", "101", DownListBiz.undone, "", "0", slowPackage() + "101.zip");
		TabActivity main = (TabActivity) Tabs.openCurrent(fromHome(R.id.btn_my_scenic_map, SCE_AllScenicTabActivity.class)).get();
		main.findViewById(R.id.radio_downloading).performClick();
		ActivityController<? extends Activity> downing = Tabs.openCurrent(main);
		LinearLayout rows = (LinearLayout) downing.get().findViewById(R.id.loadinglayout);
		assertEquals(1, rows.getChildCount());
		assertTrue(DownManagerUtil.listTask.containsKey("故宫"));
		// Pausing and resuming the tab rebuilds its list; one row must remain, so the resumed task
		// is not listed twice.
		downing.pause().resume();
		assertEquals(1, rows.getChildCount());
	}

	@Test
	public void atMostSixDownloadsRunAtOnce() throws Exception {
		String url = slowPackage();
		// Six downloads, each under its own spot and file name; the server sends the same bytes
		// for all of them.
		for (int i = 1; i <= 6; i++) {
			ScenicData s = spot("90" + i, "景点" + i, "");
			s.setDownurl(url + "90" + i + ".zip");
			queue(s);
		}
		// start is open but gate is not, so all six stay mid-way and keep listTask at six.
		start.countDown();
		SCE_TabChildrenDetailScenicActivity detail = detail(spot("101", "故宫", ""));
		detail.findViewById(R.id.down_strategy).performClick();
		// A seventh download is refused with a toast and no confirmation dialog.
		assertEquals("为了保证下载速度更快、更流畅，此软件只支持六个同时下载！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		gate.countDown();
		waitUntil(DownManagerUtil.listTask::isEmpty);
		// Once all six have finished, the same button shows the confirmation dialog again.
		detail.findViewById(R.id.down_strategy).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aFinishedDownloadOpensTheBookingWhenPricedElseTheDetail() throws Exception {
		DownListBiz records = new DownListBiz(app);
		for (ScenicData s : new ScenicData[] { spot("101", "故宫", "60"), spot("104", "奥林匹克公园", "") }) {
			// Records marked done need no download address.
			records.insert(s.getScenicName(), DownListBiz.scenic_Type, "1", "11", s.getScenicId(), DownListBiz.done, "", "0", "");
		}
		Activity list = manager(R.id.radio_download);
		ListView done = (ListView) list.findViewById(R.id.download_scenic_listview);
		// populateItems lays out the rows so that performItemClick has views to click.
		shadowOf(done).populateItems();
		assertEquals(2, done.getAdapter().getCount());
		shadowOf(done).performItemClick(0);
		// The priced spot (60) opens the booking screen.
		assertEquals(SCE_MainOrderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(done).performItemClick(1);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SCE_TabChildrenDetailScenicActivity.class.getName(), next.getComponent().getClassName());
		// The unpriced spot opens its detail, with the spot passed as the scenicData extra.
		assertEquals("104", ((ScenicData) next.getSerializableExtra("scenicData")).getScenicId());
	}
}
