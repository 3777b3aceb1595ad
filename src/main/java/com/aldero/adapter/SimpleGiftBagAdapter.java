/*
 * Lists the gift packs of one game; each row shows the pack's name, a button that fetches a serial
 * number, and an icon that shares the pack as text. Fetching runs off the main thread in the
 * nested GetSerialNumber AsyncTask. The adapter keeps the running task in getSerailNumber, so
 * further taps are ignored until onPostExecute clears it. While the task runs, a non-cancelable
 * spinner dialog stays up. onPostExecute dismisses it, then turns the integer result into a
 * clipboard copy, a message or a jump to the login page.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.model.FisherGift;
import com.aldero.model.GiftBagGame;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.util.ArrayList;

public class SimpleGiftBagAdapter extends BaseAdapter {

    private GiftBagGame game = null;
    /**
     * Public, and getData returns it as is, so callers share the very list the adapter draws from.
     */
    public ArrayList fisherGifts = null;
    Activity mActivity = null;

    private ViewHolder viewHolder = null;
    /**
     * Set when a fetch starts and cleared in onPostExecute; while it is non-null, further fetch
     * requests are dropped.
     */
    GetSerialNumber getSerailNumber = null;

    /**
     * Created anew by showDialog on each fetch and kept so that showWaitForGetSerailNumber(false)
     * can dismiss it.
     */
    private ProgressDialog progressDialog = null;
    private static final int PROGRESS_DIALOG = 0;

    public SimpleGiftBagAdapter(Activity activity, GiftBagGame game, ArrayList fisherGifts) {
        this.mActivity = activity;
        this.game = game;
        this.fisherGifts = fisherGifts;
    }

    public static class ViewHolder {
        TextView tvGiftBagName = null;
        Button btnGetGiftBag = null;
        ImageView ivShareGiftBag = null;
    }

    @Override
    public int getCount() {
        return fisherGifts.size();
    }

    public ArrayList getData() {
        return fisherGifts;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (fisherGifts == null) {
            object = null;
        } else {
            int count = fisherGifts.size();
            // A position past the end is clamped to the last item, e.g. with 3 gifts position 5
            // returns index 2; the position > 0 check leaves position 0 to the direct get.
            if (position >= count && position > 0) {
                object = fisherGifts.get(count - 1);
            } else {
                object = fisherGifts.get(position);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_gift_bag_simple, null);
            viewHolder = new ViewHolder();
            viewHolder.tvGiftBagName = (TextView) convertView.findViewById(R.id.tvGiftBagName);
            viewHolder.btnGetGiftBag = (Button) convertView.findViewById(R.id.btnGetGiftBag);

            viewHolder.ivShareGiftBag = (ImageView) convertView.findViewById(R.id.ivShareGiftBag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so both click listeners capture this row's gift; they are replaced on each bind
        // because a recycled view keeps its old listeners.
        final FisherGift item = (FisherGift) getItem(position);
        viewHolder.tvGiftBagName.setText(item.getStrGiftName());
        viewHolder.btnGetGiftBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuteGetSerialNumber(item);
            }
        });

        viewHolder.ivShareGiftBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGiftBag(item);
            }
        });
        return convertView;
    }

    final void shareGiftBag(FisherGift item) {
        // Builds the shared text from the game name, the gift name and a fixed download link, then
        // passes it to Tool.share along with a title string.
        String sharingSt = "我刚抢了“" + game.gameName + "”的“" + item.getStrGiftName() + "”,给你也发一下！这里礼包都免费的，你也下载试一下吧！" + "http://download.example/gift";
        Tool.share(mActivity, sharingSt, "分享礼包");
    }

    final void excuteGetSerialNumber(FisherGift item) {
        // A tap while a fetch is pending does nothing and shows no message.
        if (getSerailNumber == null) {
            getSerailNumber = new GetSerialNumber(this, item);
            // executeOnExecutor exists from API 11, one level above GINGERBREAD_MR1, so newer
            // devices run on the app's ThreadPool executor and older ones fall back to execute.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                getSerailNumber.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
            } else {
                getSerailNumber.execute((Void) null);
            }
            // The dialog can be shown after starting the task because onPostExecute is posted to
            // the main thread and cannot run before this method returns.
            showWaitForGetSerailNumber(true);
        }
    }

    /**
     * Static, so it reaches the adapter only through the explicit adapter field rather than a
     * hidden outer reference.
     */
    static class GetSerialNumber extends AsyncTask<Void, Void, Integer> {

        FisherGift fisherGift = null;
        final SimpleGiftBagAdapter adapter;

        public GetSerialNumber(SimpleGiftBagAdapter simpleGiftBagAdapter, FisherGift item) {
            this.adapter = simpleGiftBagAdapter;
            this.fisherGift = item;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a worker thread and returns the status code that onPostExecute switches on.
            return HttpTool.getGiftSerialNumber(fisherGift);
        }

        @Override
        protected void onPostExecute(Integer value) {
            // Cleared first so that the next tap can start a new fetch whatever the result.
            adapter.getSerailNumber = null;
            adapter.showWaitForGetSerailNumber(false);
            switch (value) {
                case 1: {
                    // Result 1 copies the gift's password to the clipboard and shows a message,
                    // but only when a password is present; otherwise nothing appears.
                    if (fisherGift.getStrGiftPassWord() != null) {
                        Util.markText(adapter.mActivity, "获取礼包礼品号复制成功");
                        ClipboardManager clip = (ClipboardManager) adapter.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(fisherGift.getStrGiftPassWord());
                    }
                    break;
                }
                case 3: {
                    Util.markText(adapter.mActivity, "礼包数量不足");
                    break;
                }
                case 9: {
                    Util.markText(adapter.mActivity, "您已经领取过礼包");
                    break;
                }
                // Result 100 opens the login page rather than showing a message.
                case 100: {
                    PageUtil.jump2Login(adapter.mActivity);
                    break;
                }
                // Any other code, including unlisted ones, shows a generic failure message.
                default: {
                    Util.markText(adapter.mActivity, "获取新手礼包失败");
                    break;
                }
            }
        }
    }

    /**
     * Only PROGRESS_DIALOG is handled; any other id returns null, and the only caller never passes
     * one.
     */
    private Dialog showDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG:
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot back out of the wait; the dialog goes away
                // only when the task completes.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("提交中");
                return progressDialog;
        }
        return null;
    }

    final void showWaitForGetSerailNumber(boolean isDoing) {
        if (isDoing) {
            showDialog(PROGRESS_DIALOG).show();
        } else {
            // Null only if no dialog has been shown yet.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void refreshData(ArrayList fisherGifts) {
        this.fisherGifts = fisherGifts;
        this.notifyDataSetChanged();
    }
}
