/*
 * Response holding a site avatar record; its inner classes pair a site id with tiny, middle and
 * big logo strings, and none of them is Serializable.
 */
package com.ss.android.evvidex.entity;

public class UserResultEntity extends BaseEntity{

    public class UserAvatarEntity {
        public String site_id;
        public LogoEntity logo;
    }

    public class LogoEntity {
        public String tiny;
        public String middle;
        public String big;
    }

    public UserAvatarEntity site;
}
