/*
 * Carries one game role's account, server, level, currency and token details as strings for the
 * event-reporting calls. The static create factory copies fixed map keys into the fields through
 * the setters. Any key missing from the map leaves its field null. That includes money, which
 * starts as "0" but is overwritten by whatever the map holds. jh_channel is never filled by create
 * and can only be set through its setter.
 */
package com.norteria.sdkpubliclib.cps;

import java.util.HashMap;

/**
 * 为安全起见与敏感数据关联的结构体参数建议加密
 */

public class RoleParameter {

    /**
     * Filled from the "uid" key, separate from user_id, which create reads from "user_id".
     */
    public String uID;

    public String appkey;

    public String roleid;

    public String rolename;

    public String serverid;

    public String servername;

    /**
     * Held as a string here, while roleUpgradeEvent takes the new level separately as an int.
     */
    public String level;

    public String guild;
    // 虚拟币
    public String money = "0";

    public String accessToken;

    private String user_id;

    private String jh_channel;

    // vip 等级
    private String vip_level;
    // 服务器创建时间
    private String serverCreatedTime;
    // 转生等级
    private String turn_level;

    /**
     * Callers must use these exact key spellings: all are lower case except "Server_created_at". A
     * null map throws NullPointerException at the first get. Extra keys in the map are ignored.
     */
    public static RoleParameter create(HashMap<String, String> roleMap) {
        RoleParameter roleParameter = new RoleParameter();

        roleParameter.setuID(roleMap.get("uid"));

        roleParameter.setUser_id(roleMap.get("user_id"));

        roleParameter.setAppkey(roleMap.get("appkey"));

        roleParameter.setRoleid(roleMap.get("role_id"));

        roleParameter.setRolename(roleMap.get("role_name"));

        roleParameter.setServerid(roleMap.get("server_id"));

        roleParameter.setServername(roleMap.get("server_name"));

        roleParameter.setLevel(roleMap.get("level"));

        roleParameter.setGuild(roleMap.get("guild"));

        roleParameter.setMoney(roleMap.get("money"));

        roleParameter.setAccessToken(roleMap.get("access_token"));

        roleParameter.setVip_level(roleMap.get("vip_level"));

        // This key begins with a capital S, unlike every other key read in create, so a lower-case
        // "server_created_at" is not picked up.
        roleParameter.setServerCreatedTime(roleMap.get("Server_created_at"));

        roleParameter.setTurn_level(roleMap.get("turn_level"));

        return roleParameter;
    }

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getJh_channel() {
        return jh_channel;
    }

    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getServerCreatedTime() {
        return serverCreatedTime;
    }

    public void setServerCreatedTime(String serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public String getTurn_level() {
        return turn_level;
    }

    public void setTurn_level(String turn_level) {
        this.turn_level = turn_level;
    }
}
