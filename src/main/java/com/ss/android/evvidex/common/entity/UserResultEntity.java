/*
 * Response body whose site field holds a site id and a logo in tiny, middle and big variants.
 */
package com.ss.android.evvidex.common.entity;

public class UserResultEntity extends BaseEntity {

    public UserAvatarEntity site;

    public class UserAvatarEntity {
        public String site_id;
        public LogoEntity logo;
    }

    public class LogoEntity {
        public String tiny;
        public String middle;
        public String big;
    }
}
