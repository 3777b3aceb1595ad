/*
 * Sends every client request to one JSON service as a static method. Each method builds a
 * JSONObject whose "method" field names the remote operation and adds ids taken from the LocalUser
 * singleton. It then posts the object's bytes with a new SyncHttp and parses the reply text,
 * reading its integer "code" first. Results come back as that code, or by filling model objects
 * and lists the caller passes in. Some calls (login, regist, registQQ, quickRegist, isBangdingQQ,
 * sendUserInfo) write reply fields back into LocalUser, where later requests read their ids. The
 * helpers getDynamic, setGameContent and readUser turn shared JSON shapes into models, and on
 * failure a method either prints the stack trace and keeps its default or passes the exception on
 * through rethrow.
 */
package com.aldero.util;

import android.text.TextUtils;
import android.util.Base64;

import com.aldero.constants.GlobalSetting;
import com.aldero.http.SyncHttp;
import com.aldero.manager.MessageManager;
import com.aldero.manager.UserManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Banner;
import com.aldero.model.BaseObject;
import com.aldero.model.Category;
import com.aldero.model.DynamicBasic;
import com.aldero.model.DynamicFollowing;
import com.aldero.model.DynamicLeaveMessage;
import com.aldero.model.DynamicModifyPro;
import com.aldero.model.DynamicModifySig;
import com.aldero.model.DynamicObtainGift;
import com.aldero.model.DynamicPlayMessage;
import com.aldero.model.DynamicRateGame;
import com.aldero.model.DynamicSendFlower;
import com.aldero.model.DynamicShareRole;
import com.aldero.model.DynamicUploadIcon;
import com.aldero.model.DynamicUploadPic;
import com.aldero.model.FisherGift;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.model.Message;
import com.aldero.model.Picture;
import com.aldero.model.Player;
import com.aldero.model.Reply;
import com.aldero.model.SearchResult;
import com.aldero.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; the only mutable static state is arrayGameList, and every request reads
 * identity fields from LocalUser.getIns() at the moment it is built.
 */
public class HttpTool
{
	/**
	 * Log tag passed to Logger.getInstance().w by the methods that log their request and reply
	 * JSON.
	 */
	private static final String TAG = "HttpTool";
	/**
	 * Reply code that most readers treat as failure: they throw into their own catch when they see
	 * it. Methods that instead compare against 1 also treat every other code as failure.
	 */
	private static final int CODE_ERROR = 0;
	/**
	 * Checked only by uploadImage, which returns null instead of a Picture when the reply carries
	 * this code.
	 */
	private static final int CODE_LIMIT = 9;
	/**
	 * Shared result list of getServerAppList. Each call clears and refills this same object and
	 * returns it, so a list a caller got earlier is emptied by the next call. No locking guards
	 * it.
	 */
	public static ArrayList arrayGameList = new ArrayList();

	// Returns 100 when no user is logged in
	public static int cancelFollowing(User user)
	{
		int code = 0;
		// The login check runs before any JSON is built, so a logged-out call makes no request and
		// returns 100 without touching the user.
		if (!LocalUser.isLogin())
		{
			return 100;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doCancelFollowing");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("beUserID", user.getId());
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			// The request carries both the local user's userID and the ID and IMEI from LocalUser,
			// with the target user's id as beUserID; following sends the same fields under
			// doFollowing.
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			// getInt throws if "code" is missing or not a number; that exception reaches the catch
			// and leaves the method through rethrow instead of returning a value.
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
			// Code 0 leaves the model alone and code 1 clears its attention flag. Any other code
			// is returned without changing the user, so the caller must compare against 1 itself.
			if (code == CODE_ERROR)
			{
			}
			else if (code == 1)
			{
				user.setIsAttention(0);
			}
		}
		catch (Exception e)
		{
			// Passes the original exception on without wrapping, so callers receive JSONException
			// or whatever SyncHttp threw even though none is declared.
			throw rethrow(e);
		}
		return code;
	}

