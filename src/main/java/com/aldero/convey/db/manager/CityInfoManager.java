/*
 * Reads a province's cities from the city table and appends them to the caller's list.
 */
package com.aldero.convey.db.manager;

import android.database.Cursor;

import com.aldero.constants.AlderoApplication;
import com.aldero.convey.db.DBCityManager;
import com.aldero.convey.db.table.TabelCity;
import com.aldero.flow.bean.CityBean;

import java.util.ArrayList;

/**
 * Cities of table t_city in sms.db.
 */
public class CityInfoManager {

	/** 将省份的城市(CityBean,按城市代码排序)加入cities */
	public static void getCitiesByProvinceCode(int provinceCode, ArrayList cities) {
		// sms.db 未打开时先打开
		if (DBCityManager.getSQLiteDatabase() == null) {
			DBCityManager.init(AlderoApplication.getContext());
		}
		Cursor cursor = DBCityManager.query(TabelCity.TABLE_NAME, new String[] {
				TabelCity.CITY_NAME, TabelCity.CITY_CODE, TabelCity.PROVINCE_CODE },
				TabelCity.PROVINCE_CODE + "=?", new String[] { String.valueOf(provinceCode) },
				TabelCity.CITY_CODE);
		// A null cursor leaves the list unchanged; cities is appended to, not cleared, so a reused
		// list keeps its old entries.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityBean cityBean = new CityBean();
				// The indexes follow the projection order: name, city code, province code.
				cityBean.cityName = cursor.getString(0);
				cityBean.cityCode = cursor.getInt(1);
				cityBean.provinceCode = cursor.getInt(2);
				cities.add(cityBean);
			}
			cursor.close();
		}
	}
}
