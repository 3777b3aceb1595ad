/*
 * Static helpers shared across the app for downloaded game packages, home-screen shortcuts,
 * dialogs, the install notification, storage paths, network type and HTML text. Downloads live in
 * one folder that getDownFloderUrl resolves on first use and caches in urlString until release()
 * clears it. getCreatedFOS writes into that folder, and installApk, openMyApp and the success and
 * upgrade dialogs read back the same "folder/apkName" path. Package checks go through
 * PackageManager: getApkInfo parses an archive on disk, matchApk and matchApkAndVersion compare
 * its package name and version, and pkgNameInSystem also writes the installed version into the
 * Game so that matchVersion can decide whether to offer an update.
 */
package com.aldero.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Html.TagHandler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.listener.IOpenListener;
import com.aldero.manager.GameManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.model.User;

import org.xml.sax.XMLReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Tool {

	/**
	 * Storage root cached by getRootFloder on its first call; release() does not clear it, so a
	 * later change in storage state is not seen.
	 */
	private static String rootUrlString = null;
	/**
	 * Codes returned by testNet; when Wi-Fi and mobile are both connected, testNet returns
	 * GPRS_NET.
	 */
	public static final int NO_NET = 0;
	public static final int WIFI_NET = 1;
	public static final int GPRS_NET = 2;

	public static final String TAG = "Tool";
	/**
	 * Download folder path, filled lazily by getDownFloderUrl and reset to null by release(); it
	 * is public, so any caller can also overwrite it.
	 */
	public static String urlString = null;

	/**
	 * List of AppInfo built by getDeviceApp and returned again on later calls until a refresh is
	 * requested.
	 */
	private static List allappnameList = null;

	/**
	 * Asks the launcher for a home-screen shortcut that relaunches the class of the given context,
	 * so call it from the activity the shortcut should open; it does nothing when hasShortcut
	 * already finds a shortcut with the app's label.
	 */
	public static void addShortcut(Context context) {
		if (hasShortcut(context)) {
			return;
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称资源
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(2131230721));
		// A false "duplicate" extra asks the launcher not to add a second shortcut with the same
		// name.
		shortcut.putExtra("duplicate", false);
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClass(context, context.getClass());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 快捷方式图标资源
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context,
				2130837709));
		context.sendBroadcast(shortcut);
	}

	// 设置安装成功的通知
	public static void changeNotify(Game game, Context context) {
		try {
			StringBuilder sb = new StringBuilder();
			ArrayList<Game> list1 = GameManager.getIns().getGameList("show_install", null);
			// Only a list size of exactly one shows a game name; zero games also take the count
			// branch and produce "0个游戏".
			if (list1.size() < 2 && list1.size() > 0) {
				sb.append(list1.get(0).getStrGameNameInIdianStore());
			} else {
				sb.append(list1.size() + "个游戏"); // 只有一个时显示名字，否则显示总数
			}
			Intent intent;
			// The target activity is looked up by class name at run time, so if the class is
			// missing the catch block ends the method and neither notify nor cancel is reached.
			intent = new Intent(context, Class.forName("com.aldero.coolhu.IdianStoreActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
			Notification.Builder.recoverBuilder(AlderoApplication.getContext(), GameManager.getIns().getInstallNitify()).setContentTitle("下载已完成").setContentText(sb.toString()).setContentIntent(pendingIntent).build();
			// 删掉通知列表中的 通知
			GameManager.getIns().getNotificationList().remove(game.getStrGoodsID());
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// All install notifications share the fixed id 999: it is posted again while games
			// remain and cancelled once the "show_install" list is empty.
			if (list1.size() > 0) {
				nm.notify(999, GameManager.getIns().getInstallNitify());
			} else {
				nm.cancel(999);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createDialogAboutHelp(Context con, final String msg, String tittle) {
		// Non-cancelable dialog whose only button has an empty handler; the click just dismisses
		// it through the default AlertDialog behaviour.
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(tittle).setMessage(msg).setCancelable(false)
				.setPositiveButton(AlderoApplication.getContext().getString(2131230756), new OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows no dialog; it posts the install of the downloaded package 500 ms later on a Handler
	 * bound to the calling thread's Looper, so it must run on a thread that has one, such as the
	 * main thread.
	 */
	private static void createDialogInstall(final Context con, final Game game) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String path = getDownFloderUrl(con) + "/" + game.getStrApkName();
				installApk(path, con);
			}
		}, 500);
	}

	/**
	 * After 500 ms, installs the package only if its goods id is still in the notification list,
	 * then reports what == 1 to the callback, drops the game from the "show_install" list and
	 * refreshes the shared notification.
	 */
	public static void createDialogSuccess(final Context con, final Game game, final Handler.Callback callback) {
		try {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;

					/** 通知已被删除时不再安装 */
					if (GameManager.getIns().getNotificationList().get(game.getStrGoodsID()) == null) {
						return;
					}
					String path = getDownFloderUrl(con) + "/" + game.getStrApkName();
					installApk(path, con);
					// The callback fires once installApk has only asked for the installer screen,
					// so what == 1 does not mean the installation finished.
					callback.handleMessage(msg);
					// The removal has to come before changeNotify, which counts the remaining
					// "show_install" games to choose the text or cancel the notification.
					GameManager.getIns().getGameList("show_install", null).remove(game);
					changeNotify(game, con);
					changeNotify(game, con);

					/** 应用打开状态下 通知去掉 */
					if (isMyAppFoucas(AlderoApplication.getContext())) {
						GameManager.getIns().getNotificationList().remove(game.getStrGoodsID());
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The update prompt cannot be cancelled. "立即更新" reports 1 to the listener, and the "直接运行"
	 * button, which reports 0, is added only when getIsMustUpdate() is 0. On a forced update,
	 * updating is therefore the only way out of the dialog.
	 */
	private static void createDialogUpdate(Context ctx, final Game game, final IOpenListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("新版本提示").setMessage(game.getAppInfo().getAppLabel() + "有版本更新，是否安装?\n" + game.getStrUpdateInfo())
				.setCancelable(false).setPositiveButton("立即更新", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.feedBack(1, game);
					}
				});
		if (LocalUser.getIns().getIsMustUpdate() == 0) {
			builder.setNegativeButton("直接运行", new OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					listener.feedBack(0, game);
				}
			});
		}
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public static void createDialogUpdate(Context con, final String msg) {
		// Shows the given message with one button that only dismisses the dialog; it cannot be
		// cancelled with back.
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle("更新信息：").setMessage(msg).setCancelable(false)
				.setPositiveButton(AlderoApplication.getContext().getString(2131230756), new OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Offers to install a downloaded new version from the download folder. The "以后再说" option
	 * exists only when updates are optional, and any exception while the dialog is built or shown
	 * is printed and swallowed.
	 */
	public static void createUpgreadDialogSuccess(final Context con, final Game game) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(con);
			builder.setTitle("下载成功").setMessage("新版本下载成功是否立即安装？").setCancelable(false)
					.setPositiveButton("安装", new OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String path = getDownFloderUrl(con) + "/" + game.getStrApkName();
							installApk(path, con);
						}
					});
			if (LocalUser.getIns().getIsMustUpdate() == 0) {
				builder.setNegativeButton("以后再说", new OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
			}
			final AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void delShortcut(Context context) {
		// Asks the launcher to remove the shortcut that matches the app label and its launch
		// intent. If the label lookup fails, the name extra is sent as null.
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		String title = null;
		try {
			final PackageManager pm = context.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		context.sendBroadcast(shortcut);
	}

	/**
	 * 递归删除文件或目录
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		// Depth-first: children are removed before their directory, because File.delete fails on a
		// non-empty directory. A path that is neither a file nor a directory is ignored, and
		// failed deletes are not reported.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
			file.delete();
		}
	}

	public static boolean deleteFile(String url) {
		// Returns true whenever the path existed, even if the delete call itself failed; a missing
		// path or an exception gives false.
		boolean islocal = false;
		try {
			File file = new File(url);
			if (file.exists()) {
				file.delete();
				islocal = true;
				file = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return islocal;
	}

	public static boolean fileIsExists(String pathName) {
		// Any exception during the check counts as "does not exist".
		try {
			File f = new File(pathName);
			if (f.exists()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static SpannableString formatExpression(Context con, String text) {
		// Parses the text as HTML with no image getter and a tag handler that ignores unknown
		// tags, then passes the spans through TextUtil.formatImage.
		Spanned temp = Html.fromHtml(text, null, new TagHandler() {
			@Override
			public void handleTag(boolean arg0, String arg1, Editable arg2, XMLReader arg3) {

			}
		});
		return TextUtil.formatImage(temp, con);
	}

	public static void formatExpression(Context con, String text, TextView view) {
		// Same parsing as the other overload, but any exception leaves the view showing the raw,
		// unformatted text.
		try {
			Spanned temp = Html.fromHtml(text, null, new TagHandler() {
				@Override
				public void handleTag(boolean arg0, String arg1, Editable arg2, XMLReader arg3) {

				}
			});
			view.setText(TextUtil.formatImage(temp, con));
		} catch (Exception ex) {
			view.setText(text);
		}
	}

	/**
	 * 获取应用程序安装包信息
	 * 
	 * @param context
	 * @param apkFilePath
	 * @param pkgName
	 * @return
	 */
	public static AppInfo getApkInfo(final Context context, final String apkFilePath, final String pkgName) {
		// Returns null for a missing file, for a name that does not end in ".apk" (in any letter
		// case), for an archive PackageManager cannot parse, and on any exception along the way.
		AppInfo info = null;
		File file = new File(apkFilePath);
		if (!file.exists() || !apkFilePath.toLowerCase().endsWith(".apk")) {
			return info;
		}

		try {
			String assetManagerString = "android.content.res.AssetManager";

			Object assetManager = null;

			Class<?> assetManagerClass = Class.forName(assetManagerString);

			// 实例化AssetManager
			assetManager = assetManagerClass.newInstance();
			Method assetMag_addAssetPathMethod = assetManagerClass.getDeclaredMethod("addAssetPath",
					new Class[] { String.class });

			final String CAN_PKGSourceFile_pathString = "android.content.res.Resources";
			Resources res = null;

			// 隐藏类PackageParser的构造方法在新系统上已不同, 改用PackageManager解析安装包
			PackageManager pm = context.getPackageManager();
			PackageInfo apkInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
			if (apkInfo == null || apkInfo.applicationInfo == null) {
				return info;
			}
			ApplicationInfo info_ = apkInfo.applicationInfo;

			// The archive is added to a separate AssetManager and wrapped in a Resources that uses
			// this device's display metrics and configuration. The icon and label ids from its
			// ApplicationInfo then resolve against the archive's own resources, not the app's.
			assetMag_addAssetPathMethod.invoke(assetManager, new Object[] { apkFilePath });

			Class<?> resourcesCls = Class.forName(CAN_PKGSourceFile_pathString);
			Constructor<?> resourcesCtor = resourcesCls.getConstructor(new Class[] { assetManagerClass,
					context.getResources().getDisplayMetrics().getClass(),
					context.getResources().getConfiguration().getClass() });

			res = (Resources) resourcesCtor.newInstance(assetManager,
					context.getResources().getDisplayMetrics(),
					context.getResources().getConfiguration());

			if (info_ != null) {
				info = new AppInfo();
				if (info_.icon != 0) {
					info.setAppIcon(res.getDrawable(info_.icon));
				}
				if (info_.labelRes != 0) {
					info.setAppLabel((String) res.getText(info_.labelRes));
				} else {
					// Without a label resource, the file name minus its last extension is used;
					// for example, "demo.v2.apk" gives "demo.v2".
					String name = file.getName();
					info.setAppLabel(name.substring(0, name.lastIndexOf(".")));
				}
				info.setPkgName(info_.packageName);
				// This versionCode comes from the parsed archive and is what matchApkAndVersion
				// compares against.
				info.setCurVersion(apkInfo.versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static boolean getAppState(String pkgName, Context context) {
		// True when PackageManager knows the package; any lookup exception, including not-found,
		// gives false.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(pkgName, 0);

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 获取对应的文件输出流地址
	 * 
	 * @param con
	 *            Context
	 * @param btApkName
	 *            名字
	 * @return 返回下载的文件输出流路径
	 * @throws FileNotFoundException
	 */
	public static OutputStream getCreatedFOS(Context con, String btApkName) throws FileNotFoundException {

		OutputStream fos = null;
		// With external storage mounted, the file goes into the download folder, and mkdir creates
		// only the last level of that folder. Otherwise it goes to the app's private files
		// directory through openFileOutput.
		if (isHaveSDCard()) { // 先判断存不存在存储卡 使用存储卡
			File f = new File(getDownFloderUrl(con));
			if (!f.exists()) {
				f.mkdir();
			}
			File temp = new File(f, btApkName);
			// Rejects names that resolve outside the folder, such as "../x.apk", by throwing
			// FileNotFoundException before any file is opened.
			if (!isInsideFolder(f, temp)) {
				throw new FileNotFoundException(temp.getPath());
			}
			fos = new FileOutputStream(temp);
		} else {
			fos = con.openFileOutput(btApkName, Context.MODE_WORLD_READABLE);
		}

		return fos;
	}

	private static boolean isInsideFolder(File dir, File file) {
		// Compares canonical paths, so ".", ".." and symbolic links are resolved first. The
		// separator is appended to the base so that "/a/b" does not accept "/a/bc/x". The folder
		// itself does not count as inside, and a canonicalisation failure gives false.
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private static Bitmap drawableToBitmap(Drawable d) {
		// A BitmapDrawable returns its own bitmap. Any other drawable is drawn into a new
		// ARGB_8888 bitmap of its intrinsic size, clamped to at least 1x1 because drawables
		// without a size report -1. Drawing also sets the drawable's bounds.
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}

	/**
	 * 返回日期
	 * 
	 * @param mills
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long mills) {
		// Times at least 14 whole days old are shown as a "yyyy-MM-dd" date; newer ones get
		// relative text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(new Date(mills));
		long curTime = System.currentTimeMillis();

		long chazhi = curTime - mills;
		// "day" holds whole hours and "days" whole days. A time 50 h 30 min ago gives day = 50 and
		// days = 2, so "2天前". 3 h 20 min gives "3小时前", 20 min gives "20分钟前", and under a minute
		// gives "刚刚". A future time makes every count zero or negative, so it also shows "刚刚".
		long day = chazhi / 3600000;
		long minute = (chazhi - 3600L * 1000 * day) / 60000;
		long days = day / 24;
		if (days < 14) {
			if (days > 0)
				dateStr = days + "天前";
			else if (day > 0)
				dateStr = day + "小时前";
			else
				dateStr = minute > 0 ? minute + "分钟前" : "刚刚";
		}

		return dateStr;
	}

	/**
	 * 得到设备上安装的非系统应用
	 * 
	 * @return
	 */
	public static List getDeviceApp(Context context, boolean isRefresh) {
		// Builds the list on the first call or when isRefresh is true, replacing the cached
		// instance; otherwise the cached list is returned. Packages with FLAG_SYSTEM and this app
		// itself are left out, and a label and icon are loaded for every remaining package.
		if (allappnameList == null || isRefresh) {

			PackageManager pckManager = context.getPackageManager();
			List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
			List<PackageInfo> appinfoList = new ArrayList<PackageInfo>();
			String packageName = context.getPackageName();
			for (PackageInfo pinfo : packageInfo) {
				if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					continue;
				}
				if (pinfo.packageName.equals(packageName)) {
					continue;
				}
				appinfoList.add(pinfo);
			}
			allappnameList = new ArrayList<AppInfo>();
			for (PackageInfo pinfo : appinfoList) {
				AppInfo info = new AppInfo();
				info.setAppLabel(pckManager.getApplicationLabel(pinfo.applicationInfo).toString());
				info.setPkgName(pinfo.applicationInfo.packageName);
				info.setAppIcon(pckManager.getApplicationIcon(pinfo.applicationInfo));
				Util.qprintln(info.getAppLabel() + "--- " + pinfo.applicationInfo.packageName);
				allappnameList.add(info);
			}
		}
		return allappnameList;
	}

	/**
	 * 首先使用sd卡 下载目录 如果sd不存在 使用机器默认文件存储目录
	 * 
	 * @param cont
	 * @return
	 */
	public static String getDownFloderUrl(Context cont) {
		String dir;
		// Storage is checked once and the result cached. Mounting or unmounting is not noticed
		// until release() clears urlString. A mounted card at "/storage/emulated/0" gives
		// "/storage/emulated/0/AldeRo".
		if (null != urlString) {
			return urlString;
		}
		if (isHaveSDCard()) {
			dir = Environment.getExternalStorageDirectory() + "/";
			urlString = dir + "AldeRo";

		} else {
			urlString = cont.getFilesDir().toString();
		}
		return urlString;
	}

	/**
	 * 获取手机根目录
	 * 
	 * @param cont
	 * @return
	 */
	public static String getRootFloder(Context cont) {

		// Same lazy caching as getDownFloderUrl, but the path is the bare storage root or the
		// private files directory, with no subfolder.
		if (null != rootUrlString) {
			return rootUrlString;
		}
		if (isHaveSDCard()) {
			rootUrlString = Environment.getExternalStorageDirectory().toString();
		} else {
			rootUrlString = cont.getFilesDir().toString();
		}
		return rootUrlString;
	}

	/**
	 * 返回标准的图片信息零时申明用
	 * 
	 * @param url
	 * @return
	 */
	public static String getStandarUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (url.indexOf("http://") == -1) {
			return "http://203.0.113.23:8085/AldeRoAndroid" + url;
		}
		return url;
	}

	/**
	 * 当前时间毫秒数
	 * 
	 * @return
	 */
	public static long getcurMM() {
		return System.currentTimeMillis();
	}

	/**
	 * 判断机器有无快捷方式
	 * 
	 * @param context
	 * @return
	 */
	private static boolean hasShortcut(Context context) {
		// Searches the launcher's favorites provider for a row titled with the app label; the
		// provider URI depends on whether the API level is below FROYO. A null cursor counts as no
		// shortcut.
		String title = null;
		try {
			final PackageManager pm = context.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		final String uriStr;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI = Uri.parse(uriStr);
		final Cursor c = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { title }, null);
		if (c != null && c.getCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param apkUrl
	 * @param con
	 */
	public static void installApk(String apkUrl, Context con) {
		if (!fileIsExists(apkUrl)) {
			return;
		}
		try {
			Intent i_now = new Intent(Intent.ACTION_VIEW);
			i_now.setDataAndType(Uri.parse("file://" + apkUrl), "application/vnd.android.package-archive");
			con.startActivity(i_now);
		} catch (Exception e) {
			// 不能安装时删除安装包
			deleteFile(apkUrl);
		}
	}

	public static boolean isHaveSDCard() {
		// Only MEDIA_MOUNTED counts as available, so read-only storage returns false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static boolean isMeself(User fans) {
		// Relies on User.equals against the local user; a null argument throws
		// NullPointerException.
		if (fans.equals(LocalUser.getIns().getUserMyself())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMyAppFoucas(Context context) {
		// Looks only at the most recent task, via getRunningTasks(1), and compares the package of
		// its top activity with a fixed package name.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		String activityName = taskInfos.get(0).topActivity.getPackageName();
		if (activityName.equals("com.dradelin.koohoo")) {
			return true;
		}
		return false;
	}

	/**
	 * 创建应用快捷方式
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void makeShortcut(Context context, String packageName) {
		// Resolves the package's first launcher activity and broadcasts an install-shortcut
		// request with its label and icon. An unknown package, or one with no launcher activity,
		// ends the method without a broadcast.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo app_info = null;
		try {
			app_info = pm.getPackageInfo(packageName, 0).applicationInfo;
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (app_info == null) {
			return;
		}
		String pkgPackageName = app_info.packageName;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(pkgPackageName);

		List<ResolveInfo> app_activity = context.getPackageManager().queryIntentActivities(mainIntent,
				PackageManager.GET_ACTIVITIES);
		if (app_activity.size() == 0) {
			return;
		}
		ResolveInfo info = app_activity.get(0);
		if (info != null) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, app_info.loadLabel(context.getPackageManager()));
			shortcut.putExtra("duplicate", false);

			String className = info.activityInfo.name;
			className = className.replace(pkgPackageName, "");
			ComponentName cn = new ComponentName(pkgPackageName, className);

			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setComponent(cn);

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			// The icon goes as a bitmap extra, so non-bitmap drawables such as vector or adaptive
			// icons are rasterised by drawableToBitmap first.
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON,
					drawableToBitmap(app_info.loadIcon(context.getPackageManager())));

			context.sendBroadcast(shortcut);
		}
	}

	/**
	 * 判断apk包的名字是否匹配
	 * 
	 * @param context
	 * @param apkFilePath
	 * @param pkgName
	 * @return
	 */
	public static boolean matchApk(Context context, String apkFilePath, String pkgName) {
		// True only when the archive parses and its package name equals pkgName exactly.
		AppInfo info = getApkInfo(context, apkFilePath, pkgName);
		if (info != null && info.getPkgName().equals(pkgName)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断报名和版本号是否匹配
	 * 
	 * @param context
	 * @param apkFilePath
	 * @param pkgName
	 * @param version
	 * @return
	 */
	public static boolean matchApkAndVersion(Context context, String apkFilePath, String pkgName, int version) {
		// Accepts archives whose versionCode is at least the required one; with a requirement of
		// 10, an archive with versionCode 12 passes and one with 9 fails.
		AppInfo info = getApkInfo(context, apkFilePath, pkgName);
		if (info != null && info.getPkgName().equals(pkgName) && info.getCurVersion() >= version) {
			return true;
		}
		return false;
	}

	/**
	 * 比较game所对应的最新版本和系统里已安装的版本，需要更新时弹出提示
	 * 
	 * @param cont
	 * @param game
	 * @return
	 */
	public static boolean matchVersion(Context cont, Game game, IOpenListener con) {
		// pkgNameInSystem writes the installed versionCode into the game before the comparison, so
		// getiVersion holds the device's version. For example, installed 5 and newest 7 shows the
		// dialog unless the "skip_update_<goodsId>" preference is true. The method returns true
		// only when the dialog was shown.
		if (pkgNameInSystem(cont, game.getAppInfo().getPkgName(), game)) {
			if (game.getiVersion() < game.getMostNewVersion()) {

				boolean isNoMore = ((AlderoApplication) AlderoApplication
						.getContext())
						.getAppPreferences()
						.getBoolean(
								new StringBuilder().append("skip_update_")
										.append(game.getStrGoodsID()).toString(), false);
				if (isNoMore) {
					return false;
				}
				createDialogUpdate(cont, game, con);
				return true;
			}
		}
		return false;
	}

	/**
	 * 预先测量View的大小
	 * 
	 * @param v
	 */
	public static void measureView(View v) {
		// Measures a view before layout so its size can be read early. Missing layout params
		// default to full width and wrap-content height.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The parent spec passed here is 0, which is mode UNSPECIFIED with size 0, so the width is
		// not limited by any parent.
		int w = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int childHeightSpec;
		// A fixed positive height is imposed exactly; match or wrap heights are measured
		// unspecified, so the content decides.
		if (lp.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		v.measure(w, childHeightSpec);
	}

	/**
	 * 打开应用<打开或者标识应用的存在性>
	 * 
	 * @param pkgName
	 * @param cont
	 * @param isSilent
	 *            是否安静的标识应用的存在或者真正打开应用
	 * @return
	 */
	private static boolean openApp(String pkgName, Context cont, boolean isSilent) {

		// Returns true whenever the package is installed and has a launcher activity; isSilent
		// only skips starting it. A package without a launcher activity makes it.next() throw, and
		// the catch turns that into false.
		PackageManager pm = cont.getPackageManager();
		PackageInfo packageinfo;
		try {
			packageinfo = pm.getPackageInfo(pkgName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageinfo.packageName);

			Iterator<ResolveInfo> it = pm.queryIntentActivities(resolveIntent, 0).iterator();
			ResolveInfo resol = it.next();

			if (resol != null && !isSilent) {
				String packagenam = resol.activityInfo.packageName;
				String classname = resol.activityInfo.name;

				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);

				// NEW_TASK lets this start from a context that is not an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.setComponent(new ComponentName(packagenam, classname));
				cont.startActivity(i);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在应用列表中匹配包名如果有对应的开启应用,返回状态能否在应用管理找到混存的Apk包
	 * 
	 * @param cont
	 * @return 4：打开应用/3：安装应用/2：其他
	 */
	public static int openMyApp(Context cont, Game game, boolean isSilence) {
		// The downloaded archive is checked only when openApp returns false. With isSilence true,
		// an installed app returns 4 without being started.
		if (!openApp(game.getAppInfo().getPkgName(), cont, isSilence)) {
			if (matchApk(cont, getDownFloderUrl(cont) + "/" + game.getStrApkName(), game.getAppInfo().getPkgName())) {
				createDialogInstall(cont, game);
				return 3;
			} else {
				return 2;
			}
		} else {
			return 4;
		}
	}

	/*
	 * 只匹配已下载的安装包，不打开应用。Returns: 3.安装 2.其他
	 */
	public static int openMyApp2(Context cont, Game game, boolean isSilence) {
		if (matchApk(cont, getDownFloderUrl(cont) + "/" + game.getStrApkName(), game.getAppInfo().getPkgName())) {
			createDialogInstall(cont, game);
			return 3;
		} else {
			return 2;
		}

	}

	/**
	 * 系统中是否有对应的包名
	 * 
	 * @param cont
	 * @param pkgName
	 * @return
	 */
	public static boolean pkgNameInSystem(Context cont, String pkgName) {
		// Any exception, including not-found, gives false.
		PackageManager pm = cont.getPackageManager();
		try {
			PackageInfo packageinfo = pm.getPackageInfo(pkgName, 0);
			if (packageinfo != null) {
				return true;
			}
		} catch (Exception e1) {
		}
		return false;

	}

	/**
	 * 得到包名对应的版本
	 * 
	 * @param cont
	 * @param pkgName
	 * @return
	 */
	public static boolean pkgNameInSystem(Context cont, String pkgName, Game game) {
		// Same check, but it also stores the installed versionCode into the game, the side effect
		// matchVersion depends on; on false the game is left unchanged.
		PackageManager pm = cont.getPackageManager();
		try {
			PackageInfo packageinfo = pm.getPackageInfo(pkgName, 0);
			if (packageinfo != null) {
				game.setiVersion(packageinfo.versionCode);
				return true;
			}
		} catch (Exception e1) {
		}
		return false;

	}

	/**
	 * 重置下载目录
	 */
	public static void release() {
		// Clears only the download-folder cache, so the next getDownFloderUrl checks storage
		// again; the storage-root cache stays.
		urlString = null;
	}

	/**
	 * 分享给好友
	 * 
	 * @param activity
	 * @param content
	 * @param title
	 */
	public static void share(Activity activity, String content, String title) {
		// Sends plain text with the fixed subject "分享"; title is used only as the chooser's
		// heading.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 判断网络状态，移动网络优先于wifi
	 */
	public static int testNet(Context context) {
		boolean is3G = false;
		boolean isWifi = false;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// wifi
		State state = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (State.CONNECTED == state) {
			isWifi = true;
		}
		// mobile 3G Data Network
		NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without mobile network info is treated as not connected on mobile.
		state = mobile != null ? mobile.getState() : State.UNKNOWN;
		if (State.CONNECTED == state) {
			is3G = true;
		}
		// Mobile is checked last and overwrites the Wi-Fi result: Wi-Fi only gives 1, both give 2,
		// neither gives 0.
		int back = NO_NET;
		if (isWifi) {
			back = WIFI_NET;
		}
		if (is3G) {
			back = GPRS_NET;
		}
		return back;
	}

	public static void unstallApp(String pkgName, Context context) {
		// Opens the system uninstall screen for the package; the user must confirm there.
		Uri packageURI = Uri.parse("package:" + pkgName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

	/**
	 * 通过包名得到程序信息
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static AppInfo usePkgGetAppInfo(Context context, String pkgName) {
		// Returns null for an unknown package; otherwise fills the label, package name, icon and
		// versionCode of the installed app.
		PackageManager pm = context.getPackageManager();
		AppInfo ai = new AppInfo();
		PackageInfo packageinfo = null;
		try {
			packageinfo = pm.getPackageInfo(pkgName, 0);
			ai.setAppLabel(pm.getApplicationLabel(packageinfo.applicationInfo).toString());
			ai.setPkgName(packageinfo.applicationInfo.packageName);
			ai.setAppIcon(pm.getApplicationIcon(packageinfo.applicationInfo));
			ai.setCurVersion(packageinfo.versionCode);
		} catch (Exception e1) {
			ai = null;
		}
		return ai;
	}

	/**
	 * Overwrites the user's sex, home town, current town and distance text with fixed values.
	 */
	public static void virtualData(User user) {
		user.setSex(0);
		user.setHometown("广东");
		user.setNowtown("广州");
		user.setJuli("1000米内");
	}
}
