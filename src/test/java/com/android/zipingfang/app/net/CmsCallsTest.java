/*
 * Exercises the library's CMS, user and download calls end to end against a local test server
 * driven through StandIn, with Config pointed at it before each test. Each asynchronous call gets
 * a dynamic-proxy callback that records into a Got, and await or awaitFailed wait until done is
 * set, then assert that only the expected side was filled. Server-side effects are read back
 * through further calls or through StandIn.admin, and messages through ShadowToast.
 */
package com.android.zipingfang.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.android.zipingfang.app.constant.Config;
import com.android.zipingfang.app.entity.ComEntity;
import com.android.zipingfang.app.entity.NewsDetailEntity;
import com.android.zipingfang.app.entity.NewsEntity;
import com.android.zipingfang.app.entity.Parameter;
import com.android.zipingfang.app.entity.ParametersEntity;
import com.android.zipingfang.app.entity.VoteEntity;
import com.jalrito.contacts.StandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

/** J32: the library's CMS calls against the stand-in's CMS (stubs/server/CmsApi), as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class CmsCallsTest {

	/** What a callback of the library got: onSuc's argument (TRUE when it has none) or onFailed's. */
	static final class Got {
		/**
		 * Set by the proxy handler, which fills suc or failed before done, so a waiter released by
		 * done finds the result already stored.
		 */
		Object suc, failed;
		boolean done;
	}

	/** A callback of any of the library's interfaces (onSuc / onFailed) that fills a Got. */
	@SuppressWarnings("unchecked")
	static <T> T callback(Class<T> type, Got got) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// Routes equals, hashCode and toString to the Got, so calling one of those on the
			// proxy never counts as a result.
			if (m.getDeclaringClass() == Object.class) return m.invoke(got, a);
			// Any method whose name starts with onSuc counts as success and any other interface
			// method as failure. A no-argument success records TRUE and a no-argument failure
			// records "", so a null check still tells whether something arrived.
			if (m.getName().startsWith("onSuc")) got.suc = a == null ? Boolean.TRUE : a[0];
			else got.failed = a == null ? "" : String.valueOf(a[0]);
			got.done = true;
			return null;
		});
	}

	static Object await(Got got) throws Exception {
		// Waits through StandIn.waitFor until the callback fires, and the assert then rejects a
		// call that failed when success was expected.
		StandIn.waitFor(() -> got.done);
		assertNull(got.failed);
		return got.suc;
	}

	static Object awaitFailed(Got got) throws Exception {
		StandIn.waitFor(() -> got.done);
		assertNull(got.suc);
		return got.failed;
	}

	private Activity activity;
	private GetApi get;
	private UpdateApi update;

	@Before
	public void useTheStandIn() throws Exception {
		// Pings the server's admin interface before Config is pointed at it.
		StandIn.admin("ping");
		// Config's hosts are static fields, so they are reset before each test. HOST is the API
		// script under HOST_ICON, which also serves the uploaded pictures.
		Config.HOST_ICON = "http://127.0.0.1:8088";
		Config.HOST = Config.HOST_ICON + "/dedetest/api.php";
		// setup drives the activity through create, start and resume, so the API classes receive a
		// live Activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		get = new GetApi(activity);
		update = new UpdateApi(activity);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<VoteEntity> vote(String id) throws Exception {
		Got got = new Got();
		// Each helper waits on its own Got, so the calls within a test run one after another.
		get.getVote(callback(GetApi.OnGetVoteResultCallBack.class, got), id);
		return (ArrayList<VoteEntity>) await(got);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<ComEntity> comments(String aid) throws Exception {
		Got got = new Got();
		get.getComment(callback(GetApi.OnGetCommentCallBack.class, got), aid, 1);
		return (ArrayList<ComEntity>) await(got);
	}

	private NewsEntity index(String type, boolean cache) throws Exception {
		Got got = new Got();
		get.getIndexinfo(callback(GetApi.OnGetNewsCallBack.class, got), 1, type, cache);
		return (NewsEntity) await(got);
	}

	/**
	 * Reads how many times the server answered an action, from the served map of its CMS admin
	 * state, and optInt gives 0 for an action never served.
	 */
	private static int served(String action) throws Exception {
		return StandIn.admin("cms").getJSONObject("served").optInt(action);
	}

	@Test
	public void newsListAndArticle_parsedIntoEntities() throws Exception {
		// Type "1" without cache must parse into two list items and one picture item, whose litpic
		// keeps the server's relative path.
		NewsEntity news = index("1", false);
		assertEquals(2, news.getListitem().size());
		assertEquals("回拨通话资费说明", news.getListitem().get(0).getTitle());
		assertEquals(1, news.getImgitem().size());
		assertEquals("/uploads/1.png", news.getImgitem().get(0).getLitpic());

		Got got = new Got();
		get.getArticlecontent(callback(GetApi.OnGetNewsDetailCallBack.class, got), "1", false);
		NewsDetailEntity detail = (NewsDetailEntity) await(got);
		assertEquals("新版通讯录上线", detail.getTitle());
		assertEquals("编辑部", detail.getWriter());
		assertTrue(detail.getBody().startsWith("新版通讯录支持分组管理"));
	}

	@Test
	public void vote_raisesTheCount_refusalsReachTheCaller() throws Exception {
		// Takes the option at index 1 of vote 1 and sends its id to postVote. That option's count
		// and the vote's total must each grow by exactly one, while the title stays the same.
		VoteEntity before = vote("1").get(1);
		Got got = new Got();
		update.postVote(callback(UpdateApi.OnCheckCallBack.class, got), "1", before.getId());
		assertEquals(Boolean.TRUE, await(got));
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		VoteEntity after = vote("1").get(1);
		assertEquals(before.getVtitle(), after.getVtitle());
		assertEquals(before.getNum() + 1, after.getNum());
		assertEquals(before.getTotalnum() + 1, after.getTotalnum());

		got = new Got();
		// An unknown option id must reach onFailed, toast the server's message and leave the count
		// unchanged.
		update.postVote(callback(UpdateApi.OnCheckCallBack.class, got), "1", "99");
		awaitFailed(got);
		assertEquals("投票选项不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(after.getNum(), vote("1").get(1).getNum());
		// An unknown vote id gives an empty list rather than a failure, with the server's message
		// shown as a toast.
		assertTrue(vote("7").isEmpty());
		assertEquals("投票不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void comment_isListedAfterPosting_andADingCountsOnIt() throws Exception {
		// nanoTime makes the text unique, so the new comment can be matched even when earlier runs
		// left comments behind.
		String text = "说得好 " + System.nanoTime();
		// The name set here is what the posted comment lists as its author.
		User.getInstance(activity).setName("13900001234");
		Got got = new Got();
		update.postComment(callback(UpdateApi.OnCheckCallBack.class, got), "2", text);
		assertEquals(Boolean.TRUE, await(got));
		// The newest comment comes first, so index 0 is the one just posted, starting with a ding
		// count of "0".
		ComEntity mine = comments("2").get(0);
		assertEquals(text, mine.getContent());
		assertEquals("13900001234", mine.getName());
		assertEquals("0", mine.getDingnum());

		got = new Got();
		update.postDing(callback(UpdateApi.OnCheckCallBack.class, got), mine.getId());
		assertEquals(Boolean.TRUE, await(got));
		assertEquals("1", comments("2").get(0).getDingnum());

		got = new Got();
		// Both an unknown article id and ding id "0" must reach onFailed.
		update.postComment(callback(UpdateApi.OnCheckCallBack.class, got), "99", text);
		awaitFailed(got);
		got = new Got();
		update.postDing(callback(UpdateApi.OnCheckCallBack.class, got), "0");
		awaitFailed(got);
	}

	@Test
	public void cache_answersARepeatedRequest_withoutTheNetwork() throws Exception {
		// Counts server hits around three calls. The repeated cached request for type "2" must not
		// reach the server, so the count rises by one, and a call with cache off raises it once
		// more.
		int before = served("getindexinfo");
		String first = index("2", true).getListitem().get(0).getTitle();
		assertEquals(first, index("2", true).getListitem().get(0).getTitle());
		assertEquals(before + 1, served("getindexinfo"));
		index("2", false);
		assertEquals(before + 2, served("getindexinfo"));
	}

	@Test
	public void sinaStatus_goesToTheStandInsEndpoint() throws Exception {
		String text = "分享 " + System.nanoTime();
		Got got = new Got();
		// The server keeps the statuses posted to it, and the last one must carry exactly this
		// text.
		update.postSinaShare(callback(UpdateApi.OnCheckCallBack.class, got), "token-1", text);
		assertEquals(Boolean.TRUE, await(got));
		JSONArray statuses = StandIn.admin("cms").getJSONArray("statuses");
		assertEquals(text, statuses.getJSONObject(statuses.length() - 1).getString("text"));

		got = new Got();
		// An empty token must fail rather than post.
		update.postSinaShare(callback(UpdateApi.OnCheckCallBack.class, got), "", text);
		awaitFailed(got);
	}

	@Test
	public void httpClient_postsItsParameters_nonOkFails() throws Exception {
		// Calls HttpClient.post directly with one parameter, and success passes the raw response
		// body, here vote JSON containing "totalcount".
		ParametersEntity params = new ParametersEntity();
		params.getParameters().add(new Parameter("voteid", "1"));
		Got got = new Got();
		HttpClient.post(activity, Config.HOST + Config.GET_VOTE_URL, params,
				callback(HttpClient.RequestCallBack.class, got));
		assertTrue(((String) await(got)).contains("\"totalcount\""));

		got = new Got();
		// A picture path the server lacks must come back as a failure instead of a body.
		HttpClient.post(activity, Config.HOST_ICON + "/uploads/none.png", params,
				callback(HttpClient.RequestCallBack.class, got));
		awaitFailed(got);
	}

	@Test
	public void userApi_registersAndLogsIn_keptInUserPrefs_checksRefuseFirst() throws Exception {
		// Joins "139" to the last eight digits of the millisecond clock, giving an eleven-digit
		// number, so each run registers a fresh user.
		String phone = "139" + String.valueOf(System.currentTimeMillis()).substring(5);
		final Boolean[] state = new Boolean[1];
		// The listener stores its flag, which must still be null after the four refused inputs
		// below, so none of them reached the listener.
		UserApi.OnStateListener listener = flag -> state[0] = flag;
		UserApi api = new UserApi(activity);
		// Each refusal is checked by its toast: a two-letter name, mismatched passwords, a
		// five-digit phone and a three-letter password, against the bounds 4-12 and 6-16 the
		// messages name.
		api.reg("ab", "secret1", "secret1", listener);
		assertEquals("用户名长度应为4-12位", ShadowToast.getTextOfLatestToast());
		api.reg(phone, "secret1", "secret2", listener);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		api.login("12345", "secret1", listener);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		api.login(phone, "123", listener);
		assertEquals("密码长度应为6-16位", ShadowToast.getTextOfLatestToast());
		assertNull(state[0]);

		api.reg(phone, "secret1", "secret1", listener);
		StandIn.waitFor(() -> state[0] != null);
		assertTrue(state[0]);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, User.getInstance(activity).getName());

		state[0] = null;
		// A wrong password reports false, toasts "登录失败" and leaves the user signed out.
		api.login(phone, "secret2", listener);
		StandIn.waitFor(() -> state[0] != null);
		assertFalse(state[0]);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(User.getInstance(activity).isLogin(activity, false, false));

		state[0] = null;
		api.login(phone, "secret1", listener);
		StandIn.waitFor(() -> state[0] != null);
		assertTrue(state[0]);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, User.getInstance(activity).getMobilePhone());
		assertEquals(phone, User.getInstance(activity).getUid());
		// A successful login stores the phone as both mobile phone and uid, and finishes the
		// calling activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void response_errorBranches() {
		Context c = RuntimeEnvironment.getApplication();
		// Feeds the Response parsers refused or malformed bodies. Code 0 gives an entity with no
		// list, text that is not JSON gives null, and code 1 with data of the wrong shape gives an
		// empty list or false. Code 2 makes updateVote false, while checkStatus accepts code 1
		// whatever the data.
		assertNull(Response.getindexinfo(c, "{\"code\":0,\"message\":\"x\"}").getListitem());
		assertNull(Response.getArticlecontent(c, "not json"));
		assertTrue(Response.getVoteResult(c, "{\"code\":1,\"data\":[]}").isEmpty());
		assertTrue(Response.getComment(c, "{\"code\":1,\"data\":{}}").isEmpty());
		assertFalse(Response.getUpdateComment(c, "{\"code\":1,\"data\":{}}"));
		assertFalse(Response.getDingComment(c, "{\"code\":1,\"data\":[]}"));
		assertFalse(Response.updateVote(c, "{\"code\":2,\"data\":{}}"));
		assertTrue(Response.checkStatus(c, "{\"code\":1,\"data\":{}}"));
	}

	@Test
	public void teamCalls_sendTheSignedInUsersUid() {
		// Each PostValues builder must put the stored uid into its map, and the uid is cleared at
		// the end so later tests do not inherit it.
		User.getInstance(activity).setUid("13900001234");
		assertEquals("13900001234", PostValues.addTeam(activity, "1", "3,4").get("uid"));
		assertEquals("13900001234", PostValues.getMyTeam(activity, 1).get("uid"));
		assertEquals("13900001234", PostValues.getTeams(activity, "1").get("uid"));
		assertEquals("13900001234", PostValues.getMatch(activity, "2024-01-01", "1").get("uid"));
		User.getInstance(activity).setUid("");
	}

	@Test
	public void networkManager_getSendsItsParameters_postsPlainText_downloads() throws Exception {
		HashMap<String, String> vote = new HashMap<String, String>();
		vote.put("voteid", "1");
		// NetworkManager.get returns the body as text in result, and a vote query contains
		// "totalcount".
		assertTrue(NetworkManager.get(activity, vote, Config.HOST + Config.GET_VOTE_URL).result.contains("\"totalcount\""));

		String text = "说得好 " + System.nanoTime();
		// updatCom builds the comment parameters, and the plain post must answer 200 and then list
		// the comment first.
		HashMap<String, String> comment = PostValues.updatCom(activity, "2", text);
		assertEquals(200, NetworkManager.httpClientPost(activity, comment, Config.HOST + Config.UPDAT_COM).statusCode);
		assertEquals(text, comments("2").get(0).getContent());

		String picture = Config.HOST_ICON + "/uploads/1.png";
		// downloadFile hands back an open stream that the caller closes, here of a picture 160
		// pixels wide.
		try (InputStream in = NetworkManager.downloadFile(activity, picture, null)) {
			assertEquals(160, BitmapFactory.decodeStream(in).getWidth());
		}
		// A URL that cannot be parsed gives null from both download helpers instead of throwing.
		assertNull(NetworkManager.downloadFile(activity, "no link", null));
		assertNull(NetworkManager.downloadImage(activity, "no link"));
		// a folder that cannot be made: nothing is written, and no path is reported
		File notADir = new File(activity.getCacheDir(), "file");
		notADir.createNewFile();
		assertNull(NetworkManager.getResourceDown(activity, picture, notADir + "/1.png", null).result);
	}
}
