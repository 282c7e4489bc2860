// Stands in for cn.qqtheme.framework.picker.AddressPicker of the AndroidPicker library, which is
// not served here: a dialog with one wheel for the province, one for the city and, unless hidden,
// one for the county, reporting the pick to its listener. Views are built in code.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {

    /** Receives the picked entries; county is null when the county wheel is hidden. */
    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity mActivity;
    private final List<Province> mProvinces;
    private boolean mShadowVisible = true;
    private boolean mHideCounty;
    private int mProvinceIndex;
    private int mCityIndex;
    private int mCountyIndex;
    private OnAddressPickListener mListener;

    private NumberPicker mProvinceWheel;
    private NumberPicker mCityWheel;
    private NumberPicker mCountyWheel;

    public AddressPicker(Activity activity, List<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces;
    }

    /** Whether the screen behind the dialog is dimmed. */
    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
    }

    /**
     * Whether the wheels shrink their text to fit long names. The platform wheels used here keep
     * their own text size, which is what the app asks for (false).
     */
    public void setTextSizeAutoFit(boolean autoFit) {
    }

    public void setHideCounty(boolean hide) {
        mHideCounty = hide;
    }

    /** Starts the wheels on these names; a name that is not found leaves its wheel at the top. */
    public void setSelectedItem(String province, String city, String county) {
        mProvinceIndex = Math.max(0, indexOfProvince(province));
        mCityIndex = Math.max(0, indexOfCity(cities(mProvinceIndex), city));
        mCountyIndex = Math.max(0, indexOfCounty(counties(mProvinceIndex, mCityIndex), county));
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);

        mProvinceWheel = addWheel(wheels);
        mCityWheel = addWheel(wheels);
        if (!mHideCounty) {
            mCountyWheel = addWheel(wheels);
        }

        List<String> provinceNames = new ArrayList<>();
        for (Province p : mProvinces) {
            provinceNames.add(p.getAreaName());
        }
        fill(mProvinceWheel, provinceNames, mProvinceIndex);
        fillCities();

        mProvinceWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mProvinceIndex = newVal;
            mCityIndex = 0;
            mCountyIndex = 0;
            fillCities();
        });
        mCityWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mCityIndex = newVal;
            mCountyIndex = 0;
            fillCounties();
        });
        if (mCountyWheel != null) {
            mCountyWheel.setOnValueChangedListener((picker, oldVal, newVal) -> mCountyIndex = newVal);
        }

        // The library's picker is a popup docked at the bottom of the screen, with its own cancel
        // and confirm bar. This one is a plain AlertDialog, and only its positive button delivers
        // the pick.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> deliver())
                .create();
        dialog.show();
        if (!mShadowVisible) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void deliver() {
        if (mListener == null || mProvinces.isEmpty()) {
            return;
        }
        Province province = mProvinces.get(mProvinceIndex);
        List<City> cities = cities(mProvinceIndex);
        City city = cities.isEmpty() ? null : cities.get(mCityIndex);
        County county = null;
        if (!mHideCounty) {
            List<County> counties = counties(mProvinceIndex, mCityIndex);
            county = counties.isEmpty() ? null : counties.get(mCountyIndex);
        }
        mListener.onAddressPicked(province, city, county);
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(mActivity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        for (City c : cities(mProvinceIndex)) {
            names.add(c.getAreaName());
        }
        fill(mCityWheel, names, mCityIndex);
        fillCounties();
    }

    private void fillCounties() {
        if (mCountyWheel == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (County c : counties(mProvinceIndex, mCityIndex)) {
            names.add(c.getAreaName());
        }
        fill(mCountyWheel, names, mCountyIndex);
    }

    /** Puts names on the wheel (one blank entry when there are none) and selects index. */
    private static void fill(NumberPicker wheel, List<String> names, int index) {
        String[] values = names.isEmpty() ? new String[]{""} : names.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.min(index, values.length - 1));
    }

    private List<City> cities(int provinceIndex) {
        if (provinceIndex >= mProvinces.size() || mProvinces.get(provinceIndex).getCities() == null) {
            return new ArrayList<>();
        }
        return mProvinces.get(provinceIndex).getCities();
    }

    private List<County> counties(int provinceIndex, int cityIndex) {
        List<City> cities = cities(provinceIndex);
        if (cityIndex >= cities.size() || cities.get(cityIndex).getCounties() == null) {
            return new ArrayList<>();
        }
        return cities.get(cityIndex).getCounties();
    }

    private int indexOfProvince(String name) {
        for (int i = 0; i < mProvinces.size(); i++) {
            if (mProvinces.get(i).getAreaName() != null && mProvinces.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfCity(List<City> cities, String name) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getAreaName() != null && cities.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfCounty(List<County> counties, String name) {
        for (int i = 0; i < counties.size(); i++) {
            if (counties.get(i).getAreaName() != null && counties.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
