/*
 * Builds a province → city → district tree from address XML through SAX callbacks. startElement
 * opens a new model for each element, and endElement attaches it to its enclosing model. The
 * current-province, current-city and current-district fields are the shared state between the two,
 * so districts must close inside their city and cities inside their province. Text content is
 * ignored; names and zip codes come from attributes.
 */
package com.ixletra.yihuiqianbao.parser;

import com.ixletra.yihuiqianbao.models.CityModel;
import com.ixletra.yihuiqianbao.models.DistrictModel;
import com.ixletra.yihuiqianbao.models.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	ProvinceModel currentProvince            = new ProvinceModel();
	CityModel currentCity                    = new CityModel();
	DistrictModel currentDistrict            = new DistrictModel();


	/**
	 * Returns the live list, which is complete only once parsing has ended.
	 */
	public List<ProvinceModel> getProvinces(){
		return provinces;
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("district")) {

			currentCity.getDistrictList().add(currentDistrict);
		} else if (qName.equals("city")) {

			currentProvince.getCityList().add(currentCity);
		}
		else if (qName.equals("province")) {
			provinces.add(currentProvince);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// Nothing to do when the document starts
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Create a new model for each province, city or district element

		if(qName.equals("province")){
			currentProvince = new ProvinceModel();
			// Attributes are read by position: the first is the name and, for a district, the
			// second is the zip code, so their order in the XML matters.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCityList(new ArrayList<CityModel>());
		}else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			currentDistrict.setZipcode(attributes.getValue(1));
		}
	}
}
