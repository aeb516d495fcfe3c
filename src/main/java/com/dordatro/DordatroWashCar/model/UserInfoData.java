/*
 * Plain holder for the user's account data, with get/set pairs for eleven fields and a toString.
 * No field is checked or derived.
 */
package com.dordatro.DordatroWashCar.model;

/**
 * The user as the server sends it; UserManager.saveUserInfo keeps each field but the password in SPUtils.
 */
public class UserInfoData {

    /**
     * create_time is a long kept as received; nothing here converts its unit.
     */
    private long create_time;
    private String head;
    private int id;
    private String nickname;
    private String openid;
    /**
     * orders and score are Strings, not numbers, so any arithmetic needs parsing by the caller.
     */
    private String orders;
    /**
     * password has a getter and setter like the other fields but is the one field that toString
     * leaves out.
     */
    private String password;
    private String score;
    private int state;
    private String username;
    /**
     * free is a plain int that defaults to 0 until set; nothing here limits its range.
     */
    private int free;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    @Override
    public String toString() {
        // Prints ten of the eleven fields in declaration order, skipping password, e.g.
        // UserInfoData [create_time=0, head=null, ...] for a fresh object.
        return "UserInfoData [create_time=" + create_time + ", head=" + head + ", id=" + id + ", nickname=" + nickname + ", openid=" + openid + ", orders=" + orders + ", score=" + score + ", state=" + state + ", username=" + username + ", free=" + free + "]";
    }

}
