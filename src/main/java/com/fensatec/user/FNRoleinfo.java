/*
 * Plain holder of the entered role with public, mutable fields. The six-argument constructor
 * stores the text id and derives the numeric one from it; Level keeps its default. Reset returns
 * every field to its default.
 */
package com.fensatec.user;

import android.text.TextUtils;
import android.util.Log;

/**
 * The game role the player entered. RoleId is the numeric form of RoleIdStr (0 when it is not a number).
 */
public class FNRoleinfo {
    private static final String Tag = "FNRoleinfo";

    public int Level = 0;
    public int ZoneId = 0;
    public int RoleId = 0;
    public String RoleIdStr = "";
    public String Name = "";
    public String Uid = "";
    public boolean IsGs = false;
    public String Ext = "";

    public FNRoleinfo() {
    }

    public FNRoleinfo(int zoneId, String roleId, String name, boolean isGs, String uid, String ext) {
        this.ZoneId = zoneId;
        this.RoleIdStr = roleId;
        this.RoleId = parseRoleId(roleId);
        this.Name = name;
        this.IsGs = isGs;
        this.Uid = uid;
        this.Ext = ext;
    }

    /**
     * Null or empty text gives 0, and so does text that is not a decimal int or overflows one:
     * "42" gives 42, while "r1" and "2147483648" both give 0.
     */
    private static int parseRoleId(String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return 0;
        }
        try {
            return Integer.parseInt(roleId);
        } catch (NumberFormatException e) {
            Log.d(Tag, "roleId is not numeric:" + roleId);
            return 0;
        }
    }

    /**
     * Returns the text form, so an id such as "r1" survives here even though RoleId is 0.
     */
    public String getRoleId() {
        return RoleIdStr;
    }

    public void reset() {
        Level = 0;
        ZoneId = 0;
        RoleId = 0;
        RoleIdStr = "";
        Name = "";
        Uid = "";
        IsGs = false;
        Ext = "";
    }
}
