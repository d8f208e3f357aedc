package com.ss.android.evvidex.common.entity;

/**
 * A province, city or district of the address picker: its code (id), its name, and for cities
 * and districts the code of the region it belongs to. Rows of t_province, t_city and t_area.
 */
public class AddressBean {
    private Long key;
    private String id;
    private String name;
    private String code;

    public AddressBean() {
    }

    public AddressBean(Long key, String id, String name, String code) {
        this.key = key;
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The code of the province (for a city) or city (for a district) this region lies in. */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