	public static int deleteDy(String dynamicId,int category)
	{
		// Stays 0 if building, posting or parsing fails, because the catch below only prints. A 0
		// result therefore means either a server-side error code or a local failure.
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doDeleteDy");
			json.put("dynamicID", dynamicId);
			// The category is passed through unchanged; the caller supplies the same number
			// getDynamic stored on the DynamicBasic.
			json.put("category", category);
			Logger.getInstance().w(TAG, "====json====" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "====retStr====" + retStr);
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Returns nothing: a code of 0 is turned into an exception caught just below, so the result of
	 * the delete shows only in the printed stack trace.
	 */
	public static void deleteImage(String mPhotoId){
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doDeletePicture");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("photoID", mPhotoId);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == 0)
			{
				throw new Exception();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends no user id or login data, only the reply and dynamic ids, and returns the server's
	 * code or 0 when any step throws.
	 */
	public static int deleteReply(String replyId, String dynamicId)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "deleteReply");
			json.put("replyId", replyId);
			json.put("dynamicId", dynamicId);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			code = jsonObject.getInt("code");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}


	/**
	 * Declares JSONException, but rethrow lets any exception out, including ones from SyncHttp, so
	 * callers should expect more than the declared type.
	 */
	public static int following(User user) throws JSONException
	{
		int code = 0;
		if (!LocalUser.isLogin())
		{
			return 100;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doFollowing");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("beUserID", user.getId());
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == CODE_ERROR)
			{
			}
			else if (code == 1)
			{
				// Only a code of 1 marks the user as followed, so the model changes only when the
				// server confirms.
				user.setIsAttention(1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw rethrow(e);
		}
		return code;
	}

	/**
	 * Same doFollowing request as following(User) but keyed by a bare id, so no local model is
	 * updated; the caller must refresh any User it holds.
	 */
	public static int following(String userId)
	{
		int code = 0;
		if (!LocalUser.isLogin())
		{
			return 100;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doFollowing");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("beUserID", userId);
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			code = jsonObject.getInt("code");
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
		return code;
	}

	/**
	 * Fills list with one inner List of Banner per entry of "bannerList", built from that entry's
	 * "baRowList". The returned code is the server's. On a failure after parsing began, list keeps
	 * the rows added so far and the method still returns the code it read.
	 */
	public static int getBannerListList(List list, int indexpage)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doBanner");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("pageIndex", indexpage);
			Logger.getInstance().w(TAG, "=====json===" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "=====jsonObject===" + jsonObject);
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == CODE_ERROR)
			{
				// Thrown into the method's own catch, so an error reply returns 0 with list
				// unchanged.
				throw new Exception();
			}
			JSONArray array = jsonObject.getJSONArray("bannerList");
			for (int i = 0; i < array.length(); i++)
			{
				JSONArray bRowList = ((JSONObject) (array.opt(i))).getJSONArray("baRowList");
				List banList = new ArrayList();
				for (int j = 0; j < bRowList.length(); j++)
				{
					Banner banner = new Banner();
					JSONObject bannerobj = (JSONObject) (bRowList.opt(j));
					// "isLink" is read strictly with getInt, so an entry without it aborts the
					// remaining banners and rows, while earlier rows stay in list.
					banner.setCategory(bannerobj.getInt("isLink"));
					banner.setStrImageUrl(bannerobj.optString("baImg"));
					banner.setBannerID(bannerobj.optString("baID"));
					banner.setImageName(bannerobj.optString("imageName"));
					// The category decides how "baLink" is read: for 1 and 5 it is a goods id, for
					// 3 a game category number, for 6 a user id. Category 4 reads a separate
					// picture field, and any other value keeps only the common fields above.
					switch (banner.getCategory())
					{
					case 1:
						banner.setGoodsId(bannerobj.optString("baLink"));
						break;
					case 3:
						// parseInt throws NumberFormatException for a non-numeric or empty
						// "baLink" (optString gives "" when it is absent), which ends the whole
						// parse through the outer catch.
						banner.setGameCategory(Integer.parseInt(bannerobj.optString("baLink")));
						break;
					case 4:
						banner.setHuodong(bannerobj.optString("huodongpic"));
						break;
					case 5:
						banner.setGoodsId(bannerobj.optString("baLink"));
						banner.setGameName(bannerobj.optString("gamename"));
						// getInt makes "starnums" required for category 5; a missing value aborts
						// the parse like a missing "isLink".
						banner.setStarNums(bannerobj.getInt("starnums"));
						banner
								.setXuanChuan(bannerobj.optString("xuanchuan"));
						banner.setConsumeFlow(bannerobj.optString("consumeFlow"));
						break;
					case 6:
						banner.setUserID(bannerobj.optString("baLink"));
						break;
					default:
						break;
					}
					// contains relies on Banner.equals, so a banner equal to one already in the
					// same row is dropped. Rows themselves are never compared.
					if (!banList.contains(banner))
					{
						banList.add(banner);
					}
				}
				// The row is added even if it ended up empty, so the outer list keeps one entry
				// per "bannerList" element.
				list.add(banList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Appends one DynamicBasic per element of the "Dynamics" array, choosing the subclass from the
	 * element's "category". getJSONArray throws if the array is absent, and a failing getInt on
	 * "category" propagates out, ending the loop. Items added before the failure stay in the list.
	 */
	private static void getDynamic(List list, JSONObject jsonObject) throws JSONException
	{
		JSONArray array = jsonObject.getJSONArray("Dynamics");
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject dynamic = (JSONObject) (array.opt(i));
			DynamicBasic dynamicBasic = null;
			// Built before the switch but attached only after it, so skipped categories never
			// reach the list.
			User user = new User();
			user.setIconUrl(dynamic.optString("userAvatar"));
			user.setId(dynamic.optString("userID"));
			user.setName(dynamic.optString("userName"));
			int category = dynamic.getInt("category");
			// Categories 1, 4 and 10 each carry a Game built from the same three fields.
			// Categories 5, 8 and 11 create their subclass with no extra fields, and 13 and 14 use
			// plain DynamicBasic with photo-comment or game fields.
			switch (category)
			{
			case 1:
				dynamicBasic = new DynamicPlayMessage();
				Game game = new Game();
				game.setStrIconUrl(dynamic.optString("strIconUrl"));
				game.setStrGoodsID(dynamic.optString("strGoodsID"));
				game.setStrGameNameInIdianStore(dynamic
						.optString("strGameNameInIdianStore"));
				((DynamicPlayMessage) dynamicBasic).setGame(game);
				break;
			case 2:
				dynamicBasic = new DynamicLeaveMessage();
				((DynamicLeaveMessage) dynamicBasic).setStrId(dynamic
						.optString("leaveMessageId"));
				((DynamicLeaveMessage) dynamicBasic).setStrContent(dynamic
						.optString("address"));
				((DynamicLeaveMessage) dynamicBasic).setStrContent(dynamic
						.optString("content"));
				((DynamicLeaveMessage) dynamicBasic).setPhotoCommentUrl(dynamic
						.optString("picUrl"));
				break;
			// Example: a "rating" of 7 gives a cent value of 3, by integer division. A missing or
			// non-numeric rating is caught here, so the cent keeps whatever default
			// DynamicRateGame has and parsing continues.
			case 3: {
				dynamicBasic = new DynamicRateGame();
				try
				{
					((DynamicRateGame) dynamicBasic).setCent(dynamic
							.getInt("rating") / 2);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				((DynamicRateGame) dynamicBasic).setStrContent(dynamic
						.optString("content"));
			}
				break;
			case 4:
				dynamicBasic = new DynamicShareRole();
				Game game3 = new Game();
				game3.setStrIconUrl(dynamic.optString("strIconUrl"));
				game3.setStrGoodsID(dynamic.optString("strGoodsID"));
				game3.setStrGameNameInIdianStore(dynamic
						.optString("strGameNameInIdianStore"));
				((DynamicShareRole) dynamicBasic).setGame(game3);
				((DynamicShareRole) dynamicBasic).setStrContent(dynamic
						.optString("content"));
				((DynamicShareRole) dynamicBasic).setShareContent(dynamic
						.optString("shareRoleInfo"));
				break;
			case 5:
				dynamicBasic = new DynamicSendFlower();

				break;
			case 6:
				dynamicBasic = new DynamicUploadIcon();
				((DynamicUploadIcon) dynamicBasic).setNewIconUrl(dynamic
						.optString("strUserIconUrl"));
				break;
			case 7:
				dynamicBasic = new DynamicUploadPic();
				((DynamicUploadPic) dynamicBasic).setStrNewPic(dynamic
						.optString("strPicUrl"));
				break;
			case 8:
				dynamicBasic = new DynamicModifyPro();

				break;
			case 9:
				dynamicBasic = new DynamicModifySig();
				((DynamicModifySig) dynamicBasic).setStrSignture(dynamic
						.optString("signture"));

				break;
			case 10:
				dynamicBasic = new DynamicObtainGift();
				Game game2 = new Game();
				game2.setStrIconUrl(dynamic.optString("strIconUrl"));
				game2.setStrGoodsID(dynamic.optString("strGoodsID"));
				game2
						.setStrGameNameInIdianStore(dynamic
								.optString("strGameNameInIdianStore"));
				((DynamicObtainGift) dynamicBasic).setGame(game2);
				((DynamicObtainGift) dynamicBasic).setGiftName(dynamic
						.optString("strGiftName"));
				break;
			case 11:
				dynamicBasic = new DynamicFollowing();

				break;
			case 13:
				dynamicBasic = new DynamicBasic();
				dynamicBasic.setPhotoCommentContent(dynamic
						.optString("content"));
				dynamicBasic.setPhotoCommentUrl(dynamic.optString("url"));
				break;
			case 14:
				dynamicBasic = new DynamicBasic();
				dynamicBasic.setGameId(dynamic.optString("gameID"));
				dynamicBasic.setGameIconUrl(dynamic.optString("gameIcon"));
				dynamicBasic.setGameName(dynamic.optString("gameName"));
				break;
			default:
				// Any category not listed (for example 12) is skipped before anything is added, so
				// unknown server types never reach the list.
				continue;
			}
			try
			{
				// optJSONArray returns null when "replayList" is absent; the length call then
				// throws and the empty catch keeps the dynamic with no replies. A malformed reply
				// midway keeps the replies read before it.
				JSONArray replyArray = dynamic.optJSONArray("replayList");
				for (int j = 0; j < replyArray.length(); j++)
				{
					JSONObject replyobj = (JSONObject) (replyArray.opt(j));
					Reply reply = new Reply();
					reply.setContent(replyobj.optString("replayContent"));
					reply.setUserName(replyobj.optString("replayName"));
					reply.setUserId(replyobj.optString("replayId"));
					reply.setUserAvatar(replyobj.optString("replayIcon"));
					reply.setTime(replyobj.optString("replayTime"));
					dynamicBasic.getReplyList().add(reply);
				}
			} catch (Exception e)
			{
			}
			// Fields common to every type are set after the switch, so they apply equally to all
			// subclasses.
			dynamicBasic.setBeUserID(dynamic.optString("beUserID"));
			dynamicBasic.setUser(user);
			dynamicBasic.setDynamicID(dynamic.optString("dynamicID"));
			// Reads "category" a second time with getInt; it succeeded at the switch, so it cannot
			// fail here for the same object.
			dynamicBasic.setCategory(dynamic.getInt("category"));
			dynamicBasic.setStrTime(dynamic.optString("strTime"));
			dynamicBasic.setAdds(dynamic.optString("address"));

			list.add(dynamicBasic);

		}
	}

	/**
	 * Appends games to les for the given page and filters, leaving les with whatever was added
	 * before any failure; an error code adds nothing. Duplicates are filtered through Game.equals.
	 */
	public static void getGame(ArrayList les, int size, int pageSex, int rankSex)
	{
		LocalUser user = LocalUser.getIns();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qAGame");
			// TextUtils.isEmpty covers both null and "", so the ID key is always sent, as an empty
			// string when LocalUser has no ID yet.
			if (TextUtils.isEmpty(user.getID()))
			{
				json.put("ID", "");
			}
			else
			{
				json.put("ID", user.getID());
			}
			json.put("pageSex", pageSex);
			json.put("size", size);

			json.put("rankSex", rankSex);
			Logger.getInstance().w(TAG, "====json= pageIndex=" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "====jsonObject= pageIndex="
					+ jsonObject);
			int code = jsonObject.getInt("code");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			JSONArray array = jsonObject.getJSONArray("Game");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) (array.opt(i));
				Game game = new Game();
				setGameContent(game, obj);
				if (!les.contains(game))
					les.add(game);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Errors are not swallowed here: an error code or parse failure leaves through rethrow as the
	 * original exception.
	 */
	public static List getGameCategoryList()
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGameGroup");
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);

			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}

			// Created lazily inside the loop, so an empty "Group" array makes the method return
			// null rather than an empty list, and callers must check for it.
			List list = null;
			JSONArray array = jsonObject.getJSONArray("Group");
			for (int i = 0; i < array.length(); i++)
			{
				Category category = new Category();
				JSONObject group = (JSONObject) (array.opt(i));
				category.setID(group.getInt("groupID"));
				category.setGameNums(group.getInt("gameNum"));
				category.setStrIconUrl(group.optString("groupIcon"));
				category.setStrLabel(group.optString("groupName"));

				if (list == null)
				{
					list = new ArrayList();
				}
				list.add(category);
			}
			return list;
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Fills the caller's Game in place from the first request field strGoodsID. If the reply's
	 * "Game" array holds several entries, each overwrites the same object, so the last entry wins.
	 */
	public static void getGameDetail(Game game)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGamedetails");
			json.put("ID", LocalUser.getIns().getID());
			json.put("strGoodsID", game.getStrGoodsID());
			Logger.getInstance().w(TAG, "====json==" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "====jsonObject==" + jo);
			int code = jo.getInt("code");
			// Util.println is given the server message only for output; the message itself is not
			// used.
			Util.println("Message " + jo.optString("message"));
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			JSONArray array = jo.getJSONArray("Game");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) (array.opt(i));

				game.setStrGameNameInIdianStore(obj
						.optString("strGameNameInIdianStore"));
				game.setStrGoodsID(obj.optString("strGoodsID"));
				game.setStrIconUrl(obj.optString("strIconUrl"));
				game.setStrdownUrl(obj.optString("strdownUrl"));
				game.setStrDetailText(obj.optString("strDetailText"));
				game.setStrDetailPic(obj.optString("strDetailPic"));
				game.setStrUpdateTime(obj.optString("strUpdateTime"));
				// Numeric fields here use strict getInt/getDouble, so a missing value throws out
				// to the caller through rethrow, with the fields set so far already on the game.
				// setGameContent instead reads numbers through Util helpers.
				game.setMostNewVersion(obj.getInt("version"));
				game.setVersionName(obj.optString("versionName"));
				game.setdGameSize(obj.getDouble("dGameSize"));
				game.setiStarCount(obj.getInt("iStarCount"));
				game.setiOnlineCount(obj.getInt("iOnlineCount"));
				game.getAppInfo().setPkgName(obj.optString("pkgName"));
				game.setStrApkName(obj.optString("apkName"));
				game.setStrGameType(obj.optString("GameSort"));
				game.setIsHaveFisherPkg(obj.getInt("isSpree"));
				game.setYiPing(obj.getInt("starNum"));
				game.setStrGameXunanChuan(obj.optString("gameSlogan"));
				game.setConsumeFlow(obj.optString("consumeFlow"));

				game.setLordIconUrl(obj.optString("gameLordIconUrl"));
				game.setLordID(obj.optString("gameLordID"));
				game.setLordName(obj.optString("gameLordName"));
				game.setReviews(obj.optString("gameReviews"));
				game.setRaiders(obj.optString("gameRaiders"));
				game.setData(obj.optString("gameData"));
				game.setOperate(obj.optString("gameOperate"));
			}

		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Builds the dynamics list for one game page by page; size and dynamicPageNums are passed
	 * through unchanged.
	 */
	public static List getGameDynamicList(String gameId,int size,int dynamicPageNums)
	{
		ArrayList list = new ArrayList();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qReadGameDynamics");
			json.put("strGoodsID", gameId);
			json.put("size", size);
			json.put("dynamicPageNums", dynamicPageNums);
			Logger.getInstance().w(HttpTool.TAG, "=====qReadGameDynamics===" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(HttpTool.TAG, "=====qReadGameDynamicsjsonObject===" + jsonObject);
			// The code is read but not checked; an error reply with no "Dynamics" array makes
			// getDynamic throw, and the caught exception returns the list empty or partly filled.
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");

			getDynamic(list, jsonObject);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sends the goods id and installed version of every game in arrayList, and copies the
	 * download, version, size and update fields of each returned entry onto the matching game in
	 * place.
	 */
	public static void getGameListUpdate(ArrayList arrayList)
	{
		try
		{
			// An empty list returns before any request is built, so nothing is posted.
			if (arrayList.isEmpty())
			{
				return;
			}
			LocalUser user = LocalUser.getIns();
			JSONObject json = new JSONObject();
			json.put("method", "qGameupdate");
			json.put("ID", user.getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			JSONArray jsonArray = new JSONArray();
			// Every element is cast to Game; any other BaseObject throws ClassCastException, which
			// leaves through rethrow.
			for (BaseObject o : (ArrayList<BaseObject>)arrayList)
			{
				JSONObject j = new JSONObject();
				j.put("strGoodsID", ((Game)o).getStrGoodsID());
				j.put("version", ((Game)o).getiVersion());
				jsonArray.put(j);
			}
			json.put("CustomUpdate", jsonArray);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			int code = jo.getInt("code");
			jo.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			JSONArray array = jo.getJSONArray("GameUpdate");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) (array.opt(i));
				String pkgName = obj.optString("pkgName");
				Game game = new Game();
				game.getAppInfo().setPkgName(pkgName);
				// The probe Game has only its package name set, so finding the caller's entry
				// depends on Game.equals. Reply entries that match nothing are skipped rather than
				// added.
				int index = arrayList.indexOf(game);
				if (index == -1)
				{
					continue;
				}
				((Game)(arrayList.get(index))).setStrdownUrl(obj.optString("strdownUrl"));

				((Game)(arrayList.get(index))).setMostNewVersion(obj.getInt("version"));
				((Game)(arrayList.get(index))).setStrGameNameInIdianStore(obj.optString("strGameNameInIdianStore"));
				((Game)(arrayList.get(index))).setStrApkName(obj.optString("apkName"));
				((Game)(arrayList.get(index))).setdGameSize(obj.getDouble("dGameSize"));
				((Game)(arrayList.get(index))).setVersionName(obj.optString("versionName"));
				((Game)(arrayList.get(index))).setStrUpdateInfo(obj.optString("UpdateInfo"));
			}
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Fetches the serial number of one gift for the logged-in user and stores it on the gift as
	 * its password string.
	 */
	public static int getGiftSerialNumber(FisherGift gift)
	{
		int code = 0;
		if (!LocalUser.isLogin())
		{
			return 100;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGetGift");
			json.put("spreeID", gift.getStrID());
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			// The user id comes from getUserMyself() here, while the other identity fields come
			// straight from LocalUser.
			json.put("userID", LocalUser.getIns().getUserMyself().getId());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);

			code = jo.getInt("code");
			jo.optString("message");
			// Any code other than 1 throws into the local catch, so the gift is left unchanged and
			// that code is still returned, since it was assigned before the throw.
			if (code != 1)
			{
				throw new Exception();
			}
			gift.setStrGiftPassWord(jo.optString("SerialNumber"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Sends the password exactly as given, while regist, registQQ and modifyProfile pass it
	 * through MD5.MD5Encode first.
	 */
	public static int login(String userName, String password, String imei) throws JSONException
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qKuHuUserLogin");
			json.put("userName", userName);
			json.put("passWord", password);
			json.put("IMEI", imei);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);

			code = jo.getInt("code");
			jo.optString("message");
			// Only code 1 stores the returned name, user id and avatar in LocalUser. Other codes
			// are returned with LocalUser untouched, and the password and ID fields are never set
			// here.
			if (code == 1)
			{
				LocalUser.getIns().setNickName(jo.optString("userName"));
				LocalUser.getIns().setUserID(jo.optString("userID"));
				LocalUser.getIns().setIconUrl(jo.optString("userAvatar"));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw rethrow(e);
		}
		return code;
	}

	/**
	 * Returns false with no request when nobody is logged in, and true only when the server
	 * answers code 1; LocalUser is not cleared here.
	 */
	public static boolean logout()
	{
		boolean bLogoutSucc = false;
		try
		{
			if (LocalUser.isLogin())
			{
				JSONObject json = new JSONObject();
				json.put("method", "Logout");
				json.put("userID", LocalUser.getIns().getUserID());
				String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
						.toString().getBytes());
				JSONObject jo = new JSONObject(retStr);
				int code = jo.getInt("code");
				jo.optString("message");
				if (code != 1)
				{
					throw new Exception();
				}
				bLogoutSucc = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return bLogoutSucc;
	}

	/**
	 * Returns a new list of the games the given user is playing, asking for up to size entries. On
	 * an error code or parse failure it returns the games parsed so far, possibly none.
	 */
	public static ArrayList getPlayingGames(User hisUser, int size)
	{
		ArrayList arrayList = new ArrayList();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGetPlayingGames");
			json.put("size", size);
			json.put("userID", hisUser.getId());
			json.put("ID", LocalUser.getIns().getID());
			Logger.getInstance().w(TAG, "===json=" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "===jsonObject=" + jo);
			int code = jo.getInt("code");
			jo.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			JSONArray array = jo.getJSONArray("Game");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) (array.opt(i));
				Game game = new Game();
				setGameContent(game, obj);
				if (!arrayList.contains(game))
					arrayList.add(game);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return arrayList;

	}

	/**
	 * Stores the user and game match counts for the search keyword on searchResult.
	 */
	public static int getResultNums(SearchResult searchResult)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGetResultNums");
			json.put("keysWord", searchResult.getKeyWord());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service",
					json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			// The code is taken before the counts are read and never compared, so a reply with any
			// code but both counts present still updates searchResult. A missing count stops at
			// that field, and the code read is returned.
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
			searchResult.setUserNums(jsonObject.getInt("userNums"));
			searchResult.setGameNums(jsonObject.getInt("gameNums"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Sends the package names of the installed apps in listApks and keeps the games the server
	 * recognises among them.
	 */
	public static ArrayList getServerAppList(ArrayList listApks)
	{
		// Cleared before the size check, so even an empty input resets the shared list returned to
		// earlier callers.
		arrayGameList.clear();
		if (listApks.size() <= 0)
		{
			return arrayGameList;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qmatchGames");
			json.put("counts", listApks.size());
			json.put("userID", LocalUser.getIns().getUserID());
			JSONArray array = new JSONArray();
			for (AppInfo app : (ArrayList<AppInfo>)listApks)
			{
				JSONObject obj = new JSONObject();
				obj.put("pkgName", app.getPkgName());
				array.put(obj);
			}
			json.put("Game", array);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);

			int code = jo.getInt("code");
			jo.optString("message");
			int counts = jo.getInt("counts");
			// The reply's "counts" field, not the array length, decides whether the "Game" array
			// is read; a count of 0 leaves the list empty even if an array is present.
			if (counts > 0)
			{
				JSONArray gameArray = jo.getJSONArray("Game");
				for (int i = 0; i < gameArray.length(); i++)
				{
					JSONObject obj = (JSONObject) (gameArray.opt(i));
					Game game = new Game();
					game.setStrApkName(obj.optString("pkgName"));
					game.setStrGoodsID(obj.optString("strGoodsID"));
					game.getAppInfo().setPkgName(obj.optString("pkgName"));
					// Keeps only games whose AppInfo equals one in listApks, then swaps in the
					// caller's own AppInfo object so the game carries the installed app's data,
					// not the bare package name built from the reply.
					if (listApks.contains(game.getAppInfo()))
					{
						game.setAppInfo((AppInfo)(listApks.get(listApks.indexOf(game.getAppInfo()))));
						if (!arrayGameList.contains(game))
							arrayGameList.add(game);
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return arrayGameList;
	}

	/**
	 * Any code other than 1 throws into the local catch, so the unread count on user is changed
	 * only for code 1; the code read is still returned.
	 */
	public static int getUnReadNums(User user)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doUnKnowMessageNums");
			json.put("userID", user.getId());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service",
					json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == 1)
			{
			}
			else
			{
				throw new Exception();
			}

			user.setUnReadNums(jsonObject.getInt("count"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Same flow as getGameDynamicList but keyed by user id; the code is likewise not checked.
	 */
	public static List getUserDynamicList(String userId,int size,int dynamicPageNums)
	{
		ArrayList list = new ArrayList();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qReadUserDynamics");
			json.put("size", size);
			json.put("userID", userId);
			json.put("dynamicPageNums", dynamicPageNums);
			Logger.getInstance().w(TAG, "==json==" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "==retStr==" + retStr);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			getDynamic(list, jsonObject);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The sender id comes from getUserMyself() and the invitee and game ids are passed through.
	 * The result is the server code, or 0 when any step throws.
	 */
	public static int invitePlayGame(String userId, String gameId)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "playTogether");
			json.put("userID", LocalUser.getIns().getUserMyself().getId());
			json.put("beUserID", userId);
			json.put("gameID", gameId);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			code = jsonObject.getInt("code");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * The return value depends on the code: for code 1 the method returns the reply's "answer"
	 * field and stores the returned userID in LocalUser, otherwise it returns the code itself.
	 */
	public static int isBangdingQQ(String openID) throws JSONException
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qPanduanQQ");
			json.put("openid", openID);
			json.put("category", 1);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
			jo.optString("message");
			if (code == 1)
			{
				code = jo.getInt("answer");
				LocalUser.getIns().setUserID(jo.optString("userID"));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw rethrow(e);
		}
		return code;
	}

	/**
	 * Looks up a game by package name. It returns a Game filled by setGameContent when the reply
	 * code is 1, and null for any other code or any exception.
	 */
	public static Game isGameStore(String packName)
	{
		Game game = new Game();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "isGameStore2");
			json.put("packgeName", packName);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "====jsonObject==" + jsonObject);
			int code = jsonObject.getInt("code");
			if (code == 1)
			{
				JSONObject jobj = jsonObject.getJSONObject("game");
				setGameContent(game, jobj);
			}
			else
			{
				game = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			game = null;
		}
		return game;
	}

	/**
	 * Posts a message to another user's page, with an optional photo. It returns 100 without a
	 * request when logged out, and otherwise the server code, or 0 when a step throws.
	 */
	public static int leaveMessage(String userId, String strContent, byte[] leaveMessagePhoto)
	{
		int code = 0;
		if (!LocalUser.isLogin())
		{
			return 100;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qLeaveMessage");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("beUserID", userId);
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("content", strContent);
			// NO_WRAP keeps the Base64 text on one line inside the JSON. An empty byte array
			// encodes to an empty string, so the "photo" key is left out entirely.
			String photoStr = Base64.encodeToString(leaveMessagePhoto, Base64.NO_WRAP);
			if (!photoStr.equals(""))
			{
				json.put("photo", photoStr);
			}
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "====jsonObject===" + jsonObject);
			code = jsonObject.getInt("code");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Sends the whole profile at once; every field is passed through as given except the password.
	 */
	public static int modifyProfile(String username, String password, String signture, String home, String living, String userBirth, String phone, int sex, String zhiye) throws JSONException
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doModifyPro");
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("userName", username);
			// An empty password is sent as empty text and any other value goes through
			// MD5.MD5Encode. A null password throws NullPointerException here, which leaves
			// through rethrow.
			if (password.equals(""))
			{
				json.put("passWord", password);
			}
			else
			{
				json.put("passWord", MD5.MD5Encode(password));
			}
			json.put("userSignarure", signture);
			json.put("userHome", home);
			json.put("userLiving", living);
			json.put("userBirth", userBirth);
			json.put("userPhone", phone);
			json.put("userSex", sex);
			json.put("userJob", zhiye);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);

			code = jo.getInt("code");
			jo.optString("message");
		} catch (Exception e)
		{
			e.printStackTrace();
			throw rethrow(e);
		}
		return code;
	}

	/**
	 * Creates an account from the device IMEI in GlobalSetting, not from LocalUser, and on code 1
	 * stores the returned name, id and password in LocalUser.
	 */
	public static int quickRegist()
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "quickRegister");
			json.put("IMEI", GlobalSetting.getInstance().getIMEI());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jObject = new JSONObject(retStr);
			code = jObject.getInt("code");
			if (code == 1)
			{
				LocalUser.getIns().setNickName(jObject.optString("userName"));
				// The reply key here is "userId", while login and regist read "userID".
				LocalUser.getIns().setUserID(jObject.optString("userId"));
				LocalUser.getIns().setPassword(jObject.optString("password"));
			}

		} catch (Exception err)
		{
			err.printStackTrace();
			// Resets the code so a failure after the code was read, including one while storing
			// the account, never reports success.
			code = 0;
		}
		return code;
	}

	/**
	 * Reads one page of messages in the given conversation; the page value is sent under the
	 * "size" key.
	 */
	public static List readChatDetailList(MessageManager messageGroup, int pageIndex)
	{
		List list = new ArrayList();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doPrivateListDetail");
			json.put("userID", LocalUser.getIns().getUserMyself().getId());
			json.put("size", pageIndex);
			json.put("MGID", messageGroup.getMGID());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			// Not checked; an error reply without a "Message" array throws and returns the list
			// empty or partly filled.
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			JSONArray array = jsonObject.getJSONArray("Message");

			for (int i = 0; i < array.length(); i++)
			{
				JSONObject j = (JSONObject) (array.opt(i));
				User user;
				int category = j.getInt("sendByWho");
				// A sendByWho of 1 marks the local user as the author. 2 and any other value fall
				// through to the conversation partner held by messageGroup.
				switch (category)
				{
				case 1:
					user = LocalUser.getIns().getUserMyself();
					break;
				case 2:
				default:
					user = messageGroup.getUser();
					break;
				}
				String strContent = j.optString("content");
				String strTime = j.optString("strTime");
				Message m = new Message(user, strContent, strTime);
				list.add(m);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one page of conversations, each wrapped in a new MessageManager whose last message is
	 * built from "lastContent".
	 */
	public static List readChatGroupList(int pageIndex)
	{
		List list = new ArrayList();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doKuHuUserPrivateList");
			json.put("userID", LocalUser.getIns().getUserMyself().getId());
			json.put("size", pageIndex);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			JSONArray array = jsonObject.getJSONArray("MessageGroup");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject j = (JSONObject) (array.opt(i));
				// The partner User comes from UserManager by id and has its name and avatar
				// overwritten in place, so every holder of that same object sees the update.
				User user = UserManager.getIns().getUser(j.optString("beUserID"));
				user.setName(j.optString("userName"));
				user.setIconUrl(j.optString("userAvatar"));

				MessageManager messageGroup = new MessageManager(user);
				messageGroup.setMGID(j.optString("MGID"));
				messageGroup.setIsRead(j.getInt("isRead"));
				String strContent = j.optString("lastContent");
				String strTime = j.optString("strTime");
				Message m = new Message(user, strContent, strTime);
				messageGroup.setLastMessage(m);
				list.add(messageGroup);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Lists the users related to user, with type choosing the relation. Errors leave through
	 * rethrow, not as an empty list.
	 */
	public static List readFansList(User user, int size, int type)
	{
		try
		{
			ArrayList allPersonsArrayList = new ArrayList();
			JSONObject json = new JSONObject();
			json.put("method", "doKuHuUserAttention");
			// A type of 1 sends isFollowing 2, and 3 or 5 send 1. Any other type sends no
			// isFollowing key, leaving the choice to the server.
			if (type == 1)
			{
				json.put("isFollowing", 2);
			}
			else if (type == 3)
			{
				json.put("isFollowing", 1);
			}
			else if (type == 5)
			{
				json.put("isFollowing", 1);
			}

			json.put("userID", user.getId());
			json.put("size", size);

			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			readUser(jsonObject, allPersonsArrayList);

			return allPersonsArrayList;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}
	
	/**
	 * Reads only the first gift of the game into fisherGift and returns the code.
	 */
	public static int readGameGift(String gameId, FisherGift fisherGift)
	{
		int nums = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGameSpree");
			json.put("strGoodsID", gameId);
			json.put("size", 0);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			nums = jo.getInt("code");
			jo.optString("message");
			if (nums != 1)
			{
				throw new Exception();
			}

			JSONArray array = jo.getJSONArray("Spree");

			// An empty "Spree" array makes opt(0) return null; the next call then throws and is
			// caught, so fisherGift stays unchanged while the method still returns 1.
			JSONObject obj = (JSONObject) (array.opt(0));
			fisherGift.setStrAds(obj.optString("spreeDetail"));
			fisherGift.setStrGiftName(obj.optString("spreeName"));
			fisherGift.setStrID(obj.optString("spreeID"));
			fisherGift.setStrContent(obj.optString("spreeText"));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return nums;
	}

	/**
	 * Appends every gift of the game to arrayList. Any code other than 1 adds nothing and is
	 * returned as is.
	 */
	public static int readGameGiftList(String strGoodsID, ArrayList arrayList)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGameSpree");
			json.put("strGoodsID", strGoodsID);
			json.put("size", 0);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
			jo.optString("message");
			if (code != 1)
			{
				throw new Exception();
			}
			JSONArray array = jo.getJSONArray("Spree");
			if (array == null || array.length() <= 0)
			{
				// An empty gift array returns the success code with arrayList unchanged.
				return code;
			}
			for (int i = 0, len = array.length(); i < len; i++)
			{

				JSONObject obj = (JSONObject) (array.opt(i));
				FisherGift fisherGift = new FisherGift();
				fisherGift.setStrAds(obj.optString("spreeDetail"));
				fisherGift.setStrGiftName(obj.optString("spreeName"));
				fisherGift.setStrID(obj.optString("spreeID"));
				fisherGift.setStrContent(obj.optString(("spreeText")));
				arrayList.add(fisherGift);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;

	}

	/**
	 * Fills user in place from the profile reply, and also appends their followed users, games and
	 * fans. Strictly read fields (the counts, sex, photo flag) leave through rethrow when missing.
	 * The three optional lists are each read in their own try, so one missing list does not stop
	 * the others.
	 */
	public static int readHomePage(User user)
	{
		try
		{
			int code = 0;
			Logger.getInstance().w(TAG, "====beUser===" + user.toString());
			JSONObject json = new JSONObject();
			json.put("method", "doReadProfile");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("beUserID", user.getId());
			json.put("ID", LocalUser.getIns().getID());
			Logger.getInstance().w(TAG, "===json==" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "===jsonObject==" + jsonObject);
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
			// Both branches return early, so any code but 1 leaves user untouched and returns that
			// code.
			if (code == CODE_ERROR)
			{
				return code;
			}
			else if (code != 1)
			{
				return code;
			}

			user.setIconUrl(jsonObject.optString("userAvatar"));
			user.setGexingqianming(jsonObject.optString("userSignarure"));
			user.setAlreadyplaygames(jsonObject.getInt("gameNum"));
			user.setIsAttention(jsonObject.getInt("isAttention"));
			user.setFollowingnums(jsonObject.getInt("attentionNum"));
			user.setFollowersnums(jsonObject.getInt("fansNum"));
			user.setGothisNums(jsonObject.getInt("userVisitors"));
			user.setFlowers(jsonObject.getInt("userFlowersnum"));
			user.setHometown(jsonObject.optString("userHome"));
			user.setNowtown(jsonObject.optString("userLiving"));
			user.setName(jsonObject.optString("userName"));
			user.setThemePic(jsonObject.optString("lastPic"));
			String birthDay = jsonObject.optString("userBirth");
			// Expects year-month-day: "1990-05-17" gives year 1990, month 5 and day 17. Text with
			// fewer than three parts, or with a non-number, throws and is caught, leaving earlier
			// birth fields as they were.
			try
			{
				String[] birthdays = birthDay.split("-");
				user.setBirthNian(Integer.parseInt(birthdays[0]));
				user.setBirthYue(Integer.parseInt(birthdays[1]));
				user.setBirthRi(Integer.parseInt(birthdays[2]));
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			user.setPhoneNumber(jsonObject.optString("userPhone"));
			user.setZhiye(jsonObject.optString("userJob"));
			user.setShenmeniandaiString(jsonObject.optString("userYears"));
			user
					.setGexingqianmingTime(jsonObject.optString(("userSignarureTime")));
			user.setUserAddress(jsonObject.optString("userAddress"));

			user.setSex(jsonObject.getInt("userSex"));
			user.setLeaveNums(jsonObject.getInt("userLeaveMessageNums"));
			user.setIsHavePhotofolder(jsonObject.getInt("isHavePhotos"));
			// Only a flag of 1 loads the album, clearing any existing pictures first; every
			// picture gets picSex 2. Any other flag clears the pictures without reading the array.
			if (user.getIsHavePhotofolder() == 1)
			{

				JSONArray array = jsonObject.getJSONArray("Useralbum");
				if (user.getPictures() != null)
				{
					user.getPictures().clear();
				}
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject obj = (JSONObject) (array.opt(i));
					Picture picture = new Picture();
					picture.setPicIDS(obj.optString("photoID"));
					picture.setPicSex(2);
					picture.setPicUrl(obj.optString("photoUrl"));
					picture.setPicName(obj.optString("photoName"));
					user.addPicture(picture);
				}
			}
			else
			{
				user.getPictures().clear();
			}
			try
			{
				// optJSONArray returns null when the key is absent, so length() throws and the
				// catch below skips that list; entries read before a malformed one are kept.
				JSONArray array = jsonObject.optJSONArray("attentionList");
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject obj = (JSONObject) (array.opt(i));
					User person = new User();
					person.setId(obj.optString("userId"));
					person.setIconUrl(obj.optString("userIconUrl"));
					user.addFollowingPerson(person);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				JSONArray array = jsonObject.optJSONArray("gameList");
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject obj = (JSONObject) (array.opt(i));
					Game game = new Game();
					game.setStrGoodsID(obj.optString("gameID"));
					game.setStrIconUrl(obj.optString("gameIcon"));
					user.addHePlayingGame(game);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				JSONArray array = jsonObject.optJSONArray("fansList");
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject obj = (JSONObject) (array.opt(i));
					User fan = new User();
					fan.setId(obj.optString("userId"));
					fan.setIconUrl(obj.optString("userIconUrl"));
					user.addFollowersPerson(fan);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return code;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Appends the recommended games to list without checking for duplicates. A code other than 1
	 * adds nothing and is returned.
	 */
	public static int readLikelyGame(String strGoodsId, List list)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doRecommendGame");
			json.put("strGoodsID", strGoodsId);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
			jo.optString("message");
			if (code != 1)
			{
				throw new Exception();
			}
			JSONArray array = jo.getJSONArray("Game");

			for (int i = 0; i < array.length(); i++)
			{

				JSONObject obj = (JSONObject) (array.opt(i));
				Game game = new Game();
				game.setStrGoodsID(obj.optString("strGoodsID"));
				game.setStrIconUrl(obj.optString("strIconUrl"));
				game
						.setStrGameNameInIdianStore(obj
								.optString("strGameNameInIdianStore"));
				list.add(game);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Searches users by keyword and fills a new list through readUser. Errors leave through
	 * rethrow.
	 */
	public static List readSearchUserResult(String keyWord)
	{
		try
		{
			ArrayList users = new ArrayList();
			JSONObject json = new JSONObject();
			json.put("method", "doGetUser");
			json.put("keysWord", keyWord);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			readUser(jsonObject, users);
			return users;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Shared by readFansList and readSearchUserResult. Each entry of the "User" array resolves to
	 * the User that UserManager returns for its id, and that object is updated in place.
	 */
	public static void readUser(JSONObject jsonObject, List list) throws JSONException
	{
		JSONArray resultList = jsonObject.getJSONArray("User");
		for (int i = 0; i < resultList.length(); i++)
		{
			JSONObject resultObject = (JSONObject) (resultList.opt(i));
			User user = UserManager.getIns().getUser(resultObject.optString("userID"));
			// The user is added before its fields are read, so a missing "userSex" or "isGame"
			// leaves a partly updated user in the list when the exception propagates.
			list.add(user);
			user.setSex(resultObject.getInt("userSex"));
			user.setIconUrl(resultObject.optString("userAvatar"));
			user.setName(resultObject.optString("userName"));
			user.setHometown(resultObject.optString("userHome"));
			user.setNowtown(resultObject.optString("userLiving"));
			// Clears the invited flag on every user listed, including shared instances reused from
			// UserManager.
			user.setInvited(false);
			// A nonzero "isGame" makes the "Game" array required; only goods id and icon are
			// copied into each recent game.
			if (resultObject.getInt("isGame") != 0)
			{
				JSONArray resultListGame = resultObject.getJSONArray("Game");
				for (int j = 0; j < resultListGame.length(); j++)
				{
					Game game = new Game();
					JSONObject resultObjectGame = (JSONObject) (resultListGame
							.opt(j));
					game.setStrGoodsID(resultObjectGame.optString("strGoodsID"));
					game.setStrIconUrl(resultObjectGame.optString("strIconUrl"));
					user.addRecentGame(game);
				}
			}
		}
	}

	/**
	 * Appends the users who play this game. Unlike readUser, it creates new User objects instead
	 * of taking them from UserManager.
	 */
	public static int readUsersPlayThis(String strGoodsId, List list)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doRecommendUser");
			json.put("strGoodsID", strGoodsId);
			json.put("userID", LocalUser.getIns().getUserID());
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
			jo.optString("message");
			if (code != 1)
			{
				throw new Exception();
			}
			JSONArray array = jo.getJSONArray("User");

			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) (array.opt(i));
				User user = new User();
				user.setId(obj.optString("userID"));
				user.setName(obj.optString("userName"));
				user.setIconUrl(obj.optString("userIconUrl"));
				list.add(user);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Registers with the password passed through MD5.MD5Encode. On code 1 it stores the given name
	 * as nickname and the returned userID in LocalUser.
	 */
	public static int regist(String uid, String password, String phone, String imeil) throws JSONException
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qKuHuUserRegister");
			json.put("userName", uid);
			json.put("passWord", MD5.MD5Encode(password));
			json.put("IMEI", imeil);
			json.put("userPhone", phone);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "==jsonObject=" + jo);
			code = jo.getInt("code");
			jo.optString("message");
			if (code == 1)
			{
				LocalUser.getIns().setNickName(uid);
				LocalUser.getIns().setUserID(jo.optString("userID"));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw rethrow(e);
		}
		return code;
	}

	/**
	 * Same as regist but also links the account to the given openid and icon; category is fixed at
	 * 1, as in isBangdingQQ.
	 */
	public static int registQQ(String uid, String password, String phone, String imeil, String iconUrl, String openId) throws JSONException
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qQQBangding");
			json.put("userName", uid);
			json.put("passWord", MD5.MD5Encode(password));
			json.put("usericon", iconUrl);
			json.put("openid", openId);
			json.put("category", 1);
			json.put("IMEI", imeil);
			json.put("userPhone", phone);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
			jo.optString("message");
			if (code == 1)
			{
				LocalUser.getIns().setNickName(uid);
				LocalUser.getIns().setUserID(jo.optString("userID"));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw rethrow(e);
		}
		return code;
	}

	/**
	 * Sends one install-state event for a game and ignores the reply; failures are only printed.
	 */
	public static void report(String strGoodsId, int unOrInstall)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qAGameState");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("strGoodsID", strGoodsId);
			json.put("unOrInstall", unOrInstall);
			new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString()
					.getBytes());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * IMEI comes from GlobalSetting here rather than LocalUser. The reply is parsed but never
	 * read, so only malformed text is noticed, through the printed exception.
	 */
	public static void reportAppState(String appId, int state)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "reportApp");
			json.put("userid", LocalUser.getIns().getUserID());
			json.put("appid", appId);
			json.put("imei", GlobalSetting.getInstance().getIMEI());
			json.put("state", state);
			json.put("app", 0);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reports one banner click; the reply code is read but not acted on.
	 */
	public static void reportBannerClick(String bannerId)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doBannerClickNums");
			json.put("baID", bannerId);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			int code = jo.getInt("code");
			jo.optString("message");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * No login check runs here; the rating is sent unchanged, while getDynamic halves the rating
	 * it reads back for category 3 entries. Returns the server code, or 0 when a step throws.
	 */
	public static int rete(String strGoodsId, int rating, String content)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qRate");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("strGoodsID", strGoodsId);
			json.put("rating", rating);
			json.put("content", content);

			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
			jo.optString("message");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return code;
	}

	/**
	 * Appends the games matching the keyword to arrayList through setGameContent, filtering
	 * duplicates through Game.equals; on failure the list keeps what was added.
	 */
	public static void searchGames(ArrayList arrayList, String key)
	{
		LocalUser user = LocalUser.getIns();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doKeysWordGame");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("keysWord", key);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			int code = jo.getInt("code");
			jo.optString("message");

			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			JSONArray array = jo.getJSONArray("Game");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) (array.opt(i));
				Game game = new Game();
				setGameContent(game, obj);
				if (!arrayList.contains(game))
					arrayList.add(game);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Lists nearby users as new User objects, with their distance and type, built from the local
	 * user's IMEI and id.
	 */
	public static List searchNearPeople()
	{
		try
		{
			// Created lazily, so an empty "User" array returns null instead of an empty list.
			ArrayList persons = null;
			JSONObject json = new JSONObject();
			json.put("method", "doLocation");
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("userID", LocalUser.getIns().getUserID());

			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			JSONArray resultList = jsonObject.getJSONArray("User");

			for (int i = 0; i < resultList.length(); i++)
			{
				JSONObject resultObject = (JSONObject) (resultList.opt(i));

				User user = new User(resultObject.optString("userID"));
				user.setSex(resultObject.getInt("userSex"));
				user.setIconUrl(resultObject.optString("userAvatar"));
				user.setName(resultObject.optString("userName"));
				user.setHometown(resultObject.optString("userHome"));
				user.setNowtown(resultObject.optString("userLiving"));
				user.setType(resultObject.getInt("userType"));
				user.setJuli(resultObject.optString("distance"));
				if (persons == null)
				{
					persons = new ArrayList();
				}
				// Added before the recent games are read, so a missing "isGame" leaves this user
				// in the list while the exception leaves through rethrow.
				persons.add(user);
				if (resultObject.getInt("isGame") != 0)
				{
					JSONArray resultListGame = resultObject.getJSONArray("Game");
					for (int j = 0; j < resultListGame.length(); j++)
					{
						Game game = new Game();
						JSONObject resultObjectGame = (JSONObject) (resultListGame
								.opt(j));
						game.setStrGoodsID(resultObjectGame.optString("strGoodsID"));
						game.setStrIconUrl(resultObjectGame.optString("strIconUrl"));
						user.addRecentGame(game);
					}
				}
			}
			return persons;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Uses the same qAGameState request as report, with unOrInstall 4 and the receiving user's id
	 * in the strGoodsID field. It returns 100 when logged out.
	 */
	public static int sendFlower(User user)
	{
		try
		{

			int code = 0;
			if (!LocalUser.isLogin())
			{
				return 100;
			}
			LocalUser localUser = LocalUser.getIns();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("method", "qAGameState");
			jsonObject.put("userID", LocalUser.getIns().getUserMyself().getId());
			jsonObject.put("ID", localUser.getID());
			jsonObject.put("IMEI", localUser.getStrIMEI());
			jsonObject.put("strGoodsID", user.getId());
			jsonObject.put("unOrInstall", 4);

			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service",
					jsonObject.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
			if (code == CODE_ERROR)
			{
				return code;
			}
			else if (code == 1)
			{
				// Only code 1 reads the new flower total from the reply; other codes return
				// without touching user.
				user.setFlowers(jo.getInt("userFlowersnum"));
			}
			return code;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	public static int sendMessage(String userId, String strMessage)
	{
		// The empty array encodes to an empty string, so the overload below leaves the "photo" key
		// out.
		return sendMessage(userId, strMessage, new byte[0]);
	}

	/** A private message, optionally with one picture (PageChat), sent in the photo field as leaveMessage does */
	public static int sendMessage(String userId, String strMessage, byte[] photo)
	{
		// Stays 0 when a step throws after the login check; logged-out callers get 100 without a
		// request.
		int code = 0;
		if (!LocalUser.isLogin())
		{
			return 100;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qSendMessage");
			json.put("userID", LocalUser.getIns().getUserMyself().getId());
			json.put("beUserID", userId);
			json.put("content", strMessage);
			String photoStr = Base64.encodeToString(photo, Base64.NO_WRAP);
			if (!photoStr.equals(""))
			{
				json.put("photo", photoStr);
			}
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Sends one on/off setting; toggleID and switchValue are passed through, and the result is the
	 * server code or 0.
	 */
	public static int sendSetting(int toggleID, int switchValue)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qSettingInfo");
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("toggleID", toggleID);
			json.put("ONorOFF", switchValue);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			code = jsonObject.getInt("code");
			jsonObject.optString("message");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Reports the device and app details on start and stores the ID and app-update data from the
	 * reply in LocalUser. An error code or parse failure leaves LocalUser unchanged, apart from
	 * fields set before a missing one.
	 */
	public static void sendUserInfo()
	{
		LocalUser localUser = LocalUser.getIns();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "qAStart");
			json.put("ID", localUser.getID());
			json.put("IMEI", localUser.getStrIMEI());
			json.put("sdkVersion", localUser.getSdk());
			json.put("sWidth", localUser.getScreenWidthPX());
			json.put("sHeight", localUser.getScreenHeightPX());
			json.put("version", localUser.getCurrentVersion());
			json.put("model", localUser.getModel());
			json.put("MAC", localUser.getMac());
			json.put("IMSI", localUser.getIMSI());
			json.put("picVersion", 1);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			int code = jo.getInt("code");
			jo.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}

			// The ID stored here is read back by later requests through LocalUser, which is why
			// this call's result affects the ones after it.
			localUser.setStrID(jo.optString("ID"));
			localUser.setVersion(jo.getInt("version"));
			localUser.setVersionName(jo.optString("versionName"));
			localUser.setUrlUpdate(jo.optString("urlUpdater"));
			localUser.setLogoUrl(jo.optString("logoUrl"));
			localUser.setIsMustUpdate(jo.getInt("isMustUpdate"));
			localUser.setUpdateInfo(jo.optString("UpdateInfo"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Sets the album background picture of the local user and returns the server code, or 0 when a
	 * step throws.
	 */
	public static int setAlumBg(String picUrl)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "setUserThemePic");
			json.put("userId", LocalUser.getIns().getUserMyself().getId());
			// The server expects the picture path relative to its root
			picUrl = picUrl.replace("http://203.0.113.10:8085/app", "");
			json.put("picUrl", picUrl);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jo = new JSONObject(retStr);
			code = jo.getInt("code");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Shared by getGame, getPlayingGames, searchGames and isGameStore. It copies the list fields
	 * of a game object, reading numbers through Util.getIntFromJson and Util.getDoubleFromJson
	 * rather than strict getters, and appends any players.
	 */
	private static void setGameContent(Game game, JSONObject obj)
	{
		game.setStrGameNameInIdianStore(obj.optString("strGameNameInIdianStore"));
		game.setStrGoodsID(obj.optString("strGoodsID"));
		game.setStrIconUrl(obj.optString("strIconUrl"));
		game.setStrdownUrl(obj.optString("strdownUrl"));
		game.setMostNewVersion(Util.getIntFromJson(obj, "version"));
		game.setVersionName(obj.optString("versionName"));
		game.setdGameSize(Util.getDoubleFromJson(obj, "dGameSize"));
		game.setiStarCount(Util.getIntFromJson(obj, "iStarCount"));
		game.setiOnlineCount(Util.getIntFromJson(obj, "iOnlineCount"));
		game.getAppInfo().setPkgName(obj.optString("pkgName"));
		game.setStrApkName(obj.optString("apkName"));
		game.setIsHaveFisherPkg(Util.getIntFromJson(obj, "isSpree"));
		game.setStrGameType(obj.optString("GameSort"));

		game.setYiPing(Util.getIntFromJson(obj, "starNum"));
		game.setStrGameXunanChuan(obj.optString("gameSlogan"));
		game.setConsumeFlow(obj.optString("consumeFlow"));
		game.setIsNewServer(Util.getIntFromJson(obj, "isNewServer"));
		game.setPlayTime(obj.optString("playTime"));

		game.setLordID(obj.optString("gameLordID"));
		// optJSONArray returns null when "players" is absent; the loop then throws and the catch
		// keeps the game without players.
		JSONArray jarrayUsers = obj.optJSONArray("players");
		try
		{
			for (int j = 0; j < jarrayUsers.length(); j++)
			{
				JSONObject jobject = jarrayUsers.optJSONObject(j);
				Player player = new Player();
				String playerIconUrl = jobject.optString("playerIconUrl");
				player.setIconUrl(playerIconUrl);
				String playid = jobject.optString("playerID");
				player.setId(playid);
				player.setName(jobject.optString("playerName"));
				// Players are appended to the game's existing list, never replacing it.
				game.getPlayersList().add(player);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the device location for the local user. The reply is never parsed.
	 */
	public static void upLoadLocation(Double longitude, Double latitude, String address, String province, String city, String district)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "saveLocation");
			// String.valueOf on a null Double gives the text "null", and each + "" below does the
			// same for null strings, so every key is always sent.
			json.put("userLat", String.valueOf(latitude));
			json.put("userLon", String.valueOf(longitude));
			json.put("userAddress", address + "");
			json.put("province", province + "");
			json.put("city", city + "");
			json.put("district", district + "");
			Util.qprintln(latitude+"  "+longitude+"   "+address+"  "+province+"   "+city+"  "+district);
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());

			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The float is widened to a double by JSONObject.put; the reply is only logged.
	 */
	public static void uploadAverageFlowrate(String strGoodsId, float averageFlowrate)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "doGameConsumeFlow");
			json.put("gameId", strGoodsId);
			json.put("consumeFlow", averageFlowrate);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			Logger.getInstance().w(TAG, "====retStr==" + retStr);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Uploads a photo as one Base64 string in "content", with the user id also used as
	 * photofolderID. An error code or any failure leaves through rethrow rather than returning
	 * null.
	 */
	public static Picture uploadImage(byte[] photoByte, int pictureSex)
	{
		try
		{
			String base64Str = Base64.encodeToString(photoByte, Base64.NO_WRAP);
			Picture pct = null;
			JSONObject json = new JSONObject();
			json.put("method", "doUploadPicture");
			json.put("ID", LocalUser.getIns().getID());
			json.put("IMEI", LocalUser.getIns().getStrIMEI());
			json.put("userID", LocalUser.getIns().getUserID());
			json.put("photofolderID", LocalUser.getIns().getUserID());
			json.put("picSex", pictureSex);
			json.put("content", base64Str);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			if (code == CODE_ERROR)
			{
				throw new Exception();
			}
			// Code 9 returns null, so a null result means the server refused this upload, not that
			// the request failed.
			if (code == CODE_LIMIT)
			{
				pct = null;
			}
			else if (pictureSex != 1)
			{
				String strPhotoID = jsonObject.optString("photoID");
				String strPhotoUrl = jsonObject.optString("photoUrl");
				pct = new Picture();
				pct.setPicIDS(strPhotoID);
				pct.setPicUrl(strPhotoUrl);
			}
			else
			{
				pct = new Picture();
				pct.setPicName("Avatar");
			}
			return pct;
		} catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Logged-out callers get 0 here, not the 100 other methods return, so the result cannot tell
	 * them apart from a failed request.
	 */
	public static int uploadPlayGameTime(String pkgName, int time)
	{
		int code = 0;
		if (!LocalUser.isLogin())
		{
			return code;
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "uploadPlayGameTime");
			json.put("packageName", pkgName);
			json.put("time", time);
			json.put("userID", LocalUser.getIns().getUserID());
			Logger.getInstance().w(TAG, "====json====" + json);
			String retStr = new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json
					.toString().getBytes());
			JSONObject jsonObject = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "====retStr====" + retStr);
			code = jsonObject.getInt("code");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Sends the stored nickname under the LocalUser ID; the reply is ignored and failures are only
	 * printed.
	 */
	public static void uploadUserInfo()
	{
		LocalUser localUser = LocalUser.getIns();
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "saveUserInfo");
			json.put("ID", localUser.getID());
			json.put("usernickname", localUser.getNickName());
			new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", json.toString().getBytes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Throws any throwable without the caller having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at each call site, so no throws clause is demanded.
		// The erased cast does nothing at runtime, so the original exception, checked or not,
		// propagates unchanged. The RuntimeException return type lets callers write throw
		// rethrow(e), which the compiler treats as ending the path.
		throw (T) thrown;
	}

}
