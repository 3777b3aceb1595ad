/*
 * Stand-in for the app's own HTTP server (test side only): the state it keeps, read from
 * stubs/server/seed.json at start, and the JSON shapes the client reads (GAME, ULIST, DYN, BANNER).
 */
package com.aldero.stub;

import static com.aldero.stub.Json.obj;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
	static final class User {
		String id, name, pwd, phone = "", openid = "", avatar = "", birth = "1990-1-1", home = "", living = "",
				job = "", sign = "", signTime = "", theme = "", address = "";
		int sex = 1, type = 3, visitors, flowers, convertible;
		long lastEdit;
		Double lat, lon;
		final Set<String> games = new LinkedHashSet<>();
		final Set<String> following = new LinkedHashSet<>();
		final Map<String, Long> play = new LinkedHashMap<>();
	}

	static final class Game {
		String id, name, pkg, versionName, sort, slogan, detail, updated;
		int version, group, starNum, online, pics, newServer;
		double size, flowSum;
		int flowCount = 1, stars, rateCount = 1;
		final List<Long> lists = new ArrayList<>();
		final List<Gift> gifts = new ArrayList<>();
		final List<Map<String, Object>> exchange = new ArrayList<>();
		final Map<String, Integer> ratings = new HashMap<>();

		String apkName() {
			return pkg + ".apk";
		}
	}

	static final class Gift {
		String id, game, name, detail, text;
		final List<String> codes = new ArrayList<>();
		final Map<String, String> claims = new LinkedHashMap<>();
	}

	static final class Banner {
		String id, link = "", title = "", xuanchuan = "";
		int isLink;
	}

	static final class Dyn {
		String id, user, beUser = "", game = "", content = "", pic = "", giftName = "", address = "";
		int cat, rating, views;
		long time;
		final List<Reply> replies = new ArrayList<>();
	}

	static final class Reply {
		String id, user, beUser, content;
		long time;
	}

	static final class Photo {
		String id, owner, url, name;
	}

	static final class Talk {
		int id;
		String a, b;
		final List<String[]> msgs = new ArrayList<>(); // sender, content, time (ms)
		final Map<String, Integer> unread = new HashMap<>();

		String other(String me) {
			return me.equals(a) ? b : a;
		}
	}

	final String base;
	int appVersion, mustUpdateBelow;
	String appPackage, appVersionName, updateInfo;
	final List<String> sensitive = new ArrayList<>();
	final Map<Long, String> groups = new LinkedHashMap<>();
	final Map<String, Game> games = new LinkedHashMap<>();
	final Map<String, Gift> gifts = new LinkedHashMap<>();
	final Map<String, Banner> banners = new LinkedHashMap<>();
	String mainBanner = "";
	final List<List<String>> topics = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Dyn> dyns = new LinkedHashMap<>();
	final Map<String, Photo> photos = new LinkedHashMap<>();
	final Map<Integer, Talk> talks = new LinkedHashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Set<String> devices = new LinkedHashSet<>();
	final List<Map<String, Object>> received = new ArrayList<>();
	int nextUser = 10001, nextDyn = 1, nextReply = 1, nextPhoto = 1, nextTalk = 1, nextDevice = 1;
	long clock = System.currentTimeMillis();

	Store(String base, Map<String, Object> seed) {
		this.base = base;
		load(seed);
	}

	/** Times only go forward, one millisecond at least, so "newest first" is well defined. */
	long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	// ---------------------------------------------------------------- seed

	private void load(Map<String, Object> seed) {
		Map<String, Object> app = Json.map(seed.get("app"));
		appPackage = Json.str(app, "package");
		appVersion = (int) Json.num(app, "version");
		appVersionName = Json.str(app, "versionName");
		updateInfo = Json.str(app, "updateInfo");
		mustUpdateBelow = (int) Json.num(app, "mustUpdateBelow");
		for (Object w : Json.list(seed, "sensitiveWords"))
			sensitive.add(String.valueOf(w));
		for (Object o : Json.list(seed, "groups")) {
			Map<String, Object> m = Json.map(o);
			groups.put(Json.num(m, "id"), Json.str(m, "name"));
		}
		for (Object o : Json.list(seed, "games")) {
			Map<String, Object> m = Json.map(o);
			Game g = new Game();
			g.id = Json.str(m, "id");
			g.name = Json.str(m, "name");
			g.pkg = Json.str(m, "pkg");
			g.version = (int) Json.num(m, "version");
			g.versionName = Json.str(m, "versionName");
			g.size = Json.dbl(m, "size");
			g.group = (int) Json.num(m, "group");
			g.sort = Json.str(m, "sort");
			g.starNum = (int) Json.num(m, "starNum");
			g.online = (int) Json.num(m, "online");
			g.stars = (int) Json.num(m, "stars");
			g.slogan = Json.str(m, "slogan");
			g.flowSum = Json.dbl(m, "consumeFlow");
			g.newServer = (int) Json.num(m, "newServer");
			g.updated = Json.str(m, "updated");
			g.pics = (int) Json.num(m, "pics");
			g.detail = Json.str(m, "detail");
			for (Object l : Json.list(m, "lists"))
				g.lists.add(((Number) l).longValue());
			for (Object go : Json.list(m, "gifts")) {
				Map<String, Object> gm = Json.map(go);
				Gift gift = new Gift();
				gift.id = Json.str(gm, "id");
				gift.game = g.id;
				gift.name = Json.str(gm, "name");
				gift.detail = Json.str(gm, "detail");
				gift.text = Json.str(gm, "text");
				for (Object c : Json.list(gm, "codes"))
					gift.codes.add(String.valueOf(c));
				g.gifts.add(gift);
				gifts.put(gift.id, gift);
			}
			for (Object e : Json.list(m, "exchange"))
				g.exchange.add(Json.map(e));
			games.put(g.id, g);
		}
		for (Object o : Json.list(seed, "banners")) {
			Map<String, Object> m = Json.map(o);
			Banner b = new Banner();
			b.id = Json.str(m, "id");
			b.isLink = (int) Json.num(m, "isLink");
			b.link = Json.str(m, "link");
			b.title = Json.str(m, "title");
			b.xuanchuan = Json.str(m, "xuanchuan");
			banners.put(b.id, b);
		}
		mainBanner = Json.str(seed, "mainBanner");
		for (Object row : Json.list(seed, "topics")) {
			List<String> ids = new ArrayList<>();
			for (Object id : (List<?>) row)
				ids.add(String.valueOf(id));
			topics.add(ids);
		}
		for (Object o : Json.list(seed, "users")) {
			Map<String, Object> m = Json.map(o);
			User u = new User();
			u.id = Json.str(m, "id");
			u.name = Json.str(m, "name");
			u.pwd = md5(Json.str(m, "password"));
			u.phone = Json.str(m, "phone");
			u.sex = (int) Json.num(m, "sex");
			u.birth = Json.str(m, "birth");
			u.home = Json.str(m, "home");
			u.living = Json.str(m, "living");
			u.job = Json.str(m, "job");
			u.sign = Json.str(m, "signature");
			u.type = (int) Json.num(m, "type");
			u.flowers = (int) Json.num(m, "flowers");
			u.convertible = (int) Json.num(m, "convertible");
			u.avatar = "/app/upload/avatar/" + u.id + ".png";
			if (m.get("lat") != null) {
				u.lat = Json.dbl(m, "lat");
				u.lon = Json.dbl(m, "lon");
				u.address = Json.str(m, "address");
			}
			for (Object g : Json.list(m, "games"))
				u.games.add(String.valueOf(g));
			for (Map.Entry<String, Object> e : Json.map(m.get("playTime")).entrySet())
				u.play.put(e.getKey(), ((Number) e.getValue()).longValue());
			for (Object f : Json.list(m, "follows"))
				u.following.add(String.valueOf(f));
			users.put(u.id, u);
			nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
		}
		long start = clock;
		for (Object o : Json.list(seed, "dynamics")) {
			Map<String, Object> m = Json.map(o);
			Dyn d = newDyn((int) Json.num(m, "cat"), Json.str(m, "user"), Json.str(m, "beUser"));
			d.time = start - Json.num(m, "minutesAgo") * 60000L;
			d.game = Json.str(m, "game");
			d.content = Json.str(m, "content");
			d.rating = (int) Json.num(m, "rating");
			if (d.cat == 3)
				games.get(d.game).ratings.put(d.user, d.rating);
			if (d.cat == 9)
				users.get(d.user).signTime = time(d.time);
			Gift gift = gifts.get(Json.str(m, "gift"));
			if (gift != null) {
				d.giftName = gift.name;
				gift.claims.put(d.user, gift.codes.remove(0));
			}
			for (Object ro : Json.list(m, "replies")) {
				Map<String, Object> rm = Json.map(ro);
				Reply r = newReply(d, Json.str(rm, "user"), d.user, Json.str(rm, "content"));
				r.time = start - Json.num(rm, "minutesAgo") * 60000L;
			}
		}
		for (Object o : Json.list(seed, "messages")) {
			Map<String, Object> m = Json.map(o);
			String from = Json.str(m, "from"), to = Json.str(m, "to");
			Talk t = talk(from, to, true);
			t.msgs.add(new String[] { from, Json.str(m, "content"), String.valueOf(start - Json.num(m, "minutesAgo") * 60000L) });
			if (!Boolean.TRUE.equals(m.get("read")))
				t.unread.merge(to, 1, Integer::sum);
		}
	}

	// ---------------------------------------------------------------- lookups and writes

	User user(String id) {
		return id == null ? null : users.get(id);
	}

	User userByName(String name) {
		for (User u : users.values())
			if (u.name.equals(name))
				return u;
		return null;
	}

	User userByPhone(String phone) {
		if (phone == null || phone.isEmpty())
			return null;
		for (User u : users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	Game gameByPkg(String pkg) {
		for (Game g : games.values())
			if (g.pkg.equals(pkg))
				return g;
		return null;
	}

	boolean sensitive(String text) {
		String t = text.toLowerCase();
		for (String w : sensitive)
			if (t.contains(w.toLowerCase()))
				return true;
		return false;
	}

	User newUser(String name, String pwdMd5, String phone) {
		User u = new User();
		u.id = String.valueOf(nextUser++);
		u.name = name;
		u.pwd = pwdMd5.toLowerCase();
		u.phone = phone;
		users.put(u.id, u);
		return u;
	}

	Dyn newDyn(int cat, String user, String beUser) {
		Dyn d = new Dyn();
		d.id = String.valueOf(nextDyn++);
		d.cat = cat;
		d.user = user;
		d.beUser = beUser;
		d.time = now();
		User u = user(user);
		if (u != null)
			d.address = u.address;
		dyns.put(d.id, d);
		return d;
	}

	Reply newReply(Dyn d, String user, String beUser, String content) {
		Reply r = new Reply();
		r.id = String.valueOf(nextReply++);
		r.user = user;
		r.beUser = beUser;
		r.content = content;
		r.time = now();
		d.replies.add(0, r);
		return r;
	}

	Talk talk(String a, String b, boolean create) {
		for (Talk t : talks.values())
			if ((t.a.equals(a) && t.b.equals(b)) || (t.a.equals(b) && t.b.equals(a)))
				return t;
		if (!create)
			return null;
		Talk t = new Talk();
		t.id = nextTalk++;
		t.a = a;
		t.b = b;
		talks.put(t.id, t);
		return t;
	}

	/** The user with the most play time on a game, or null when nobody played it. */
	User lord(String gameId) {
		User best = null;
		for (User u : users.values()) {
			long t = u.play.getOrDefault(gameId, 0L);
			if (t > 0 && (best == null || t > best.play.getOrDefault(gameId, 0L)))
				best = u;
		}
		return best;
	}

	int starCount(Game g) {
		int sum = g.stars * g.rateCount;
		for (int r : g.ratings.values())
			sum += r;
		return Math.round((float) sum / (g.rateCount + g.ratings.size()));
	}

	String consumeFlow(Game g) {
		double avg = g.flowSum / g.flowCount;
		return avg == 0 ? "0" : String.format("%.2f", avg);
	}

	// ---------------------------------------------------------------- shapes

	String url(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://"))
			return path == null ? "" : path;
		return base + path;
	}

	String avatar(User u) {
		return url(u.avatar.isEmpty() ? "/upload/morentouxiang_1.png" : u.avatar);
	}

	String icon(Game g) {
		return url("/app/upload/icon/" + g.id + ".png");
	}

	String downUrl(Game g) {
		return url("/download/apk/" + g.apkName());
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	Map<String, Object> game(Game g) {
		User lord = lord(g.id);
		List<Object> players = new ArrayList<>();
		for (User u : users.values())
			if (u.games.contains(g.id) && players.size() < 5)
				players.add(obj("playerIconUrl", avatar(u), "playerID", u.id, "playerName", u.name));
		return obj("strGameNameInIdianStore", g.name, "strGoodsID", g.id, "strIconUrl", icon(g), "strdownUrl", downUrl(g),
				"version", g.version, "versionName", g.versionName, "dGameSize", g.size, "iStarCount", starCount(g),
				"iOnlineCount", g.online, "pkgName", g.pkg, "apkName", g.apkName(), "isSpree", g.gifts.isEmpty() ? 0 : 1,
				"GameSort", g.sort, "starNum", g.starNum, "gameSlogan", g.slogan, "consumeFlow", consumeFlow(g),
				"isNewServer", g.newServer, "playTime", "", "gameLordID", lord == null ? "" : lord.id, "players", players);
	}

	Map<String, Object> ulist(User u) {
		List<Object> list = new ArrayList<>();
		for (String gid : u.games) {
			Game g = games.get(gid);
			if (g != null && list.size() < 4)
				list.add(obj("strGoodsID", g.id, "strIconUrl", icon(g)));
		}
		return obj("userID", u.id, "userSex", u.sex, "userAvatar", avatar(u), "userName", u.name, "userHome", u.home,
				"userLiving", u.living, "isGame", list.isEmpty() ? 0 : 1, "Game", list);
	}

	Map<String, Object> reply(Reply r) {
		User u = user(r.user);
		return obj("replyId", r.id, "replayContent", r.content, "replayName", u == null ? "" : u.name, "replayId", r.user,
				"replayIcon", u == null ? "" : avatar(u), "replayTime", time(r.time), "beUserID", r.beUser);
	}

	/** One dynamic with the keys of both client parsers (HttpTool.getDynamic and Dynamic.getDynamic). */
	Map<String, Object> dyn(Dyn d, int replies) {
		User u = user(d.user), be = user(d.beUser);
		Map<String, Object> m = obj("dynamicID", d.id, "category", d.cat, "userID", d.user, "userName", u == null ? "" : u.name,
				"userAvatar", u == null ? "" : avatar(u), "beUserID", d.beUser, "beUserName", be == null ? "" : be.name,
				"strTime", time(d.time), "address", d.address, "views", d.views, "replies", d.replies.size(),
				"content", d.content, "rating", d.rating);
		Game g = games.get(d.game);
		if (g != null) {
			m.putAll(obj("strGoodsID", g.id, "strIconUrl", icon(g), "strGameNameInIdianStore", g.name,
					"gameId", g.id, "gameID", g.id, "gameIcon", icon(g), "gameName", g.name));
		}
		switch (d.cat) {
		case 2:
			m.putAll(obj("leaveMessageId", d.id, "leaveMessageID", d.id, "picUrl", url(d.pic)));
			break;
		case 6:
			m.putAll(obj("strUserIconUrl", url(d.pic), "iconUrl", url(d.pic)));
			break;
		case 7:
			m.putAll(obj("strPicUrl", url(d.pic), "picUrl", url(d.pic)));
			break;
		case 9:
			m.put("signture", d.content);
			break;
		case 10:
			m.putAll(obj("strGiftName", d.giftName, "giftName", d.giftName));
			break;
		case 13:
		case 15:
			m.putAll(obj("url", url(d.pic), "picUrl", url(d.pic)));
			break;
		default:
			break;
		}
		List<Object> rl = new ArrayList<>();
		for (Reply r : d.replies)
			if (rl.size() < replies)
				rl.add(reply(r));
		m.put("replayList", rl);
		return m;
	}

	Map<String, Object> banner(Banner b) {
		Game g = games.get(b.link);
		String name = b.isLink == 5 && g != null ? g.name : b.title;
		return obj("isLink", b.isLink, "baImg", url("/app/upload/banner/" + b.id + ".png"), "baID", b.id,
				"imageName", b.title, "baLink", b.link, "huodongpic", b.isLink == 4 ? url("/app/upload/huodong/" + b.id + ".png") : "",
				"gamename", name, "starnums", g == null ? 0 : starCount(g), "xuanchuan", b.xuanchuan,
				"consumeFlow", g == null ? "" : consumeFlow(g));
	}

	static <T> List<T> page(List<T> all, long offset, int size) {
		List<T> out = new ArrayList<>();
		for (long k = Math.max(0, offset); k < all.size() && out.size() < size; k++)
			out.add(all.get((int) k));
		return out;
	}

	static List<Dyn> newestFirst(List<Dyn> list) {
		list.sort(Comparator.comparingLong((Dyn d) -> d.time).reversed());
		return list;
	}

	/** Distance in metres, or -1 when either side has no location. */
	static double distance(User a, User b) {
		if (a == null || b == null || a.lat == null || b.lat == null)
			return -1;
		double r = 6371000, p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
		double dp = p2 - p1, dl = Math.toRadians(b.lon - a.lon);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
