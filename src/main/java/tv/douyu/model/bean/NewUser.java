package tv.douyu.model.bean;

/**
 * What unionLogin sends back (error -4) for a third-party account that has no account here yet.
 */
public class NewUser {
    private String union_id;
    private String avatar;

    public String getUnion_id() { return union_id; }
    public void setUnion_id(String union_id) { this.union_id = union_id; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
