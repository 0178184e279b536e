package com.mm.android.direct.gdmssphone.model;

import java.util.List;
import java.util.Map;

public interface CountrySelectRepository {
    /**
     * get all countries from xml
     * @return empty list if there is no data
     */
    List<Map<String, String>> getCountryList();

    /**
     * find the followed country name by country value
     * @param value country value
     * @return empty string if no country has this value
     */
    String findNameByValue(String value);

    /**
     * Drops device logins and session state. The id is passed to the country save and the relay
     * setup.
     */
    void handleLogout(String deviceId);
}
