/*
 * Popup with three linked wheels for choosing a province, city and district, filled from the
 * province_data.xml asset. The asset is parsed once in the constructor into name arrays and lookup
 * maps. The province wheel's selection picks the city list, and the city wheel's selection picks
 * the district list. Every wheel change, and the confirm button, sends message code 2 to the
 * caller's handler with a map of the current province, city and district names; confirming also
 * closes the popup.
 */
package com.ixletra.yihuiqianbao.view.popup;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.parser.AddressXmlHandler;
import com.ixletra.yihuiqianbao.models.CityModel;
import com.ixletra.yihuiqianbao.models.DistrictModel;
import com.ixletra.yihuiqianbao.models.ProvinceModel;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.view.wheel.OnWheelChangedListener;
import com.ixletra.yihuiqianbao.view.wheel.WheelView;
import com.ixletra.yihuiqianbao.view.wheel.adapters.ArrayWheelAdapter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressPickerPopup extends PopupWindow implements View.OnClickListener,
		OnWheelChangedListener {
	private View contentView;
	private Handler handler;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private Button confirmButton;
	private Context context;

	protected String[] provinces;
	/**
	 * Province name to its city names, built by loadAddressData.
	 */
	protected Map<String, String[]> provinceCities = new HashMap<String, String[]>();
	/**
	 * City name to its district names. It is keyed by name alone, so a city name that appears
	 * under two provinces keeps the later province's districts.
	 */
	protected Map<String, String[]> cityDistricts = new HashMap<String, String[]>();
	/**
	 * District name to zip code, also keyed by name alone, so a repeated district name keeps the
	 * last zip code read.
	 */
	protected Map<String, String> districtZipcodes = new HashMap<String, String>();
	protected String selectedProvince;
	protected String selectedCity;
	/**
	 * These start empty and are replaced by the first district of the first city once the asset
	 * parses.
	 */
	protected String selectedDistrict = "";
	protected String selectedZipcode = "";

	public AddressPickerPopup(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_wheel, null);
		findViews();
		bindListeners();
		// Runs before setContentView; it parses the asset and fills all three wheels.
		setupWheels();
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0x0BFFFFFF));
	}

	private void findViews() {
		provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);
		cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
		districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
		confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
	}

	private void bindListeners() {
		provinceWheel.addChangedListener(this);
		cityWheel.addChangedListener(this);
		districtWheel.addChangedListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * The province adapter is built once; the city and district adapters are rebuilt on each
	 * change.
	 */
	private void setupWheels() {
		loadAddressData();
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		updateCities();
		updateDistricts();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		} else if (wheel == districtWheel) {
			// The district name comes from the selected city's array at the new wheel index, and
			// its zip code is then looked up by that name.
			selectedDistrict = cityDistricts.get(selectedCity)[newValue];
			selectedZipcode = districtZipcodes.get(selectedDistrict);
		}
		// The province key is spelled provinc; receivers must read that key.
		Map<String, String> data = new HashMap<String, String>();
		data.put("provinc", selectedProvince);
		data.put("city", selectedCity);
		data.put("district", selectedDistrict);
		// Sent on every wheel change, not only on confirm, so the caller sees the selection as it
		// moves.
		handler.obtainMessage(2, data).sendToTarget();
	}

	/**
	 * Reads the city at the city wheel's index within the selected province and resets the
	 * district wheel to its first entry. When the city has no districts, a single empty entry is
	 * used instead.
	 */
	private void updateDistricts() {
		int pCurrent = cityWheel.getCurrentItem();
		selectedCity = provinceCities.get(selectedProvince)[pCurrent];
		String[] districts = cityDistricts.get(selectedCity);
		if (districts == null) {
			districts = new String[] { "" };
		}
		selectedDistrict = districts[0];
		ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(
				context, districts);
		districtWheel.setViewAdapter(districtAdapter);
		districtWheel.setCurrentItem(0);
	}

	/**
	 * Picks the province at the wheel's index and shows its cities, with a single empty entry as
	 * fallback. It then resets to the first city and cascades to the districts.
	 */
	private void updateCities() {
		int pCurrent = provinceWheel.getCurrentItem();
		selectedProvince = provinces[pCurrent];
		String[] cities = provinceCities.get(selectedProvince);
		if (cities == null) {
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
				context, cities);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is bound to this listener.
		switch (v.getId()) {
		case R.id.btn_confirm:
			confirm();
			break;
		}
	}

	private void confirm() {
		LogUtils.log("当前选中:" + selectedProvince + "," + selectedCity + ","
				+ selectedDistrict + "," + selectedZipcode);
		Map<String, String> data = new HashMap<String, String>();
		data.put("provinc", selectedProvince);
		data.put("city", selectedCity);
		data.put("district", selectedDistrict);
		handler.obtainMessage(2, data).sendToTarget();
		dismiss();
	}

	/*
	 * 解析省市区的XML数据
	 */
	protected void loadAddressData() {
		// Any exception or error while opening or parsing is printed and swallowed, leaving the
		// arrays and maps as far as they were filled.
		AssetManager am = context.getAssets(); // 获得该应用程序的assets
		try {
			InputStream is = am.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();

			AddressXmlHandler handler = new AddressXmlHandler();
			parser.parse(is, handler);
			is.close();
			List<ProvinceModel> provinceList = handler.getProvinces();

			// The initial selection is the first district of the first city of the first province,
			// together with its zip code.
			if (provinceList != null && !provinceList.isEmpty()) {
				selectedProvince = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					selectedCity = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0)
							.getDistrictList();
					selectedDistrict = districtList.get(0).getName();
					selectedZipcode = districtList.get(0).getZipcode();
				}
			}
			provinces = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				provinces[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cities = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cities[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j)
							.getDistrictList();
					String[] distrinctNameArray = new String[districtList
							.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList
							.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(
								districtList.get(k).getName(), districtList
										.get(k).getZipcode());
						// Each district's name goes into its city's name array, and its zip code
						// into the shared map.
						districtZipcodes.put(districtList.get(k).getName(),
								districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					cityDistricts.put(cities[j], distrinctNameArray);
				}
				provinceCities.put(provinceList.get(i).getName(), cities);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
