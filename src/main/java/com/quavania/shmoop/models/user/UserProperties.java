/*
 * Holds a user's profile, login and sync settings as public fields, all initialized by the
 * constructor. It implements Serializable, so instances can be written with Java serialization,
 * and the fixed serialVersionUID keeps copies written earlier readable as long as later changes
 * stay compatible.
 */
package com.quavania.shmoop.models.user;

import android.os.Build;

import java.io.Serializable;

public class UserProperties implements Serializable {
    public String _id;
    public String about_me;
    public String accessToken;
    public String bgm;
    public String country;
    public String country_code;
    public String device_information;
    public int join_way;
    public int level;
    public String master_user_id;
    public String mysql_user_id;
    public String name;
    public String obj_user_id;
    public String profile_picture;
    public String replace_sync_id;
    public String school;
    public String sound;
    public String sync_book;
    public String sync_id;
    public String sync_time;
    public String social_user_id;
    public String username;
    /**
     * Fixed rather than computed, so adding methods does not make stored copies unreadable.
     */
    private static final long serialVersionUID = -778862313498333712L;

    /**
     * Every String field starts non-null: most are empty, the sync fields and replace_sync_id are
     * "0", sound and bgm are "1", and level and join_way are 1.
     */
    public UserProperties() {
        this.level = 1;
        this.mysql_user_id = "";
        this.username = "";
        this.name = "";
        this.profile_picture = "";
        this.country_code = "";
        this.country = "";
        this.school = "";
        this.about_me = "";
        this.master_user_id = "";
        this.join_way = 1;
        this.social_user_id = "";
        this.accessToken = "";
        this.obj_user_id = "";
        this._id = "";
        // Built from android.os.Build: manufacturer "maker", device "d1" and release "R1" give
        // "MAKER d1 (Android R1)".
        this.device_information = Build.MANUFACTURER.toString().toUpperCase() + " " + Build.DEVICE.toString() + " (Android " + Build.VERSION.RELEASE + ")";
        this.sync_id = "0";
        this.sync_book = "0";
        this.sync_time = "0";
        this.sound = "1";
        this.bgm = "1";
        this.replace_sync_id = "0";
    }

    public String toString() {
        // Lists only the id, username and token fields; every other field is left out.
        return "mysql_user_id: " + this.mysql_user_id + " username: " + this.username + " accessToken: " + this.accessToken;
    }
}
