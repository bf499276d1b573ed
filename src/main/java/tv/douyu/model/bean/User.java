/*
 * Holds the signed-in user's profile, with fields named after the JSON keys and filled through the
 * setters. Counts stay 0, and strings and the avatar stay null, until set. Readers should check
 * avatar before taking a URL from it.
 */
package tv.douyu.model.bean;

/**
 * The signed-in user as my_info sends it: balls are the user's yuwan, fins the followers, follows
 * the rooms followed.
 */
public class User {
    private int uid;
    private String username;
    private String nickname;
    /**
     * A nested object carrying the picture URLs in three sizes.
     */
    private Avatar avatar;
    private int balls;
    private int follows;
    private int fins;
    private String mobile_phone;

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public Avatar getAvatar() { return avatar; }
    public void setAvatar(Avatar avatar) { this.avatar = avatar; }
    public int getBalls() { return balls; }
    public void setBalls(int balls) { this.balls = balls; }
    public int getFollows() { return follows; }
    public void setFollows(int follows) { this.follows = follows; }
    public int getFins() { return fins; }
    public void setFins(int fins) { this.fins = fins; }
    public String getMobile_phone() { return mobile_phone; }
    public void setMobile_phone(String mobile_phone) { this.mobile_phone = mobile_phone; }
}
