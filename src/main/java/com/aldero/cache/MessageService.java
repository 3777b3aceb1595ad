/*
 * Stores private messages and their per-conversation summary rows with ORMLite DAOs from one
 * CacheDatabaseHelper, held by a single shared instance. Reads return new Vectors, which are empty
 * on failure. saveMessageItem writes each item and then folds it into the conversation's
 * MessageRecord through saveMessageRecord, which decides the unread count and whether the item
 * becomes the latest one. Every filter binds its values through SelectArg instead of putting them
 * into the SQL text, and SQLExceptions are logged, never thrown to callers.
 */
package com.aldero.cache;

import android.content.Context;

import com.aldero.model.LocalUser;
import com.aldero.model.MessageItem;
import com.aldero.model.MessageRecord;
import com.aldero.model.MessageSource;
import com.aldero.util.Logger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 本地私信存储：私信条目 (MessageItem) 和每个会话的最新一条 (MessageRecord)，都存放在
 * CacheDatabaseHelper 的 aldero.db 中。一个会话即 (currentUserid, otherUserid) 这一对。
 * 工作线程和页面都会调用，所以每次访问都持有本实例的锁。
 */
public class MessageService {

    private static final String TAG = MessageService.class.getSimpleName();

    /**
     * Created by the first getInstance and kept for the process; later calls ignore their context.
     */
    private static MessageService mInstance = null;

    private CacheDatabaseHelper mDataHelper;

    private MessageService(Context context) {
        mDataHelper = OpenHelperManager.getHelper(context.getApplicationContext(),
                CacheDatabaseHelper.class);
    }

    /**
     * Synchronized on the class so two threads cannot create two instances.
     */
    public synchronized static MessageService getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new MessageService(context);
        }
        return mInstance;
    }

    /**
     * 当前用户的全部会话，最新的在前。没有存储或查询失败时为空（不为 null）。
     */
    public synchronized Vector<MessageRecord> getMessageRecords(String currentUserId) {
        Vector<MessageRecord> records = new Vector<MessageRecord>();
        try {
            Dao recordDao = mDataHelper.getMessageRecordDao();
            QueryBuilder queryBuilder = recordDao.queryBuilder();
            queryBuilder.where().eq("currentUserid", new SelectArg(currentUserId));
            records.addAll(recordDao.query(queryBuilder.prepare()));
            Collections.sort(records);
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
        return records;
    }

    /**
     * 一个会话的全部私信，按时间先后排列。
     */
    public synchronized Vector<MessageItem> getMessageItems(String currentUserId, String otherUserId) {
        Vector<MessageItem> items = new Vector<MessageItem>();
        try {
            Dao itemDao = mDataHelper.getMessageItemDao();
            QueryBuilder queryBuilder = itemDao.queryBuilder();
            // Rows with the same time fall back to id order, so their order stays stable between
            // reads.
            queryBuilder.orderBy("time", true).orderBy("id", true);
            queryBuilder.where().eq("currentUserid", new SelectArg(currentUserId)).and()
                    .eq("otherUserid", new SelectArg(otherUserId));
            items.addAll(itemDao.query(queryBuilder.prepare()));
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
        return items;
    }

    /**
     * 保存私信，并更新各自会话的最新一条。已存过的私信（id 已设置）原地更新；更新的私信成为会话的
     * 最新一条，每条新存的未读私信使会话的未读数加一。
     */
    public synchronized void saveMessageItem(Vector<MessageItem> items) {
        try {
            Dao itemDao = mDataHelper.getMessageItemDao();
            for (MessageItem item : items) {
                // Read before the save, because saving a new item sets its id, which
                // saveMessageRecord then stores as the record's item key; checked afterwards,
                // every item would look already stored.
                boolean isNew = item.id == 0;
                itemDao.createOrUpdate(item);
                // An SQLException here ends the loop: items after the failing one are not saved,
                // while earlier ones stay.
                saveMessageRecord(item, isNew);
            }
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
    }

    /**
     * 删除一个会话及其全部私信。
     */
    public synchronized void deleteMessageRecord(MessageRecord record) {
        try {
            DeleteBuilder itemDelete = mDataHelper.getMessageItemDao().deleteBuilder();
            itemDelete.where().eq("currentUserid", new SelectArg(record.getCurrentUserid())).and()
                    .eq("otherUserid", new SelectArg(record.getOtherUserid()));
            // Both deletes match on the same user pair, items first and then the record.
            itemDelete.delete();

            DeleteBuilder recordDelete = mDataHelper.getMessageRecordDao().deleteBuilder();
            recordDelete.where().eq("currentUserid", new SelectArg(record.getCurrentUserid())).and()
                    .eq("otherUserid", new SelectArg(record.getOtherUserid()));
            recordDelete.delete();
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
    }

    /**
     * 删除一条私信（聊天页长按删除）。会话记录保留它的最新一条。
     */
    public synchronized void deleteMessageItem(MessageItem item) {
        try {
            // ORMLite matches the row by the item's id, so the item must have been saved or read
            // from the store.
            mDataHelper.getMessageItemDao().delete(item);
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
    }

    private void saveMessageRecord(MessageItem item, boolean isNew) throws SQLException {
        Dao recordDao = mDataHelper.getMessageRecordDao();
        QueryBuilder queryBuilder = recordDao.queryBuilder();
        queryBuilder.where().eq("currentUserid", new SelectArg(item.getCurrentUserid())).and()
                .eq("otherUserid", new SelectArg(item.getOtherUserid()));
        // Only the first matching record is read and updated.
        List list = recordDao.query(queryBuilder.prepare());

        MessageRecord record;
        if (list.isEmpty()) {
            record = new MessageRecord();
            record.setCurrentUserid(item.getCurrentUserid());
            record.setOtherUserid(item.getOtherUserid());
        } else {
            record = (MessageRecord) list.get(0);
        }
        // Counted even when the item is older than the record's latest: an unread item at time 900
        // on a record at 1000 adds one but changes nothing else.
        if (isNew && !item.isRead()) {
            record.setUnReadCount(record.getUnReadCount() + 1);
        }
        // 只有更新的私信才成为会话的最新一条
        if (list.isEmpty() || item.getTime() >= record.getLastestTime()) {
            // An item with the same time also takes over, so item time 1000 on a record at 1000
            // replaces it; a newly made record always takes the item's fields.
            record.setChatUsername(item.getOtherUsername());
            record.setTargetUrl(item.getOtherPortraitUrl());
            record.setNewMsgContent(item.getContent());
            record.setNewMsgTime(item.getTime());
            // The sender shown is the local nickname only for own messages while logged in;
            // otherwise it is the other user's name.
            if (item.getMsgSource() == MessageSource.SELF && LocalUser.isLogin()) {
                record.setNewMsgUsername(LocalUser.getIns().getNickName());
            } else {
                record.setNewMsgUsername(item.getOtherUsername());
            }
            record.setSend(item.isSend());
            record.setMsgType(item.getMsgType());
            record.setMsgSource(item.getMsgSource());
            // item.id is already set here, because saveMessageItem saved the item before this
            // call.
            record.setMessageItemkeyId(item.id);
            record.setMsgid(item.getMessageId());
            record.setLastestTime(item.getTime());
            record.setMsgCategory(item.getMsgCategory());
        }
        recordDao.createOrUpdate(record);
    }
}
