/*
 * Holds one phone contact's details in public mutable fields, with nested holders for postal
 * addresses and instant-messaging profiles. Contacts order by name through compareTo, so
 * collections of them sort by name, and toString renders every field into one string.
 */
package com.bytedance.common.utility.android;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneContact implements Comparable<PhoneContact> {

    public String name;
    /**
     * Every list field starts empty rather than null, so callers can add entries directly; the
     * string fields and extra stay null until assigned.
     */
    public List<String> mobiles = new ArrayList<>();
    public String nickname;
    public String organization;
    public String note;
    public List<Address> address = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public List<Im> socialProfiles = new ArrayList<>();
    public List<String> email = new ArrayList<>();
    public JSONObject extra;

    public PhoneContact(String name) {
        this.name = name;
    }

    public PhoneContact() {
    }

    public static class Address {
        public String label;
        public String street;
        public String city;
        public String state;
        public String country;
        public String postalCode;
    }

    public static class Im {
        public String serviceName;
        public String username;
    }

    // Null names sort before non-null names.
    @Override
    public int compareTo(PhoneContact another) {
        // String.compareTo is case-sensitive, so "Zed" sorts before "adam"; a contact named "Bob"
        // against a null-named one returns 1.
        return this.name == null ? (another.name == null ? 0 : -1) : (another.name == null ? 1 : this.name.compareTo(another.name));
    }

    @Override
    public String toString() {
        // Address and Im do not override toString, so their entries print as class name plus hash
        // code.
        return "PhoneContact{" +
                "name='" + name + '\'' +
                ", mobiles=" + mobiles +
                ", nickname='" + nickname + '\'' +
                ", organization='" + organization + '\'' +
                ", note='" + note + '\'' +
                ", address=" + address +
                ", urls=" + urls +
                ", socialProfiles=" + socialProfiles +
                ", email=" + email +
                ", extra=" + extra +
                '}';
    }
}
