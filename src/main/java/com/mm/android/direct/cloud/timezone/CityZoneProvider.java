/*
 * Builds city and time-zone lists from the city_list and zone_list string arrays, held by one
 * shared instance. Each city entry is split on "::" into a time zone followed by a name, with the
 * array index as its id; each zone takes its index and its text unchanged. Cities are parsed again
 * into the same list on every call, while zones are loaded once and cached. Both methods return
 * the internal lists themselves.
 */
package com.mm.android.direct.cloud.timezone;

import android.content.Context;

import com.mm.android.direct.indonesiaaceLite.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityZoneProvider implements Serializable {
    private static final CityZoneProvider instance = new CityZoneProvider();

    private CityZoneProvider() {

    }

    public static final CityZoneProvider getInstance() {
        return instance;
    }

    private List<CityItem> cities = new ArrayList<CityItem>();
    private List<ZoneItem> zones = new ArrayList<ZoneItem>();

    public List<CityItem> getCities(Context context) {
        // Clearing and refilling the same list means a list returned earlier changes under its
        // holder on the next call. Example: entry "A::B" at index 3 gives CityItem(3, "B", "A");
        // an entry without "::" makes cityInfo[1] throw ArrayIndexOutOfBoundsException.
        cities.clear();
        String[] cityArray = context.getResources().getStringArray(R.array.city_list);
        for (int i = 0; i < cityArray.length; i++) {
            String[] cityInfo = cityArray[i].split("::");
            CityItem cityItem = new CityItem(i, cityInfo[1], cityInfo[0]);
            cities.add(cityItem);
        }
        return cities;
    }

    public List<ZoneItem> getZones(Context context) {
        // The array is read only while the list is empty, so the resources of the first context
        // passed are used for every later call.
        if (zones.size() == 0) {
            String[] zoneArray = context.getResources().getStringArray(R.array.zone_list);
            for (int i = 0; i < zoneArray.length; i++) {
                ZoneItem zoneItem = new ZoneItem(i, zoneArray[i]);
                zones.add(zoneItem);
            }
        }
        return zones;
    }

    public static class CityItem implements Serializable {
        public int id;
        public String name;
        public String timeZone;

        public CityItem(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    '}';
        }
    }


    public static class ZoneItem implements Serializable {
        public int id;
        public String name;

        public ZoneItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
}
