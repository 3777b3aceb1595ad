/*
 * Handles the CLOSE_DIALOG message for RankMainFragment: it writes a guide record with true under
 * the fragment's guideName, then dismisses the fragment's custom dialog if one is set.
 */
package com.aldero.fragment;

import android.os.Handler;
import android.os.Message;

import com.aldero.data.NewcomerGuideRecord;

class UIHandler extends Handler {
    final RankMainFragment rankFragment;

    UIHandler(RankMainFragment rankFragment) {
        this.rankFragment = rankFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RankMainFragment.CLOSE_DIALOG: {
                NewcomerGuideRecord.writeGuideRecord(rankFragment.getActivity(), true, rankFragment.guideName);
                if(rankFragment.customDialog!= null){
                    rankFragment.customDialog.dismiss();
                }
                break;
            }
        }
    }
}
