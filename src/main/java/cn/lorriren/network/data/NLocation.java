package cn.lorriren.network.data;

import cn.lorriren.domain.core.entity.Location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The place the server resolved for one location hash.
 */
public class NLocation extends NData {
    @SerializedName("country") public String country;
    @SerializedName("province") public String province;
    @SerializedName("city") public String city;
    @SerializedName("district") public String district;
    @SerializedName("street") public String street;
    @SerializedName("business") public List<String> business;

    public Location toLocation(String id) {
        return new Location(id, country, province, city, district, street, business);
    }
}
