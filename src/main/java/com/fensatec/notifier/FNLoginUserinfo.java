package com.fensatec.notifier;

/**
 * The signed-in user handed to the game after a login, built from FNUserinfo.
 */
public class FNLoginUserinfo {
    public String Uid = "";
    public String Token = "";
    public int LoginType = 0;
    public String Nick = "";

    @Override
    public String toString() {
        return "FNLoginUserinfo{Uid=" + Uid + ", LoginType=" + LoginType + ", Nick=" + Nick + "}";
    }
}
