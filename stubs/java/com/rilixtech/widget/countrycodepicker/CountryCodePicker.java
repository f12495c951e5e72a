// Stand-in for CountryCodePicker (com.rilixtech, not served here): a view showing the selected
// country as "ISO +code"; a tap opens a list of countries to pick from. Calling codes come from
// libphonenumber, country names from java.util.Locale; the default country is the locale's.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private Country defaultCountry;
    private Country selectedCountry;
    private OnCountryChangeListener onCountryChangeListener;

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultCountry = countryForIso(Locale.getDefault().getCountry());
        if (defaultCountry == null) {
            defaultCountry = countryForIso("US");
        }
        setSelectedCountry(defaultCountry);
        setOnClickListener(v -> showCountryList());
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.onCountryChangeListener = listener;
    }

    public String getDefaultCountryCode() {
        return defaultCountry.getPhoneCode();
    }

    public String getDefaultCountryNameCode() {
        return defaultCountry.getIso();
    }

    /** Makes the country with this ISO code the default and selects it; an unknown code changes nothing. */
    public void setDefaultCountryUsingNameCodeAndApply(String countryIso) {
        Country country = countryForIso(countryIso);
        if (country != null) {
            defaultCountry = country;
            setSelectedCountry(country);
        }
    }

    /**
     * Makes the country with this calling code the default and selects it. The selected country is
     * kept when it has this code already (e.g. +1 is shared); otherwise the code's main country.
     */
    public void setDefaultCountryUsingPhoneCodeAndApply(int phoneCode) {
        Country country = selectedCountry != null && selectedCountry.getPhoneCode().equals(String.valueOf(phoneCode))
                ? selectedCountry
                : countryForIso(phoneNumberUtil.getRegionCodeForCountryCode(phoneCode));
        if (country != null) {
            defaultCountry = country;
            setSelectedCountry(country);
        }
    }

    private void setSelectedCountry(Country country) {
        selectedCountry = country;
        setText(country.getIso() + " +" + country.getPhoneCode());
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected(country);
        }
    }

    private Country countryForIso(String iso) {
        if (iso == null) {
            return null;
        }
        String region = iso.trim().toUpperCase(Locale.ROOT);
        int code = phoneNumberUtil.getCountryCodeForRegion(region);
        if (code == 0) {
            return null;
        }
        return new Country(region, String.valueOf(code), new Locale("", region).getDisplayCountry());
    }

    private void showCountryList() {
        List<Country> countries = new ArrayList<>();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            countries.add(countryForIso(region));
        }
        countries.sort(Comparator.comparing(Country::getName));
        String[] labels = new String[countries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = countries.get(i).getName() + " (+" + countries.get(i).getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> setSelectedCountry(countries.get(which)))
                .show();
    }
}
