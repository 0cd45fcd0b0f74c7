/*
 * Holds one city record as strings (id, name, image, province, pinyin-style name and a sort key
 * idx), together with a scenic list that getMap parses into a map. Sorting uses compareTo, which
 * reads idx as an integer. Equality uses only cityId, and hashCode returns one constant, which
 * stays consistent with that. The constructor creates the map that getMap later fills, so getMap
 * depends on that map, or one passed to setMap, being in place.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CityData implements Serializable, Comparable<CityData> {
    private String cityId;

    private String cityName;

    private String cityImg;

    private String provinceId;

    private String provinceName;

    private String city_py;

    private long lastUpdateTimes;

    private String idx;
    private String threeScenic;
    /**
     * Created in the constructor and filled in place by getMap; setMap replaces it entirely.
     */
    private Map<String, String> map = null;


    /**
     * Defaults to false; only stored and returned here.
     */
    private boolean isLetterIndex = false;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    private String create_date;

    public CityData() {
        map = new HashMap<String, String>();
    }

    public boolean isLetterIndex() {
        return isLetterIndex;
    }

    public void setLetterIndex(boolean isLetterIndex) {
        this.isLetterIndex = isLetterIndex;
    }

    /**
     * Splits threeScenic on ';' and then each entry on '_', and stores the second part as the key
     * and the first as the value. For example "a_b;c_d" adds b->a and d->c. Entries with fewer
     * than two parts are skipped, and parts after the second are ignored. The map is filled in
     * place and never cleared, so entries from earlier threeScenic values remain and repeated
     * calls re-put the same keys. A null or blank threeScenic returns the map unchanged.
     */
    public Map<String, String> getMap() {
        // threeScenic holds entries "value_key" separated by ';'
        if (threeScenic != null && threeScenic.trim().length() != 0) {
            String[] scenic = threeScenic.split(";");
            for (String s : scenic) {
                String[] array = s.split("_");
                if (array.length >= 2) {
                    map.put(array[1], array[0]);
                }
            }
        }
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public String getThreeScenic() {
        return threeScenic;
    }

    public void setThreeScenic(String threeScenic) {
        this.threeScenic = threeScenic;
    }

    public long getLastUpdateTimes() {
        return lastUpdateTimes;
    }

    public void setLastUpdateTimes(long lastUpdateTimes) {
        this.lastUpdateTimes = lastUpdateTimes;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityImg() {
        return cityImg;
    }

    public void setCityImg(String cityImg) {
        this.cityImg = cityImg;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCity_py() {
        return city_py;
    }

    public void setCity_py(String city_py) {
        this.city_py = city_py;
    }

    @Override
    public String toString() {
        return "CityData [cityId=" + cityId + ", cityImg=" + cityImg + ", cityName=" + cityName + ", idx=" + idx
                + ", lastUpdateTimes=" + lastUpdateTimes + ", provinceId=" + provinceId + ", provinceName="
                + provinceName + "]";
    }

    @Override
    public int hashCode() {
        // Gives every instance the same hash, so any two cities that are equal by cityId also hash
        // alike.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Two cities are equal when both cityIds are null or the ids are equal strings; no other
        // field is compared.
        CityData other = (CityData) obj;
        if (cityId == null) {
            if (other.cityId != null) {
                return false;
            }
        } else if (!cityId.equals(other.cityId)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(CityData another) {
        // Parses both idx strings as ints and subtracts, so a smaller idx sorts first: "3" against
        // "5" gives -2. A null or non-numeric idx throws NumberFormatException.
        return Integer.parseInt((this.getIdx())) - Integer.parseInt(another.getIdx());
    }

}
