/*
 * Maps a card-type code to its table, queries that table for the city and turns the first matching
 * row into an SmsBean. Unknown card codes return null before any query runs.
 */
package com.aldero.convey.db.manager;

import android.database.Cursor;

import com.aldero.convey.db.DBSmsManager;
import com.aldero.convey.db.table.TabelCard;
import com.aldero.flow.bean.SmsBean;

/**
 * The operator's data-query SMS for a city and SIM card type, from sms.db (DBSmsManager.init must
 * have run). The card codes are those of R.array.card_code_name.
 */
public class SmsInfoManager {

	/** 卡型代码 (card_code_name): code / 10000 - 1 is the table's place in TabelCard */
	private static final int CARD_MZONE = 10000;
	private static final int CARD_GSM = 20000;
	private static final int CARD_TELECOM = 30000;
	private static final int CARD_UNICOM_TWO = 40000;
	private static final int CARD_UNICOM_THREE = 50000;
	private static final int CARD_EASYOWN = 60000;

	/**
	 * Only the six codes below map to a table. Anything else, for example 30001, gives null, while
	 * 30000 gives TABLE_TELECOM.
	 */
	private static String getTableByCardType(int cardType) {
		switch (cardType) {
		case CARD_GSM:
			return TabelCard.TABLE_GSM;
		case CARD_MZONE:
			return TabelCard.TABLE_MZONE;
		case CARD_EASYOWN:
			return TabelCard.TABLE_EASYOWN;
		case CARD_UNICOM_TWO:
			return TabelCard.TABLE_UNICOM_TWO;
		case CARD_UNICOM_THREE:
			return TabelCard.TABLE_UNICOM_THREE;
		case CARD_TELECOM:
			return TabelCard.TABLE_TELECOM;
		default:
			return null;
		}
	}

	/** 没有该城市/卡型的指令时返回null */
	public static SmsBean getSmsByCityCodeAndCardType(int cityCode, int cardType) {
		String table = getTableByCardType(cardType);
		if (table == null) {
			return null;
		}
		SmsBean smsBean = null;
		// The city code is bound as a string argument to the selection. The query sets no order,
		// so when several rows match, the database decides which comes first.
		Cursor cursor = DBSmsManager.query(table, new String[] { TabelCard.CITY_CODE,
				TabelCard.NUMBER, TabelCard.INSTRUCTIONS, TabelCard.IS_DEFAULT, TabelCard.KEY_TOTAL,
				TabelCard.KEY_USED, TabelCard.KEY_LEFT }, TabelCard.CITY_CODE + "=?",
				new String[] { String.valueOf(cityCode) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				smsBean = new SmsBean();
				// The indexes follow the projection order; number and isDefault are read as ints
				// and the key fields as strings.
				smsBean.cityCode = cursor.getInt(0);
				smsBean.number = cursor.getInt(1);
				smsBean.instructions = cursor.getString(2);
				smsBean.isDefault = cursor.getInt(3);
				smsBean.keyTotal = cursor.getString(4);
				smsBean.keyUsed = cursor.getString(5);
				smsBean.keyLeft = cursor.getString(6);
			}
			cursor.close();
		}
		return smsBean;
	}
}
