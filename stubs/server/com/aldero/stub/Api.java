/*
 * Stand-in for the app's own HTTP server (test side only): the 62 JSON methods of
 * /shared/notes/server-api.md, each computed from the request and the Store. Every reply carries
 * "code" (1 ok, 0 error, 2/3/8/9/100 as the client reads them) and "message".
 */
package com.aldero.stub;

import static com.aldero.stub.Json.dbl;
import static com.aldero.stub.Json.num;
import static com.aldero.stub.Json.obj;
import static com.aldero.stub.Json.str;

import com.aldero.stub.Store.Banner;
import com.aldero.stub.Store.Dyn;
import com.aldero.stub.Store.Game;
import com.aldero.stub.Store.Gift;
import com.aldero.stub.Store.Photo;
import com.aldero.stub.Store.Reply;
import com.aldero.stub.Store.Talk;
import com.aldero.stub.Store.User;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Api {
	private static final long WEEK = 7L * 24 * 3600 * 1000;
	/** Categories HttpTool.getDynamic knows; any other one would break the client's list (DYN-A). */
	private static final Set<Integer> DYN_A = Set.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14);

	private final Store s;
	private final Random random = new Random();

	Api(Store s) {
		this.s = s;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("code", 1, "message", "成功");
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> fail(int code, String message, Object... kv) {
		Map<String, Object> m = obj("code", code, "message", message);
		m.putAll(obj(kv));
		return m;
	}

	Map<String, Object> handle(Map<String, Object> q) {
		String method = str(q, "method");
		switch (method) {
		// accounts, device, settings
		case "qKuHuUserLogin": return login(q);
		case "quickRegister": return quickRegister(q);
		case "qKuHuUserRegister": return register(q, false);
		case "qQQBangding": return register(q, true);
		case "qPanduanQQ": return qqBound(q);
		case "doModifyPro": return modifyProfile(q);
		case "Logout": return logout(q);
		case "qSettingInfo": return setting(q);
		case "qAStart": return start(q);
		case "saveUserInfo": return saveUserInfo(q);
		// catalogue
		case "qAGame": return gameList(q);
		case "doGameGroup": return groups();
		case "doKeysWordGame": return ok("Game", searchGames(str(q, "keysWord")));
		case "doGetUser": return ok("User", searchUsers(str(q, "keysWord")));
		case "doGetResultNums": return ok("userNums", searchUsers(str(q, "keysWord")).size(), "gameNums", searchGames(str(q, "keysWord")).size());
		case "doBanner": return topics(q);
		case "getBannerInfo": return mainBanner();
		case "doBannerClickNums": return bannerClick(q);
		case "isGameStore2": return inStore(q);
		case "qmatchGames": return matchGames(q);
		case "qGameupdate": return updates(q);
		case "doGetPlayingGames": return playingGames(q);
		// game detail, rates, gifts, lords
		case "doGamedetails": return gameDetail(q);
		case "doRecommendGame": return likelyGames(q);
		case "doRecommendUser": return whoPlays(q);
		case "qRate": return rate(q);
		case "qReadGameDynamics": return gameDynamics(q);
		case "doGameSpree": return gameGifts(q);
		case "doGetGift": return claimGift(q);
		case "gamespreeList": return giftGames(q);
		case "doGameLordList": return lords(q);
		case "vieLordList": return lordRace();
		// social
		case "doReadProfile": return profile(q);
		case "doFollowing": return follow(q, true);
		case "doCancelFollowing": return follow(q, false);
		case "doKuHuUserAttention": return followList(q);
		case "doLocation": return nearby(q);
		case "saveLocation": return saveLocation(q);
		case "qReadUserDynamics": return userDynamics(q);
		case "getRecent": return recent(q);
		case "getRecentDetail": return dynamicDetail(q);
		case "getReplyMore": return moreReplies(q);
		case "doReplay": return reply(q);
		case "deleteReply": return deleteReply(q);
		case "doDeleteDy": return s.dyns.remove(str(q, "dynamicID")) == null ? fail(0, "动态不存在") : ok();
		case "qLeaveMessage": return leaveMessage(q);
		case "doUploadPicture": return uploadPicture(q);
		case "doDeletePicture": return deletePicture(q);
		case "setUserThemePic": return themePic(q);
		case "playTogether": return invite(q);
		// install reports and flowers
		case "qAGameState": return num(q, "unOrInstall") == 4 ? sendFlower(q) : installState(q);
		case "getDynamicFlower": return flowerDynamics(q);
		case "doFlowerList": return flowerRanking(q);
		case "getFlowerExchange": return exchangeOptions(q);
		case "doFlowerExchange": return exchange(q);
		// private messages
		case "qSendMessage": return sendMessage(q);
		case "doKuHuUserPrivateList": return conversations(q);
		case "doPrivateListDetail": return conversation(q);
		case "doUnKnowMessageNums": return unread(q);
		// statistics
		case "reportApp": return ok();
		case "uploadPlayGameTime": return playTime(q);
		case "doGameConsumeFlow": return consumeFlow(q);
		default: return fail(0, "unknown method: " + method);
		}
	}

	// ---------------------------------------------------------------- accounts

	private Map<String, Object> login(Map<String, Object> q) {
		User u = s.userByName(str(q, "userName"));
		if (u == null)
			return fail(2, "用户不存在");
		if (!u.pwd.equalsIgnoreCase(str(q, "passWord")))
			return fail(3, "密码错误");
		return ok("userName", u.name, "userID", u.id, "userAvatar", s.avatar(u));
	}

	private Map<String, Object> quickRegister(Map<String, Object> q) {
		String name;
		do {
			name = "kh" + (100000 + random.nextInt(900000));
		} while (s.userByName(name) != null);
		String password = String.valueOf(100000 + random.nextInt(900000));
		User u = s.newUser(name, Store.md5(password), "");
		return ok("userName", u.name, "userId", u.id, "password", password);
	}

	/** qKuHuUserRegister, and qQQBangding (the same checks, plus the QQ openid and icon). */
	private Map<String, Object> register(Map<String, Object> q, boolean qq) {
		String name = str(q, "userName").trim(), pwd = str(q, "passWord"), phone = str(q, "userPhone");
		if (qq) {
			User bound = openidUser(str(q, "openid"));
			if (bound != null)
				return ok("userID", bound.id);
		}
		if (name.isEmpty() || pwd.isEmpty() || (qq && str(q, "openid").isEmpty()))
			return fail(0, "参数不全");
		if (s.sensitive(name))
			return fail(8, "用户名含有敏感词");
		if (s.userByName(name) != null)
			return fail(3, "用户名已存在");
		if (s.userByPhone(phone) != null)
			return fail(9, "手机号已注册");
		User u = s.newUser(name, pwd, phone);
		if (qq) {
			u.openid = str(q, "openid");
			u.avatar = str(q, "usericon");
		}
		return ok("userID", u.id);
	}

	private User openidUser(String openid) {
		for (User u : s.users.values())
			if (!openid.isEmpty() && openid.equals(u.openid))
				return u;
		return null;
	}

	private Map<String, Object> qqBound(Map<String, Object> q) {
		User u = openidUser(str(q, "openid"));
		if (u == null)
			return ok("answer", 0, "userID", "");
		return ok("answer", 1, "userID", u.id);
	}

	private Map<String, Object> modifyProfile(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "用户不存在");
		long now = s.now();
		if (u.lastEdit > 0 && now - u.lastEdit < WEEK)
			return fail(9, "资料一周只能修改一次");
		String name = str(q, "userName").trim(), sign = str(q, "userSignarure"), phone = str(q, "userPhone");
		if (s.sensitive(name) || s.sensitive(sign))
			return fail(8, "含有敏感词");
		User other = s.userByName(name);
		if (other != null && other != u)
			return fail(2, "用户名已被注册");
		other = s.userByPhone(phone);
		if (other != null && other != u)
			return fail(3, "手机号已被注册");
		String birth = str(q, "userBirth");
		if (!birth.matches("\\d+-\\d+-\\d+"))
			birth = u.birth;
		boolean signChanged = !sign.equals(u.sign);
		boolean otherChanged = !name.isEmpty() && !name.equals(u.name) || !str(q, "passWord").isEmpty()
				|| !str(q, "userHome").equals(u.home) || !str(q, "userLiving").equals(u.living) || !birth.equals(u.birth)
				|| !phone.equals(u.phone) || num(q, "userSex") != u.sex || !str(q, "userJob").equals(u.job);
		if (!name.isEmpty())
			u.name = name;
		if (!str(q, "passWord").isEmpty())
			u.pwd = str(q, "passWord").toLowerCase();
		u.home = str(q, "userHome");
		u.living = str(q, "userLiving");
		u.birth = birth;
		u.phone = phone;
		u.sex = (int) num(q, "userSex");
		u.job = str(q, "userJob");
		u.lastEdit = now;
		if (otherChanged)
			s.newDyn(8, u.id, "");
		if (signChanged) {
			u.sign = sign;
			u.signTime = Store.time(now);
			s.newDyn(9, u.id, "").content = sign;
		}
		return ok();
	}

	private Map<String, Object> logout(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		return u == null ? fail(0, "注销失败") : ok();
	}

	private Map<String, Object> setting(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "设置失败，您可能未登录");
		return ok("toggleID", num(q, "toggleID"), "ONorOFF", num(q, "ONorOFF"));
	}

	private Map<String, Object> start(Map<String, Object> q) {
		String id = str(q, "ID");
		if (!s.devices.contains(id))
			id = "D" + s.nextDevice++;
		s.devices.add(id);
		long installed = num(q, "version");
		return ok("ID", id, "version", s.appVersion, "versionName", s.appVersionName,
				"urlUpdater", s.url("/download/update/CoolHu" + s.appVersion + ".apk"), "logoUrl", s.url("/app/upload/logo.png"),
				"isMustUpdate", installed > 0 && installed < s.mustUpdateBelow ? 1 : 0, "UpdateInfo", s.updateInfo);
	}

	private Map<String, Object> saveUserInfo(Map<String, Object> q) {
		return s.devices.contains(str(q, "ID")) ? ok() : fail(0, "设备未登记");
	}

	// ---------------------------------------------------------------- catalogue

	private Map<String, Object> gameList(Map<String, Object> q) {
		long list = num(q, "pageSex");
		List<Game> games = new ArrayList<>();
		for (Game g : s.games.values())
			if (g.lists.contains(list) || (g.group != 0 && g.group == list))
				games.add(g);
		switch ((int) num(q, "rankSex")) {
		case 1: games.sort(Comparator.comparingInt((Game g) -> g.starNum).reversed()); break;
		case 2: games.sort(Comparator.comparingDouble((Game g) -> g.size)); break;
		case 3: games.sort(Comparator.comparing((Game g) -> g.updated).reversed()); break;
		default: break;
		}
		return ok("Game", games(Store.page(games, num(q, "size"), 20)));
	}

	private List<Object> games(List<Game> list) {
		List<Object> out = new ArrayList<>();
		for (Game g : list)
			out.add(s.game(g));
		return out;
	}

	private Map<String, Object> groups() {
		List<Object> out = new ArrayList<>();
		for (Map.Entry<Long, String> e : s.groups.entrySet()) {
			int n = 0;
			for (Game g : s.games.values())
				if (g.group == e.getKey())
					n++;
			out.add(obj("groupID", e.getKey(), "gameNum", n, "groupIcon", s.url("/app/upload/group/" + e.getKey() + ".png"),
					"groupName", e.getValue()));
		}
		return ok("Group", out);
	}

	private List<Object> searchGames(String key) {
		String k = key.trim().toLowerCase();
		List<Game> hits = new ArrayList<>();
		for (Game g : s.games.values())
			if (!k.isEmpty() && (g.name.toLowerCase().contains(k) || g.sort.contains(k) || g.pkg.contains(k)))
				hits.add(g);
		return games(hits);
	}

	private List<Object> searchUsers(String key) {
		String k = key.trim().toLowerCase();
		List<Object> hits = new ArrayList<>();
		for (User u : s.users.values())
			if (!k.isEmpty() && u.name.toLowerCase().contains(k))
				hits.add(s.ulist(u));
		return hits;
	}

	private Map<String, Object> topics(Map<String, Object> q) {
		List<Object> rows = new ArrayList<>();
		for (List<String> row : Store.page(s.topics, num(q, "pageIndex") * 5, 5)) {
			List<Object> list = new ArrayList<>();
			for (String id : row)
				list.add(s.banner(s.banners.get(id)));
			rows.add(obj("baRowList", list));
		}
		return ok("bannerList", rows);
	}

	private Map<String, Object> mainBanner() {
		Banner b = s.banners.get(s.mainBanner);
		if (b == null)
			return fail(0, "没有首页大图");
		Map<String, Object> m = s.banner(b);
		m.put("prerogativeUrl", s.url("/app/upload/banner/" + b.id + "_prerogative.png"));
		m.put("raidersUrl", s.url("/app/upload/banner/" + b.id + "_raiders.png"));
		return ok("bannerMain", m);
	}

	private Map<String, Object> bannerClick(Map<String, Object> q) {
		return s.banners.containsKey(str(q, "baID")) ? ok() : fail(0, "没有这个广告");
	}

	private Map<String, Object> inStore(Map<String, Object> q) {
		Game g = s.gameByPkg(str(q, "packgeName"));
		return g == null ? fail(0, "商店没有这个游戏") : ok("game", s.game(g));
	}

	/** The device's whole list of apps: the catalogue games in it become the user's installed games. */
	private Map<String, Object> matchGames(Map<String, Object> q) {
		List<Object> out = new ArrayList<>();
		Set<String> ids = new LinkedHashSet<>();
		for (Object o : Json.list(q, "Game")) {
			Game g = s.gameByPkg(str(Json.map(o), "pkgName"));
			if (g != null && ids.add(g.id))
				out.add(obj("pkgName", g.pkg, "strGoodsID", g.id));
		}
		User u = s.user(str(q, "userID"));
		if (u != null) {
			u.games.clear();
			u.games.addAll(ids);
		}
		return ok("counts", out.size(), "Game", out);
	}

	private Map<String, Object> updates(Map<String, Object> q) {
		List<Object> out = new ArrayList<>();
		for (Object o : Json.list(q, "CustomUpdate")) {
			Map<String, Object> m = Json.map(o);
			Game g = s.games.get(str(m, "strGoodsID"));
			if (g != null && g.version > num(m, "version"))
				out.add(obj("pkgName", g.pkg, "strdownUrl", s.downUrl(g), "version", g.version, "strGameNameInIdianStore", g.name,
						"apkName", g.apkName(), "dGameSize", g.size, "versionName", g.versionName,
						"UpdateInfo", g.name + " " + g.versionName + "：" + g.slogan));
		}
		return ok("GameUpdate", out);
	}

	private Map<String, Object> playingGames(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "用户不存在", "Game", new ArrayList<>());
		Set<String> ids = new LinkedHashSet<>(u.games);
		ids.addAll(u.play.keySet());
		List<Game> list = new ArrayList<>();
		for (String id : ids)
			if (s.games.containsKey(id))
				list.add(s.games.get(id));
		List<Object> out = new ArrayList<>();
		for (Game g : Store.page(list, num(q, "size"), 20)) {
			Map<String, Object> m = s.game(g);
			m.put("playTime", String.valueOf(u.play.getOrDefault(g.id, 0L)));
			out.add(m);
		}
		return ok("Game", out);
	}

	// ---------------------------------------------------------------- game detail, rates, gifts, lords

	private Map<String, Object> gameDetail(Map<String, Object> q) {
		Game g = s.games.get(str(q, "strGoodsID"));
		if (g == null)
			return fail(0, "游戏不存在");
		StringBuilder pics = new StringBuilder();
		for (int k = 1; k <= g.pics; k++)
			pics.append(k > 1 ? "," : "").append(s.url("/app/upload/pic/" + g.id + "_" + k + ".png"));
		User lord = s.lord(g.id);
		Map<String, Object> m = s.game(g);
		m.putAll(obj("strDetailText", g.detail, "strDetailPic", pics.toString(), "strUpdateTime", g.updated,
				"gameLordIconUrl", lord == null ? "" : s.avatar(lord), "gameLordID", lord == null ? "" : lord.id,
				"gameLordName", lord == null ? "" : lord.name,
				"gameReviews", String.valueOf(g.ratings.size()), "gameRaiders", g.slogan,
				"gameData", g.versionName + " / " + g.size + "MB", "gameOperate", g.sort));
		return ok("Game", List.of(m));
	}

	private Map<String, Object> likelyGames(Map<String, Object> q) {
		Game g = s.games.get(str(q, "strGoodsID"));
		if (g == null)
			return fail(0, "游戏不存在");
		List<Game> list = new ArrayList<>();
		for (Game o : s.games.values())
			if (o != g && o.group == g.group && o.group != 0)
				list.add(o);
		for (Game o : s.games.values())
			if (o != g && o.group != 0 && !list.contains(o))
				list.add(o);
		List<Object> out = new ArrayList<>();
		for (Game o : Store.page(list, 0, 4))
			out.add(obj("strGoodsID", o.id, "strIconUrl", s.icon(o), "strGameNameInIdianStore", o.name));
		return ok("Game", out);
	}

	private Map<String, Object> whoPlays(Map<String, Object> q) {
		String id = str(q, "strGoodsID");
		if (!s.games.containsKey(id))
			return fail(0, "游戏不存在");
		List<Object> out = new ArrayList<>();
		for (User u : s.users.values())
			if (!u.id.equals(str(q, "userID")) && (u.games.contains(id) || u.play.containsKey(id)))
				out.add(obj("userID", u.id, "userName", u.name, "userIconUrl", s.avatar(u)));
		return ok("User", out);
	}

	private Map<String, Object> rate(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(100, "请先登录");
		Game g = s.games.get(str(q, "strGoodsID"));
		if (g == null)
			return fail(0, "游戏不存在");
		if (g.ratings.containsKey(u.id))
			return fail(9, "您已经进行过评论");
		int rating = (int) Math.max(0, Math.min(10, num(q, "rating")));
		g.ratings.put(u.id, rating);
		Dyn d = s.newDyn(3, u.id, "");
		d.game = g.id;
		d.rating = rating;
		d.content = str(q, "content");
		return ok("dynamicID", d.id);
	}

	private Map<String, Object> gameDynamics(Map<String, Object> q) {
		String id = str(q, "strGoodsID");
		List<Dyn> list = new ArrayList<>();
		for (Dyn d : s.dyns.values())
			if (d.cat == 3 && d.game.equals(id))
				list.add(d);
		return ok("Dynamics", dyns(Store.page(Store.newestFirst(list), num(q, "size"), 10)));
	}

	private List<Object> dyns(List<Dyn> list) {
		List<Object> out = new ArrayList<>();
		for (Dyn d : list)
			out.add(s.dyn(d, 20));
		return out;
	}

	private Map<String, Object> gameGifts(Map<String, Object> q) {
		Game g = s.games.get(str(q, "strGoodsID"));
		if (g == null)
			return fail(0, "游戏不存在");
		List<Object> out = new ArrayList<>();
		for (Gift gift : g.gifts)
			out.add(obj("spreeDetail", gift.detail, "spreeName", gift.name, "spreeID", gift.id, "spreeText", gift.text));
		return ok("Spree", out);
	}

	private Map<String, Object> claimGift(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(100, "请先登录");
		Gift gift = s.gifts.get(str(q, "spreeID"));
		if (gift == null)
			return fail(0, "礼包不存在");
		if (gift.claims.containsKey(u.id))
			return fail(9, "您已经领取过礼包");
		if (gift.codes.isEmpty())
			return fail(3, "礼包已经领完了");
		String code = gift.codes.remove(0);
		gift.claims.put(u.id, code);
		Dyn d = s.newDyn(10, u.id, "");
		d.game = gift.game;
		d.giftName = gift.name;
		return ok("SerialNumber", code);
	}

	private Map<String, Object> giftGames(Map<String, Object> q) {
		List<Game> list = new ArrayList<>();
		for (Game g : s.games.values())
			if (!g.gifts.isEmpty())
				list.add(g);
		if (num(q, "rankSex") == 1)
			list.sort(Comparator.comparingInt((Game g) -> g.starNum).reversed());
		List<Object> out = new ArrayList<>();
		for (Game g : Store.page(list, num(q, "size"), 20)) {
			Map<String, Object> m = s.game(g);
			List<Object> sprees = new ArrayList<>();
			for (Gift gift : g.gifts)
				sprees.add(obj("spreeName", gift.name, "spreeID", gift.id));
			m.put("Sprees", sprees);
			out.add(m);
		}
		return ok("Game", obj("Game", out));
	}

	private Map<String, Object> lords(Map<String, Object> q) {
		List<User> list = new ArrayList<>();
		java.util.Map<User, List<Object>> of = new java.util.HashMap<>();
		for (Game g : s.games.values()) {
			User lord = s.lord(g.id);
			if (lord == null)
				continue;
			if (!of.containsKey(lord)) {
				of.put(lord, new ArrayList<>());
				list.add(lord);
			}
			of.get(lord).add(obj("gameID", g.id, "gameIcon", s.icon(g)));
		}
		list.sort(Comparator.comparingInt((User u) -> of.get(u).size()).reversed());
		List<Object> out = new ArrayList<>();
		for (User u : Store.page(list, num(q, "pageIndex") * 20, 20))
			out.add(obj("userID", u.id, "userSex", u.sex, "userAvatar", s.avatar(u), "userName", u.name,
					"gameLords", of.get(u).size(), "userSign", u.sign, "gameList", of.get(u)));
		return ok("User", out);
	}

	private Map<String, Object> lordRace() {
		List<Object> out = new ArrayList<>();
		for (Game g : s.games.values()) {
			List<User> players = new ArrayList<>();
			for (User u : s.users.values())
				if (u.play.getOrDefault(g.id, 0L) > 0)
					players.add(u);
			if (players.isEmpty())
				continue;
			players.sort(Comparator.comparingLong((User u) -> u.play.get(g.id)).reversed());
			List<Object> list = new ArrayList<>();
			for (User u : Store.page(players, 0, 10))
				list.add(obj("playGameTime", u.play.get(g.id), "userID", u.id, "userName", u.name, "userIcon", s.avatar(u)));
			out.add(obj("gameFlow", s.consumeFlow(g), "gameIconUrl", s.icon(g), "gameID", g.id, "gameName", g.name,
					"gameSize", g.size, "gameSlogan", g.slogan, "gameType", g.sort, "UserList", list));
		}
		return ok("gameList", out);
	}

	// ---------------------------------------------------------------- social

	private Map<String, Object> profile(Map<String, Object> q) {
		User u = s.user(str(q, "beUserID"));
		if (u == null)
			return fail(0, "用户不存在");
		String viewer = str(q, "userID");
		if (!viewer.isEmpty() && !viewer.equals(u.id))
			u.visitors++;
		List<Object> album = new ArrayList<>(), following = new ArrayList<>(), fans = new ArrayList<>(), games = new ArrayList<>();
		for (Photo p : s.photos.values())
			if (p.owner.equals(u.id))
				album.add(obj("photoID", p.id, "photoUrl", s.url(p.url), "photoName", p.name));
		for (String id : u.following)
			if (s.user(id) != null)
				following.add(obj("userId", id, "userIconUrl", s.avatar(s.user(id))));
		for (User f : s.users.values())
			if (f.following.contains(u.id))
				fans.add(obj("userId", f.id, "userIconUrl", s.avatar(f)));
		for (String id : u.games)
			if (s.games.containsKey(id))
				games.add(obj("gameID", id, "gameIcon", s.icon(s.games.get(id))));
		int leaves = 0;
		for (Dyn d : s.dyns.values())
			if (d.cat == 2 && d.beUser.equals(u.id))
				leaves++;
		int year = Integer.parseInt(u.birth.split("-")[0]);
		return ok("userAvatar", s.avatar(u), "userSignarure", u.sign, "userHome", u.home, "userLiving", u.living,
				"userName", u.name, "lastPic", s.url(u.theme), "userPhone", u.phone, "userJob", u.job,
				"userYears", (year % 100) / 10 * 10 + "后", "userSignarureTime", u.signTime, "userAddress", u.address,
				"gameNum", games.size(), "isAttention", s.user(viewer) != null && s.user(viewer).following.contains(u.id) ? 1 : 0,
				"attentionNum", following.size(), "fansNum", fans.size(), "userVisitors", u.visitors,
				"userFlowersnum", u.flowers, "userSex", u.sex, "userLeaveMessageNums", leaves,
				"isHavePhotos", album.isEmpty() ? 0 : 1, "userBirth", u.birth, "Useralbum", album,
				"attentionList", following, "gameList", games, "fansList", fans);
	}

	private Map<String, Object> follow(Map<String, Object> q, boolean on) {
		User u = s.user(str(q, "userID")), be = s.user(str(q, "beUserID"));
		if (u == null || be == null || u == be)
			return fail(0, "用户不存在");
		if (on) {
			if (!u.following.add(be.id))
				return fail(9, "已经关注过了");
			s.newDyn(11, u.id, be.id);
		} else if (!u.following.remove(be.id)) {
			return fail(0, "尚未关注");
		}
		return ok();
	}

	private Map<String, Object> followList(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		long kind = num(q, "isFollowing");
		if (u == null || (kind != 1 && kind != 2))
			return fail(0, "参数错误");
		List<User> list = new ArrayList<>();
		for (User o : s.users.values())
			if (kind == 1 ? u.following.contains(o.id) : o.following.contains(u.id))
				list.add(o);
		List<Object> out = new ArrayList<>();
		for (User o : Store.page(list, num(q, "size"), 20))
			out.add(s.ulist(o));
		return ok("User", out);
	}

	private Map<String, Object> nearby(Map<String, Object> q) {
		User me = s.user(str(q, "userID"));
		List<User> list = new ArrayList<>();
		for (User u : s.users.values())
			if (u != me && u.lat != null)
				list.add(u);
		if (me != null && me.lat != null)
			list.sort(Comparator.comparingDouble((User u) -> Store.distance(me, u)));
		List<Object> out = new ArrayList<>();
		for (User u : list) {
			double d = Store.distance(me, u);
			String text = d < 0 ? "" : d < 100 ? "100米内" : d < 1000 ? "1000米内" : String.format("%.1f公里", d / 1000);
			Map<String, Object> m = s.ulist(u);
			m.put("userType", u.type);
			m.put("distance", text);
			out.add(m);
		}
		return ok("User", out);
	}

	private Map<String, Object> saveLocation(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "用户不存在");
		try {
			u.lat = Double.parseDouble(str(q, "userLat"));
			u.lon = Double.parseDouble(str(q, "userLon"));
		} catch (NumberFormatException e) {
			return fail(0, "位置无效");
		}
		String address = str(q, "userAddress");
		if (address.isEmpty() || address.equals("null"))
			address = (str(q, "province") + str(q, "city") + str(q, "district")).replace("null", "");
		u.address = address;
		return ok();
	}

	private Map<String, Object> userDynamics(Map<String, Object> q) {
		String id = str(q, "userID");
		if (s.user(id) == null)
			return fail(0, "用户不存在", "Dynamics", new ArrayList<>());
		List<Dyn> list = new ArrayList<>();
		for (Dyn d : s.dyns.values())
			if (DYN_A.contains(d.cat) && ((d.cat == 5 || d.cat == 11 || d.cat == 13 ? d.beUser : d.user).equals(id) || (d.cat == 2 && d.beUser.equals(id))))
				list.add(d);
		return ok("Dynamics", dyns(Store.page(Store.newestFirst(list), num(q, "size"), 10)));
	}

	/** The feed: "1" everyone, "2" people the user follows, "3" people with a location, nearest first. */
	private Map<String, Object> recent(Map<String, Object> q) {
		User me = s.user(str(q, "userID"));
		String type = str(q, "type");
		List<Dyn> list = new ArrayList<>();
		for (Dyn d : s.dyns.values()) {
			User author = s.user(d.user);
			if (type.equals("2") ? me != null && me.following.contains(d.user)
					: !type.equals("3") || (author != null && author.lat != null))
				list.add(d);
		}
		Store.newestFirst(list);
		if (type.equals("3") && me != null && me.lat != null)
			list.sort(Comparator.comparingDouble((Dyn d) -> Store.distance(me, s.user(d.user))));
		int size = (int) Math.max(1, num(q, "size"));
		return ok("Dynamics", dyns(Store.page(list, num(q, "pageIndex") * size, size)));
	}

	private List<Object> replies(Dyn d, long from, int size) {
		List<Object> out = new ArrayList<>();
		for (Reply r : Store.page(d.replies, from, size))
			out.add(s.reply(r));
		return out;
	}

	private Map<String, Object> dynamicDetail(Map<String, Object> q) {
		Dyn d = s.dyns.get(str(q, "dynamicID"));
		if (d == null)
			return fail(0, "动态不存在");
		d.views++;
		return ok("isMore", d.replies.size() > 20 ? 1 : 0, "Dynamics", s.dyn(d, 20), "replayList", replies(d, 0, 20));
	}

	private Map<String, Object> moreReplies(Map<String, Object> q) {
		Dyn d = s.dyns.get(str(q, "dynamicID"));
		if (d == null)
			return fail(0, "动态不存在");
		int size = (int) Math.max(1, num(q, "size"));
		long from = Math.max(0, num(q, "pageIndex") - 1) * size;
		return ok("isMore", d.replies.size() > from + size ? 1 : 0, "replayList", replies(d, from, size));
	}

	/** category 12: a reply to a dynamic; 13: a comment on a photo (dynamicsID is the photo's id). */
	private Map<String, Object> reply(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(100, "请先登录");
		String content = str(q, "content"), target = str(q, "dynamicsID");
		if (content.trim().isEmpty())
			return fail(0, "内容为空");
		if (num(q, "category") == 12) {
			Dyn d = s.dyns.get(target);
			if (d == null)
				return fail(0, "动态不存在");
			for (Reply r : d.replies)
				if (r.user.equals(u.id) && r.content.equals(content))
					return fail(9, "您已经进行过评论");
			String be = str(q, "beUserID");
			Reply r = s.newReply(d, u.id, be.isEmpty() ? d.user : be, content);
			return ok("replyId", r.id);
		}
		if (num(q, "category") == 13) {
			Photo p = s.photos.get(target);
			if (p == null)
				return fail(0, "照片不存在");
			for (Dyn d : s.dyns.values())
				if (d.cat == 13 && d.user.equals(u.id) && d.pic.equals(p.url) && d.content.equals(content))
					return fail(9, "您已经进行过评论");
			Dyn d = s.newDyn(13, u.id, p.owner);
			d.content = content;
			d.pic = p.url;
			return ok("dynamicID", d.id);
		}
		return fail(0, "未知的评论类型");
	}

	private Map<String, Object> deleteReply(Map<String, Object> q) {
		Dyn d = s.dyns.get(str(q, "dynamicId"));
		if (d == null || !d.replies.removeIf(r -> r.id.equals(str(q, "replyId"))))
			return fail(0, "回复不存在");
		return ok();
	}

	/** The upload's photo text is read as Base64; null when there is none or it does not decode. */
	private static byte[] photo(String text) {
		if (text.isEmpty())
			return null;
		try {
			byte[] b = Base64.getMimeDecoder().decode(text);
			return b.length == 0 ? null : b;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private Map<String, Object> leaveMessage(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(100, "请先登录");
		User be = s.user(str(q, "beUserID"));
		if (be == null)
			return fail(0, "用户不存在");
		byte[] pic = photo(str(q, "photo"));
		String content = str(q, "content");
		if (!str(q, "photo").isEmpty() && pic == null)
			return fail(0, "图片无效");
		if (content.trim().isEmpty() && pic == null)
			return fail(0, "内容为空");
		int cat = be == u ? 15 : 2;
		for (Dyn d : s.dyns.values())
			if (d.cat == cat && d.user.equals(u.id) && d.beUser.equals(be.id) && pic == null && d.pic.isEmpty() && d.content.equals(content))
				return fail(9, "您已经进行过评论");
		Dyn d = s.newDyn(cat, u.id, be.id);
		d.content = content;
		if (pic != null) {
			d.pic = "/app/upload/leave/" + d.id + ".jpg";
			s.uploads.put(d.pic, pic);
		}
		return ok("dynamicID", d.id);
	}

	/** picSex 1: a new avatar; otherwise a new album photo. */
	private Map<String, Object> uploadPicture(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "用户不存在");
		byte[] pic = photo(str(q, "content"));
		if (pic == null)
			return fail(0, "图片无效");
		if (num(q, "picSex") == 1) {
			u.avatar = "/app/upload/avatar/" + u.id + "_" + s.nextPhoto++ + ".jpg";
			s.uploads.put(u.avatar, pic);
			s.newDyn(6, u.id, "").pic = u.avatar;
			return ok("photoUrl", s.url(u.avatar));
		}
		int count = 0;
		for (Photo p : s.photos.values())
			if (p.owner.equals(u.id))
				count++;
		if (count >= 50)
			return fail(9, "相册已满");
		Photo p = new Photo();
		p.id = String.valueOf(s.nextPhoto++);
		p.owner = u.id;
		p.url = "/app/upload/photo/" + p.id + ".jpg";
		p.name = "照片" + p.id;
		s.photos.put(p.id, p);
		s.uploads.put(p.url, pic);
		s.newDyn(7, u.id, "").pic = p.url;
		return ok("photoID", p.id, "photoUrl", s.url(p.url));
	}

	private Map<String, Object> deletePicture(Map<String, Object> q) {
		Photo p = s.photos.get(str(q, "photoID"));
		if (p == null || !p.owner.equals(str(q, "userID")))
			return fail(0, "照片不存在");
		s.photos.remove(p.id);
		User u = s.user(p.owner);
		if (u != null && u.theme.equals(p.url))
			u.theme = "";
		return ok();
	}

	/** picUrl comes with the "http://203.0.113.10:8085/app" prefix taken off by the client. */
	private Map<String, Object> themePic(Map<String, Object> q) {
		User u = s.user(str(q, "userId"));
		String pic = str(q, "picUrl");
		if (u == null || pic.isEmpty())
			return fail(0, "设置失败");
		if (pic.startsWith(s.base))
			pic = pic.substring(s.base.length());
		else if (pic.startsWith("/") && !pic.startsWith("/app/"))
			pic = "/app" + pic;
		u.theme = pic;
		return ok("lastPic", s.url(pic));
	}

	private Map<String, Object> invite(Map<String, Object> q) {
		User u = s.user(str(q, "userID")), be = s.user(str(q, "beUserID"));
		Game g = s.games.get(str(q, "gameID"));
		return u == null || be == null || g == null ? fail(0, "邀请失败") : ok();
	}

	// ---------------------------------------------------------------- install reports, flowers

	/** unOrInstall 0 removed, 1 installed, 2 needs download, 3 running. */
	private Map<String, Object> installState(Map<String, Object> q) {
		Game g = s.games.get(str(q, "strGoodsID"));
		if (g == null)
			return fail(0, "游戏不存在");
		User u = s.user(str(q, "userID"));
		long state = num(q, "unOrInstall");
		if (state == 1)
			g.starNum++;
		if (u != null && (state == 1 || state == 3))
			u.games.add(g.id);
		if (u != null && state == 0)
			u.games.remove(g.id);
		return ok();
	}

	/** qAGameState with unOrInstall 4: strGoodsID holds the receiver's user id. */
	private Map<String, Object> sendFlower(Map<String, Object> q) {
		User from = s.user(str(q, "userID")), to = s.user(str(q, "strGoodsID"));
		if (from == null || to == null || from == to)
			return fail(0, "送花失败");
		to.flowers++;
		to.convertible++;
		s.newDyn(5, from.id, to.id);
		return ok("userFlowersnum", to.flowers);
	}

	private Map<String, Object> flowerDynamics(Map<String, Object> q) {
		String id = str(q, "userID");
		List<Dyn> list = new ArrayList<>();
		for (Dyn d : s.dyns.values())
			if (d.cat == 5 && (d.user.equals(id) || d.beUser.equals(id)))
				list.add(d);
		int size = (int) Math.max(1, num(q, "size"));
		return ok("DynamicsFlower", dyns(Store.page(Store.newestFirst(list), num(q, "pageIndex") * size, size)));
	}

	private Map<String, Object> flowerRanking(Map<String, Object> q) {
		List<User> list = new ArrayList<>();
		for (User u : s.users.values())
			if (u.flowers > 0)
				list.add(u);
		list.sort(Comparator.comparingInt((User u) -> u.flowers).reversed());
		List<Object> out = new ArrayList<>();
		for (User u : Store.page(list, Math.max(0, num(q, "pageIndex") - 1) * 10, 10)) {
			int fans = 0;
			for (User f : s.users.values())
				if (f.following.contains(u.id))
					fans++;
			Map<String, Object> m = s.ulist(u);
			m.putAll(obj("userFlowers", u.flowers, "userSign", u.sign, "userFansCount", fans));
			out.add(m);
		}
		return ok("User", out);
	}

	private Map<String, Object> exchangeOptions(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "用户不存在", "convertibleNum", 0);
		if (u.phone.isEmpty())
			return fail(9, "请先绑定手机号", "convertibleNum", u.convertible);
		List<Object> out = new ArrayList<>();
		for (Game g : s.games.values()) {
			if (g.exchange.isEmpty())
				continue;
			List<Object> ways = new ArrayList<>();
			for (Map<String, Object> e : g.exchange)
				ways.add(obj("amount", num(e, "amount"), "consumeFlowers", num(e, "flowers"), "unit", str(e, "unit")));
			out.add(obj("strGameName", g.name, "strGoodsID", g.id, "strIconUrl", s.icon(g), "conversionMethod", ways));
		}
		return ok("convertibleNum", u.convertible, "Game", out);
	}

	private Map<String, Object> exchange(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		Game g = s.games.get(str(q, "gameID"));
		if (u == null || g == null)
			return fail(0, "兑换失败");
		long flowers = num(q, "exchangeFlowers");
		boolean known = false;
		for (Map<String, Object> e : g.exchange)
			known |= num(e, "amount") == num(q, "amount") && num(e, "flowers") == flowers && str(e, "unit").equals(str(q, "unit"));
		if (!known)
			return fail(0, "没有这种兑换方式");
		if (u.phone.isEmpty())
			return fail(9, "请先绑定手机号");
		if (u.convertible < flowers)
			return fail(0, "可兑换的鲜花不足");
		u.convertible -= flowers;
		return ok("convertibleNum", u.convertible);
	}

	// ---------------------------------------------------------------- private messages

	private Map<String, Object> sendMessage(Map<String, Object> q) {
		User u = s.user(str(q, "userID")), be = s.user(str(q, "beUserID"));
		if (u == null || be == null || u == be)
			return fail(0, "发送失败");
		byte[] pic = photo(str(q, "photo")); // PageChat's photo message (HttpTool.sendMessage with a photo)
		if (!str(q, "photo").isEmpty() && pic == null)
			return fail(0, "图片无效");
		if (str(q, "content").trim().isEmpty() && pic == null)
			return fail(0, "内容为空");
		Talk t = s.talk(u.id, be.id, true);
		String picUrl = "";
		if (pic != null) {
			picUrl = "/app/upload/msg/" + t.id + "_" + t.msgs.size() + ".jpg";
			s.uploads.put(picUrl, pic);
		}
		t.msgs.add(new String[] { u.id, str(q, "content"), String.valueOf(s.now()), picUrl });
		t.unread.merge(be.id, 1, Integer::sum);
		return ok("MGID", String.valueOf(t.id));
	}

	/** Both paths' shapes in one: HttpTool's (strTime, isRead) and MessageItem's (time, MsgFileList…). */
	private Map<String, Object> conversations(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "用户不存在", "MessageGroup", new ArrayList<>());
		List<Talk> list = new ArrayList<>();
		for (Talk t : s.talks.values())
			if ((t.a.equals(u.id) || t.b.equals(u.id)) && !t.msgs.isEmpty())
				list.add(t);
		list.sort(Comparator.comparingLong((Talk t) -> Long.parseLong(t.msgs.get(t.msgs.size() - 1)[2])).reversed());
		List<Object> out = new ArrayList<>();
		for (Talk t : list) {
			User other = s.user(t.other(u.id));
			String[] last = t.msgs.get(t.msgs.size() - 1);
			long time = Long.parseLong(last[2]);
			String pic = last.length > 3 && !last[3].isEmpty() ? s.url(last[3]) : "";
			// MessageItem's "time" is in seconds, as PageChat stamps its own messages
			out.add(obj("MGID", String.valueOf(t.id), "beUserID", other.id, "userName", other.name, "userAvatar", s.avatar(other),
					"isRead", t.unread.getOrDefault(u.id, 0), "lastContent", last[1], "strTime", Store.time(time), "time", time / 1000,
					"MsgFileList", pic, "MsgFileLists", pic, "MsgType", pic.isEmpty() ? 0 : 1));
		}
		return ok("MessageGroup", out);
	}

	private Map<String, Object> conversation(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		Talk t = s.talks.get((int) dbl(q, "MGID"));
		if (u == null || t == null || !(t.a.equals(u.id) || t.b.equals(u.id)))
			return fail(0, "会话不存在", "Message", new ArrayList<>());
		t.unread.remove(u.id);
		List<Object> out = new ArrayList<>();
		for (String[] m : t.msgs)
			out.add(obj("sendByWho", m[0].equals(u.id) ? 1 : 2, "content", m[1], "strTime", Store.time(Long.parseLong(m[2]))));
		return ok("Message", out);
	}

	private Map<String, Object> unread(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		if (u == null)
			return fail(0, "用户不存在", "count", 0);
		return ok("count", unreadCount(u.id));
	}

	private int unreadCount(String userId) {
		int n = 0;
		for (Talk t : s.talks.values())
			n += t.unread.getOrDefault(userId, 0);
		return n;
	}

	// ---------------------------------------------------------------- statistics

	/** Play time adds up per user and game; the first play makes a "played" dynamic, a new top player a "lord" one. */
	private Map<String, Object> playTime(Map<String, Object> q) {
		User u = s.user(str(q, "userID"));
		Game g = s.gameByPkg(str(q, "packageName"));
		if (u == null || g == null)
			return fail(0, "上报失败");
		User before = s.lord(g.id);
		boolean first = !u.play.containsKey(g.id);
		u.play.merge(g.id, Math.max(0, num(q, "time")), Long::sum);
		u.games.add(g.id);
		if (first)
			s.newDyn(1, u.id, "").game = g.id;
		if (s.lord(g.id) == u && before != u)
			s.newDyn(14, u.id, "").game = g.id;
		return ok("playGameTime", u.play.get(g.id));
	}

	private Map<String, Object> consumeFlow(Map<String, Object> q) {
		Game g = s.games.get(str(q, "gameId"));
		if (g == null)
			return fail(0, "游戏不存在");
		g.flowSum += dbl(q, "consumeFlow");
		g.flowCount++;
		return ok("consumeFlow", s.consumeFlow(g));
	}
}
