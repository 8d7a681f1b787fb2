/*
 * Province / city / county picker over the area list the app keeps in area_we.json (area.json
 * when that is missing). It starts on the names given to the Builder and reports the three names
 * and then the three ids of the choice.
 */
package com.zentevex.october.view.region_selection;

import android.content.Context;
import android.text.TextUtils;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.zentevex.october.request.area.Area2;
import com.zentevex.october.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private final Builder builder;
    private OnCityItemClickListener listener;
    /**
     * The list starts empty, so when no area file can be read the wheels get a blank entry and
     * confirming reports nothing.
     */
    private List<Area2.Province> provinces = new ArrayList<>();
    private NumberPicker provinceWheel, cityWheel, districtWheel;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // area_we.json is read first, and area.json only when that read gives an empty result.
        String json = FileUtils.readFileData(builder.context, "area_we.json");
        if (TextUtils.isEmpty(json)) json = FileUtils.readFileData(builder.context, "area.json");
        // Gson maps the JSON onto Area2.ResponseModel. A model without an area list leaves
        // provinces empty.
        Area2.ResponseModel model = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Area2.ResponseModel.class);
        if (model != null && model.area != null) provinces = model.area;

        PickerPopup popup = new PickerPopup(builder, new PickerPopup.Listener() {
            @Override
            public void onConfirm() {
                // Nothing is reported without a listener or without provinces.
                if (listener == null || provinces.isEmpty()) return;
                Area2.Province province = provinces.get(provinceWheel.getValue());
                // item gives null when the province has no city list or the wheel index is past
                // its end. The missing names and ids are then sent as "".
                Area2.City city = item(province.city, cityWheel.getValue());
                Area2.County county = city == null ? null : item(city.county, districtWheel.getValue());
                // Six strings in this order: province, city and county names, then province, city
                // and county ids.
                listener.onSelected(province.name, city == null ? "" : city.name, county == null ? "" : county.name,
                        province.id, city == null ? "" : city.id, county == null ? "" : county.id);
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
        // The wheels must exist before the calls below, which read provinceWheel and cityWheel.
        // The order of addWheel gives their left-to-right order.
        provinceWheel = popup.addWheel();
        cityWheel = popup.addWheel();
        districtWheel = popup.addWheel();

        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) names[i] = provinces.get(i).name;
        // indexOf gives 0 for a name it cannot find, so an empty or unknown Builder province
        // starts on the first province.
        PickerPopup.setValues(provinceWheel, names, PickerPopup.indexOf(names, builder.province), builder.provinceCyclic);
        // The Builder's city and district names count only for this first fill. Later refills pass
        // "" and start at the first entry.
        fillCities(builder.city, builder.district);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province refills the cities, and through fillCities the counties, both
                // turned to their first entry.
                fillCities("", "");
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts("");
            }
        });
        popup.show();
    }

    private void fillCities(String cityName, String districtName) {
        // The province is read from the wheel, so provinceWheel must already hold its values.
        List<Area2.City> cities = provinces.isEmpty() ? null : provinces.get(provinceWheel.getValue()).city;
        String[] names = new String[cities == null ? 0 : cities.size()];
        for (int i = 0; i < names.length; i++) names[i] = cities.get(i).name;
        PickerPopup.setValues(cityWheel, names, PickerPopup.indexOf(names, cityName), builder.cityCyclic);
        // The counties are always refilled after the cities, so the third wheel never keeps the
        // previous city's counties.
        fillDistricts(districtName);
    }

    private void fillDistricts(String districtName) {
        // item returns null when the city wheel shows only the blank entry of a province without
        // cities.
        Area2.City city = provinces.isEmpty() ? null : item(provinces.get(provinceWheel.getValue()).city, cityWheel.getValue());
        List<Area2.County> counties = city == null ? null : city.county;
        String[] names = new String[counties == null ? 0 : counties.size()];
        for (int i = 0; i < names.length; i++) names[i] = counties.get(i).name;
        PickerPopup.setValues(districtWheel, names, PickerPopup.indexOf(names, districtName), builder.districtCyclic);
    }

    private static <T> T item(List<T> list, int index) {
        // Only the upper bound is checked, since wheel values start at 0.
        return list == null || index >= list.size() ? null : list.get(index);
    }

    public static class Builder extends PickerPopup.Builder<Builder> {
        /**
         * With the default "" names, indexOf starts every wheel at index 0.
         */
        private String province = "", city = "", district = "";
        private boolean cityCyclic, districtCyclic;

        public Builder(Context context) {
            super(context);
            // The default title is set here, and title() from the base Builder can still replace
            // it.
            title = "选择地区";
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder cityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        public Builder districtCyclic(boolean districtCyclic) {
            this.districtCyclic = districtCyclic;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }
}
