/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * CmsApi: the CMS the zipingfang library calls at Config.HOST (/dedetest/api.php, served on its own
 * port, 8088 by default), the pictures its articles name, and the Sina Weibo status post
 * (https api.weibo.com/2/statuses/update.json, which stubs/hosts sends here). State comes from the
 * seed file stubs/server/cms.txt (-Dstandin.cms.seed), which says its format, and then lives in memory.
 * Answers are {"code":1,"data":...} or {"code":0,"message":...}; the login/register post (no action)
 * answers {"state":...,"info":...}.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class CmsApi {
	static final String API = "/dedetest/api.php", PICTURES = "/uploads/", WEIBO_UPDATE = "/2/statuses/update.json";

	static final class Article {
		int id, typeid;
		String title, writer, source, pubdate, litpic, description, body;
	}

	static final class Option {
		int id, count;
		String value;
	}

	static final class Comment {
		int id, aid, good;
		String username, dtime, msg;
	}

	private final Map<Integer, Article> articles = new LinkedHashMap<>();
	private final Map<Integer, String> voteTitles = new HashMap<>();
	private final Map<Integer, List<Option>> votes = new HashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final Map<String, String> users = new HashMap<>();
	/** Sina statuses posted: token, text. */
	private final List<String[]> statuses = new ArrayList<>();
	/** Requests served per action, for the tests of the client's cache. */
	private final Map<String, Integer> served = new HashMap<>();
	private int lastCommentId;

	CmsApi() {
		File seed = seed();
		try {
			load(Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			BackendStandIn.log("[cms] no seed read from " + seed + ": " + e);
		}
	}

	/** The seed file: -Dstandin.cms.seed, else stubs/server/cms.txt from the working directory or above the classes. */
	static File seed() {
		String set = System.getProperty("standin.cms.seed");
		if (set != null) return new File(set);
		File f = new File("stubs/server/cms.txt");
		try {
			for (File dir = new File(CmsApi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					!f.isFile() && dir != null; dir = dir.getParentFile())
				if (new File(dir, "stubs/server/cms.txt").isFile()) f = new File(dir, "stubs/server/cms.txt");
		} catch (java.net.URISyntaxException e) {
			// keep the relative path
		}
		return f;
	}

	void load(List<String> lines) {
		for (String line : lines) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) continue;
			int space = text.indexOf(' ');
			String kind = text.substring(0, space);
			String[] f = text.substring(space + 1).split("\\|");
			for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
			if (kind.equals("article")) {
				Article a = new Article();
				a.id = Integer.parseInt(f[0]);
				a.typeid = Integer.parseInt(f[1]);
				a.title = f[2];
				a.writer = f[3];
				a.source = f[4];
				a.pubdate = f[5];
				a.litpic = f[6].equals("-") ? "" : f[6];
				a.description = f[7];
				a.body = f[8];
				articles.put(a.id, a);
			} else if (kind.equals("vote")) {
				int id = Integer.parseInt(f[0]);
				List<Option> options = new ArrayList<>();
				for (String o : f[2].split(";")) {
					String[] p = o.trim().split(":");
					Option option = new Option();
					option.id = Integer.parseInt(p[0]);
					option.value = p[1];
					option.count = Integer.parseInt(p[2]);
					options.add(option);
				}
				voteTitles.put(id, f[1]);
				votes.put(id, options);
			} else if (kind.equals("comment")) {
				Comment c = new Comment();
				c.id = Integer.parseInt(f[0]);
				c.aid = Integer.parseInt(f[1]);
				c.username = f[2];
				c.dtime = f[3];
				c.good = Integer.parseInt(f[4]);
				c.msg = f[5];
				comments.add(c);
				lastCommentId = Math.max(lastCommentId, c.id);
			} else if (kind.equals("user")) {
				users.put(f[0], f[1]);
			}
		}
		BackendStandIn.log("[cms] seed: " + articles.size() + " articles, " + votes.size() + " votes, "
				+ comments.size() + " comments");
	}

	private static Map<String, Object> ok(Object data) {
		return Reply.obj("code", 1, "data", data);
	}

	private static Map<String, Object> fail(String message) {
		return Reply.obj("code", 0, "message", message);
	}

	private void count(Req r) {
		served.merge(r.action(), 1, Integer::sum);
	}

	private static Map<String, Object> item(Article a) {
		return Reply.obj("id", "" + a.id, "title", a.title, "litpic", a.litpic, "description", a.description,
				"pubdate", a.pubdate);
	}

	/** action=getindexinfo, page, titleid (the type; all types when empty), pagesize: newest first; imgitem = the page's articles with a picture. */
	Object index(Req r) {
		count(r);
		String type = r.get("titleid");
		int page = Math.max(1, r.integer("page", 1)), size = Math.max(1, r.integer("pagesize", 10));
		List<Article> of = new ArrayList<>();
		for (Article a : articles.values())
			if (type.isEmpty() || type.equals("" + a.typeid)) of.add(0, a);
		if (of.isEmpty()) return fail("栏目不存在");
		List<Object> list = new ArrayList<>(), pictures = new ArrayList<>();
		for (Article a : of.subList(Math.min(of.size(), (page - 1) * size), Math.min(of.size(), page * size))) {
			list.add(item(a));
			if (!a.litpic.isEmpty()) pictures.add(item(a));
		}
		return ok(Reply.obj("imgitem", pictures, "listitem", list));
	}

	/** action=getarticlecontent, arcurl = the article id. */
	Object article(Req r) {
		count(r);
		Article a = articles.get(r.integer("arcurl", -1));
		if (a == null) return fail("文章不存在");
		return ok(Reply.obj("id", "" + a.id, "title", a.title, "writer", a.writer, "source", a.source,
				"pubdate", a.pubdate, "body", a.body));
	}

	private Map<String, Object> voteData(int id) {
		List<Object> options = new ArrayList<>();
		int total = 0;
		for (Option o : votes.get(id)) {
			options.add(Reply.obj("id", "" + o.id, "value", o.value, "count", o.count));
			total += o.count;
		}
		return Reply.obj("voteid", "" + id, "title", voteTitles.get(id), "totalcount", total, "options", options);
	}

	/** action=getvote, voteid: the options with their counts and the total. */
	Object vote(Req r) {
		int id = r.integer("voteid", -1);
		return votes.containsKey(id) ? ok(voteData(id)) : fail("投票不存在");
	}

	/** action=postvote, voteid, voteoptions (option ids, comma-separated): one vote more for each; a refusal is data.errormessage. */
	Object postVote(Req r) {
		int id = r.integer("voteid", -1);
		List<Option> options = votes.get(id);
		if (options == null) return fail("投票不存在");
		Set<Option> picked = new LinkedHashSet<>();
		for (String s : r.get("voteoptions").split(",")) {
			if (s.trim().isEmpty()) continue;
			Option found = null;
			for (Option o : options)
				if (s.trim().equals("" + o.id)) found = o;
			if (found == null) return ok(Reply.obj("errormessage", "投票选项不存在"));
			picked.add(found);
		}
		if (picked.isEmpty()) return ok(Reply.obj("errormessage", "请选择投票选项"));
		for (Option o : picked) o.count++;
		BackendStandIn.log("[cms] vote " + id + ": +1 for " + picked.size() + " option(s)");
		return ok(voteData(id));
	}

	/** One comment as listed: its own id goes under "aid", the name the client reads it by (ComEntity.setId), and postding takes it. */
	private static Map<String, Object> item(Comment c) {
		return Reply.obj("aid", "" + c.id, "username", c.username, "msg", c.msg, "dtime", c.dtime, "good", "" + c.good);
	}

	/** action=getcomment, id = the article, page, pagesize: its comments, newest first. */
	Object comments(Req r) {
		int aid = r.integer("id", -1);
		if (!articles.containsKey(aid)) return fail("文章不存在");
		int page = Math.max(1, r.integer("page", 1)), size = Math.max(1, r.integer("pagesize", 10));
		List<Object> list = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--)
			if (comments.get(i).aid == aid) list.add(item(comments.get(i)));
		return ok(new ArrayList<>(list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))));
	}

	/** action=postcomment, aid = the article, msg, username: data is a list holding the new comment. */
	Object postComment(Req r) {
		int aid = r.integer("aid", -1);
		if (!articles.containsKey(aid)) return fail("文章不存在");
		if (r.get("msg").isEmpty()) return fail("评论内容不能为空");
		Comment c = new Comment();
		c.id = ++lastCommentId;
		c.aid = aid;
		c.username = r.get("username");
		c.msg = r.get("msg");
		c.dtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		comments.add(c);
		BackendStandIn.log("[cms] comment " + c.id + " on article " + aid + " by " + c.username);
		List<Object> data = new ArrayList<>();
		data.add(item(c));
		return ok(data);
	}

	/** action=postding, id = a comment's id: its good count grows by one. */
	Object ding(Req r) {
		int id = r.integer("id", -1);
		for (Comment c : comments)
			if (c.id == id) {
				c.good++;
				return ok(Reply.obj("id", "" + c.id, "good", "" + c.good));
			}
		return fail("评论不存在");
	}

	/**
	 * No action: login and register post the same username and password to the bare address, so
	 * one rule serves both: a new name is registered, a known name with its password is let in,
	 * anything else is refused.
	 */
	Object account(Req r) {
		String name = r.get("username"), password = r.get("password");
		if (name.isEmpty() || password.isEmpty()) return Reply.obj("state", 0, "info", "用户名和密码不能为空");
		String known = users.get(name);
		if (known == null) {
			users.put(name, password);
			BackendStandIn.log("[cms] user registered: " + name);
			return Reply.obj("state", 1, "info", "注册成功");
		}
		return known.equals(password) ? Reply.obj("state", 1, "info", "登录成功")
				: Reply.obj("state", 0, "info", "用户名已存在或密码错误");
	}

	/** GET /uploads/<name>: a plain picture for each litpic an article names. */
	Object picture(Req r) throws Exception {
		for (Article a : articles.values())
			if (r.path.equals(a.litpic)) {
				BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
				Color color = new Color(0x67b55f + a.id * 0x202020);
				for (int x = 0; x < 160; x++)
					for (int y = 0; y < 120; y++) image.setRGB(x, y, color.getRGB());
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				return new Reply(200, "image/png", png.toByteArray());
			}
		return Reply.json(404, Reply.state(0, "not found: " + r.path), false);
	}

	/** Sina's statuses/update (access_token, status): the status is kept; errors as the Weibo API gives them. */
	Object weiboUpdate(Req r) {
		String token = r.get("access_token"), text = r.get("status");
		// Any non-empty access_token is taken here as valid, unlike Weibo, which checks the token
		// and answers an error for one it does not know.
		if (token.isEmpty())
			return Reply.json(400, Reply.obj("error", "auth faild!", "error_code", 21301, "request", WEIBO_UPDATE), false);
		if (text.isEmpty())
			return Reply.json(400, Reply.obj("error", "miss required parameter (status)", "error_code", 10016,
					"request", WEIBO_UPDATE), false);
		statuses.add(new String[] { token, text });
		BackendStandIn.log("[weibo] status " + statuses.size() + " posted: " + text);
		return Reply.obj("id", 3000000000L + statuses.size(), "idstr", "" + (3000000000L + statuses.size()), "text", text);
	}

	/** /standin/cms: requests served per action, and the Sina statuses posted (token, text). */
	Object admin(Req r) {
		List<Object> posted = new ArrayList<>();
		for (String[] s : statuses) posted.add(Reply.obj("token", s[0], "text", s[1]));
		return Reply.json(200, Reply.obj("served", new HashMap<>(served), "statuses", posted), false);
	}
}
