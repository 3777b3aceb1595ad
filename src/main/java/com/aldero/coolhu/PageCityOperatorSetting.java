/*
 * Lets the user choose a province, a city and a card type from three spinners and stores the
 * choice in the "log" shared preferences. init creates the static UIHandler, opens DBSmsManager
 * and starts background tasks that parse the province and card arrays. Each task's onPostExecute
 * copies its results into the list its adapter shows, then posts a refresh message and a message
 * restoring the saved position. Selecting a province starts AsyncLoadCity, which does the same for
 * the city spinner. Confirm saves codes, names and positions and finishes; back finishes without
 * saving.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.aldero.convey.db.DBSmsManager;
import com.aldero.convey.db.manager.CityInfoManager;
import com.aldero.convey.util.T;
import com.aldero.flow.adapter.CardAdapter;
import com.aldero.flow.adapter.CityAdapter;
import com.aldero.flow.adapter.ProvinceAdapter;
import com.aldero.flow.bean.CardBean;
import com.aldero.flow.bean.CityBean;
import com.aldero.flow.bean.ProvinceBean;

import java.util.ArrayList;

public class PageCityOperatorSetting extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Message codes for UIHandler: the first three refresh an adapter after its list was refilled,
	 * the last three set a spinner's selection.
	 */
	private static final int REFURBISH_PROVINCES = 0x000003EB;
	private static final int REFURBISH_CITIES = 0x000003EC;
	private static final int REFURBISH_CARDS = 0x000003ED;

	private static final int REFURBISH_PROVINCES_POSITION = 0x000003EE;
	private static final int REFURBISH_CITIES_POSITION = 0x000003EF;
	private static final int REFURBISH_CARDS_POSITION = 0x000003F0;
	/**
	 * Static so the static loader tasks and getHandler can reach it; each run of init replaces it
	 * with a handler bound to the current activity.
	 */
	static UIHandler uiHandler = null;

	/**
	 * Static, so it keeps its value between instances; AsyncLoadCity reads provinceCode directly
	 * when it queries cities.
	 */
	static int provinceCode = -1;
	static int cityCode = -1;
	private static int operatorCode = -1;

	private SharedPreferences spLog = null;
	private SharedPreferences.Editor editorLog = null;

	Spinner spProvince = null;
	Spinner spCity = null;
	Spinner spCardType = null;
	private Button btnConfirm = null;
	private Button btnBack = null;

	ArrayList provinceList = null;
	ArrayList cityList = null;
	ArrayList cardList = null;

	ProvinceAdapter provinceAdapter = null;
	CityAdapter cityAdapter = null;
	CardAdapter cardAdapter = null;

	String cityName = null;
	private String operatorName = null;

	/**
	 * provincePosition, cityPosition and cardPosition start as the saved values;
	 * provinceCurrentPosition and cityCurrentPosition follow the live selection, and
	 * saveCityAndOperator writes those back. cardPosition serves both roles.
	 */
	private int provinceCurrentPosition = 0;
	int cityCurrentPosition = 0;
	private int cityPosition = 0;
	int cardPosition = 0;
	int provincePosition = 0;

	public static Handler getHandler() {
		return uiHandler;
	}

	private void init() {
		uiHandler = new UIHandler(this);
		spLog = getApplicationContext().getSharedPreferences(
				"log", Context.MODE_PRIVATE);
		editorLog = spLog.edit();
		DBSmsManager.init(this);
		initData();
	}

	/**
	 * initSetting must fill the saved positions before the loaders post their position messages,
	 * and the lists must exist before the adapters wrap them.
	 */
	private void initData() {
		provinceList = new ArrayList();
		cityList = new ArrayList();
		cardList = new ArrayList();

		initSetting();

		provinceAdapter = new ProvinceAdapter(this, provinceList);
		spProvince.setAdapter(provinceAdapter);
		spProvince.setPrompt("请选择省份");
		AsyncLoadProvince loadProvince = new AsyncLoadProvince(this);
		loadProvince.execute(R.array.province_code_name);

		cityPosition = spLog.getInt("cityPosition", 0);
		cityAdapter = new CityAdapter(this, cityList);
		spCity.setAdapter(cityAdapter);
		spCity.setPrompt("请选择城市");

		cardAdapter = new CardAdapter(this, cardList);
		spCardType.setAdapter(cardAdapter);
		spCardType.setPrompt("请选择卡型");

		AsyncLoadOperator loadOperator = new AsyncLoadOperator(this);
		loadOperator.execute(R.array.card_code_name);

		// Cities are loaded only from the province branch of onItemSelected, so the city spinner
		// fills after a province has been selected.
		initSpinnerListeners();
	}

	private void initListener() {
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	private void initSetting() {
		provincePosition = spLog
				.getInt("provincePosition", 0);
		cityPosition = spLog.getInt("cityPosition", 0);
		cardPosition = spLog.getInt("cardPosition", 0);
	}

	private void initSpinnerListeners() {
		spProvince.setOnItemSelectedListener(this);
		spCity.setOnItemSelectedListener(this);
		spCardType.setOnItemSelectedListener(this);
	}

	private void initViews() {
		spProvince = (Spinner) findViewById(R.id.city_operator_setting_province);
		spCity = (Spinner) findViewById(R.id.city_operator_setting_city);
		spCardType = (Spinner) findViewById(R.id.city_operator_setting_operator);
		btnConfirm = (Button) findViewById(R.id.city_operator_setting_confirm);
		btnBack = (Button)findViewById(R.id.page_title_setting_back);
		initListener();
	}

	/**
	 * Writes the current codes, names and positions that initSetting reads on the next visit;
	 * commit writes them before finish closes the screen.
	 */
	private void saveCityAndOperator() {
		// save city name and code
		editorLog.putInt("provinceCode", provinceCode);
		editorLog.putInt("cityCode", cityCode);
		editorLog.putString("cityName", cityName);
		// save operator name and code
		editorLog.putInt("operatorCode", operatorCode);
		editorLog.putString("operatorName", operatorName);

		// save position
		editorLog.putInt("provincePosition",
				provinceCurrentPosition);
		editorLog.putInt("cityPosition",
				cityCurrentPosition);
		editorLog.putInt("cardPosition", cardPosition);

		editorLog.commit();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_operator_setting_confirm:
			saveCityAndOperator();
			break;
		case R.id.page_title_setting_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_operator_setting_2);
		// initViews must run first, because init hands adapters to the spinners it looks up.
		initViews();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		provinceList.clear();
		cityList.clear();
		cardList.clear();
	}

	@Override
	public void onItemSelected(AdapterView view, View arg1, int position,
			long arg3) {
		switch (view.getId()) {
		case R.id.city_operator_setting_province:
			// position indexes provinceList directly, so this relies on the adapter showing that
			// list in the same order.
			provinceCode = ((ProvinceBean) provinceList.get(position)).provinceCode;
			// 当前点击的省份
			provinceCurrentPosition = position;
			// The saved city is kept only while the province is still the saved one; e.g. with
			// saved province 3 and city 5, picking province 4 resets the city to 0, and going back
			// to 3 restores 5.
			if (provincePosition != provinceCurrentPosition) {
				cityCurrentPosition = 0;
			} else {
				cityCurrentPosition = cityPosition;
			}
			// 根据选中的省份，更新城市列表
			AsyncLoadCity loadCity = new AsyncLoadCity(this);
			// AsyncLoadCity uses the static provinceCode set above rather than this argument.
			loadCity.execute(provinceCode);
			break;
		case R.id.city_operator_setting_city:
			cityCurrentPosition = position;
			// The city list can be empty between loads; the index is still recorded, but the code
			// and name keep their earlier values.
			if (cityList.size() > 0) {
				cityCode = ((CityBean) cityList.get(position)).cityCode;
				cityName = ((CityBean) cityList.get(position)).cityName;
			}
			break;
		case R.id.city_operator_setting_operator:
			// This also replaces the saved card position, which REFURBISH_CARDS_POSITION reads.
			cardPosition = position;
			operatorCode = ((CardBean) cardList.get(position)).cardCode;
			operatorName = ((CardBean) cardList.get(position)).cardName;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// init also runs from onCreate, so a fresh start goes through it twice, and each resume
		// rebuilds the handler, lists and adapters and reloads all data.
		init();
	}

	/**
	 * Created in init on the main thread and holding the activity it was made for; each case acts
	 * on that activity's adapters or spinners.
	 */
	@SuppressLint("HandlerLeak")
	static class UIHandler extends Handler {

		final PageCityOperatorSetting setting;

		UIHandler(PageCityOperatorSetting setting) {
			this.setting = setting;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFURBISH_PROVINCES:
				setting.provinceAdapter.notifyDataSetChanged();
				break;
			case REFURBISH_CITIES:
				// When no cities were loaded, the adapter is not notified.
				if (setting.cityList.size() > 0) {
					setting.cityAdapter.notifyDataSetChanged();
				}
				break;
			case REFURBISH_CARDS:
				setting.cardAdapter.notifyDataSetChanged();
				break;
			case REFURBISH_PROVINCES_POSITION:
				setting.spProvince.setSelection(setting.provincePosition);
				break;
			case REFURBISH_CITIES_POSITION:
				T.error("", "------ REFURBISH_CITIES_POSITION");
				if (setting.cityList != null && setting.cityList.size() > 0) {
					// Sets code and name to the city being selected, in case setSelection raises no
					// selection event. If it does, onItemSelected overwrites them.
					int cityIndex = setting.cityCurrentPosition < setting.cityList.size()
							? setting.cityCurrentPosition : 0;
					cityCode = ((CityBean) setting.cityList.get(cityIndex)).cityCode;
					setting.cityName = ((CityBean) setting.cityList.get(cityIndex)).cityName;
					setting.spCity.setSelection(setting.cityCurrentPosition);
				}
				break;
			case REFURBISH_CARDS_POSITION:
				setting.spCardType.setSelection(setting.cardPosition);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads each "code,name" entry of the province array off the main thread; an entry without a
	 * comma or with a non-numeric code makes the task throw.
	 */
	static class AsyncLoadProvince extends AsyncTask<Integer, Integer, Void> {

		final PageCityOperatorSetting setting;
		// The spinner shows setting.provinceList itself, so the entries are read into this list
		// and handed over in onPostExecute.
		final ArrayList provinces = new ArrayList();

		AsyncLoadProvince(PageCityOperatorSetting setting) {
			this.setting = setting;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			String[] provinceCodeAndNames = setting.getResources()
					.getStringArray(R.array.province_code_name);
			for (String string : provinceCodeAndNames) {
				String[] cn = string.split(",");
				ProvinceBean provinceBean = new ProvinceBean();
				provinceBean.provinceCode = Integer.parseInt(cn[0]);
				provinceBean.provinceName = cn[1];
				provinces.add(provinceBean);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Refilling the same list object keeps the adapter attached to it; the refresh message
			// goes first, so the spinner has its rows when the selection is set.
			setting.provinceList.clear();
			setting.provinceList.addAll(provinces);
			uiHandler.sendEmptyMessage(REFURBISH_PROVINCES);
			uiHandler.sendEmptyMessage(REFURBISH_PROVINCES_POSITION);
		};

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		};
	};

	/**
	 * Fills its own list with the cities of the static provinceCode through CityInfoManager, off
	 * the main thread.
	 */
	static class AsyncLoadCity extends AsyncTask<Integer, Integer, Void> {
		final PageCityOperatorSetting setting;
		// The spinner shows setting.cityList itself, so the cities are read into this list and
		// handed over in onPostExecute.
		final ArrayList cities = new ArrayList();

		AsyncLoadCity(PageCityOperatorSetting setting) {
			this.setting = setting;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			CityInfoManager.getCitiesByProvinceCode(provinceCode,
					cities);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setting.cityList.clear();
			setting.cityList.addAll(cities);
			// The position message comes after the refresh, so it applies the saved or reset index
			// that onItemSelected chose.
			uiHandler.sendEmptyMessage(REFURBISH_CITIES);
			uiHandler.sendEmptyMessage(REFURBISH_CITIES_POSITION);
		};

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		};
	};

	/**
	 * Parses the card array in the same "code,name" format as the province loader; a malformed
	 * entry throws in the same way.
	 */
	static class AsyncLoadOperator extends AsyncTask<Integer, Integer, Void> {
		final PageCityOperatorSetting setting;
		// The spinner shows setting.cardList itself, so the entries are read into this list and
		// handed over in onPostExecute.
		final ArrayList cards = new ArrayList();

		AsyncLoadOperator(PageCityOperatorSetting setting) {
			this.setting = setting;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			String[] cardCodeAndNames = setting.getResources()
					.getStringArray(R.array.card_code_name);
			for (String string : cardCodeAndNames) {
				String[] cn = string.split(",");
				CardBean cardBean = new CardBean();
				cardBean.cardCode = Integer.parseInt(cn[0]);
				cardBean.cardName = cn[1];
				cards.add(cardBean);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setting.cardList.clear();
			// As with the provinces, the adapter's own list is refilled and refreshed before its
			// saved position is restored.
			setting.cardList.addAll(cards);
			uiHandler.sendEmptyMessage(REFURBISH_CARDS);
			uiHandler.sendEmptyMessage(REFURBISH_CARDS_POSITION);
		};

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		};
	};

}
