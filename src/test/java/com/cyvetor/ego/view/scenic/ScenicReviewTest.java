/*
 * Robolectric tests for a spot's reviews. The detail's comment radio opens a tab that loads
 * reviews from the stub server's /selectComment.do into a column of rows and posts new ones from
 * its own edit box. The detail's header button opens a separate add screen that posts and then
 * closes. Posts go to /insertComment.do and land in the stub store's review records.
 * LoginDialog.userData is static and decides the user id that is sent, so it is cleared before and
 * after each test.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Screens.spotDetail;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetor.ego.common.LoginDialog;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.UserData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A spot's reviews, read and posted from its detail. */
@RunWith(RobolectricTestRunner.class)
public class ScenicReviewTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Login state is static and outlives a test, so each test starts logged out; otherwise a
		// user set in one test would be posted by the next.
		LoginDialog.userData = null;
	}

	@After
	public void tearDown() {
		// Cleared again so tests of other classes also start logged out.
		LoginDialog.userData = null;
	}

	/** The spot as the lists hand it to the detail. */
	static ScenicData palace() {
		// Only id, name, city and province are set, as the lists hand the spot on. Each call
		// builds a new object, so callers may change it freely.
		ScenicData s = new ScenicData();
		s.setScenicId("101");
		s.setScenicName("故宫");
		s.setCityId("1");
		s.setProvinceId("11");
		return s;
	}

	private SCE_CommentsScenicListActivity commentTab() throws Exception {
		// Opens the spot detail, selects the comment radio and starts the tab's activity.
		SCE_TabChildrenDetailScenicActivity detail = spotDetail(palace());
		detail.findViewById(R.id.radio_comment).performClick();
		return (SCE_CommentsScenicListActivity) Tabs.openCurrent(detail).get();
	}

	private static String row(LinearLayout rows, int i, int id) {
		// Reads the text of one view inside the i-th review row of the column.
		return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void theCommentTabListsTheSpotsReviewsNewestFirst() throws Exception {
		LinearLayout rows = (LinearLayout) commentTab().findViewById(R.id.linearCommentContent);
		// The stub holds two reviews for the palace; rows come in asynchronously, so the test
		// waits for both.
		waitUntil(() -> rows.getChildCount() == 2);
		// Row 0 is the newest review; row 1 shows the user name masked.
		assertEquals("建议早点去。", row(rows, 0, R.id.commentContent));
		assertEquals("小王", row(rows, 0, R.id.userName));
		assertEquals("138***000", row(rows, 1, R.id.userName));
		assertEquals("2012-05-02 10:20:00", row(rows, 1, R.id.commentDate));
	}

	@Test
	public void aReviewPostedInTheTabShowsInItsList() throws Exception {
		SCE_CommentsScenicListActivity tab = commentTab();
		LinearLayout rows = (LinearLayout) tab.findViewById(R.id.linearCommentContent);
		EditText text = (EditText) tab.findViewById(R.id.login_comment_edittext);
		text.setText("红墙很好看");
		tab.findViewById(R.id.login_comment_buttom).performClick();
		// A successful post makes three rows with the new review first, clears the edit box and
		// shows the success toast.
		waitUntil(() -> rows.getChildCount() == 3);
		assertEquals("红墙很好看", row(rows, 0, R.id.commentContent));
		assertEquals("", text.getText().toString());
		assertEquals(app.getString(R.string.publishSuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHeaderButtonPostsAReviewAndCloses() throws Exception {
		spotDetail(palace()).findViewById(R.id.comment_button).performClick();
		// The header button starts the add screen for the spot; the screen is built from that
		// intent.
		SCE_AddCommentActivity add = open(SCE_AddCommentActivity.class, shadowOf(app).getNextStartedActivity());
		((EditText) add.findViewById(R.id.etCommentContent)).setText("值得一去");
		add.findViewById(R.id.add_comment).performClick();
		// The add screen finishes once its post has gone through.
		waitUntil(add::isFinishing);
		List<Map<String, String>> posted = StubServer.where("review", "content", "值得一去");
		assertEquals(1, posted.size());
		// The record stores the spot id under the key secnicid, here the palace's 101.
		assertEquals("101", posted.get(0).get("secnicid"));
	}

	@Test
	public void emptyOrOverSixtyCharactersIsRefusedAndTheNameIsTheLoggedInUsersOrNone() throws Exception {
		SCE_AddCommentActivity add = Robolectric.buildActivity(SCE_AddCommentActivity.class,
				new Intent().putExtra("scenicData", palace())).setup().get();
		EditText text = (EditText) add.findViewById(R.id.etCommentContent);
		// Blank text counts as empty and is refused with a toast.
		text.setText("   ");
		add.findViewById(R.id.add_comment).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		// Sixty NUL chars, each replaced, give sixty characters; adding one more makes 61, which
		// is over the limit.
		String sixty = new String(new char[60]).replace('\0', '好');
		text.setText(sixty + "!");
		add.findViewById(R.id.add_comment).performClick();
		assertEquals("您最多只能输入60个汉字！", ShadowToast.getTextOfLatestToast());
		// After the looper runs, no request has reached /insertComment.do, so both refusals
		// stopped before sending anything.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, StubServer.requests("/insertComment.do").size());

		text.setText(sixty);
		add.findViewById(R.id.add_comment).performClick();
		waitUntil(add::isFinishing);
		// Exactly sixty characters are accepted. With nobody logged in, the request's userid is
		// empty and is followed by a comma or closing brace.
		assertTrue(StubServer.requests("/insertComment.do").get(0).matches(".*userid=[,}].*"));

		SCE_CommentsScenicListActivity tab = commentTab();
		// Posting from the tab with its box empty only shows the empty-content toast.
		tab.findViewById(R.id.login_comment_buttom).performClick();
		waitUntil(() -> app.getString(R.string.commentContentIsNull).equals(ShadowToast.getTextOfLatestToast()));
		UserData user = new UserData();
		user.setUserName("2");
		// Setting the static user logs in; its name, 2, is then sent as the userid.
		LoginDialog.userData = user;
		((EditText) tab.findViewById(R.id.login_comment_edittext)).setText("登录后评论");
		tab.findViewById(R.id.login_comment_buttom).performClick();
		LinearLayout rows = (LinearLayout) tab.findViewById(R.id.linearCommentContent);
		// Four rows: the two stub reviews, the sixty-character one posted earlier, and this one at
		// the top.
		waitUntil(() -> rows.getChildCount() == 4);
		assertEquals("139***000", row(rows, 0, R.id.userName));
		assertTrue(StubServer.requests("/insertComment.do").get(1).contains("userid=2"));
		// Two posts in all, since the refused attempts sent nothing.
		assertEquals(2, StubServer.requests("/insertComment.do").size());
	}

	/** Opening the comment tab does not wait for the reviews on the main thread; they are listed once they come. */
	@Test
	public void theCommentTabFetchesTheReviewsOffTheMainThread() throws Exception {
		// A one-slot array carries the tab out of the lambda.
		SCE_CommentsScenicListActivity[] tab = new SCE_CommentsScenicListActivity[1];
		// This is true only if building the tab returned before the server answered
		// /selectComment.do.
		assertTrue(StubServer.returnsBeforeReply("/selectComment.do", () -> tab[0] = Robolectric.buildActivity(
				SCE_CommentsScenicListActivity.class, new Intent().putExtra("scenicData", palace())).setup().get()));
		LinearLayout rows = (LinearLayout) tab[0].findViewById(R.id.linearCommentContent);
		waitUntil(() -> rows.getChildCount() == 2);
	}
}
