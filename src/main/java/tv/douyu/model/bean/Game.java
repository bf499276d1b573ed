/*
 * Holds one game category as the server sends it: its cate_id, the name shown and the picture
 * source, each kept as a string.
 */
package tv.douyu.model.bean;

/**
 * A game category with its picture.
 */
public class Game {
    private String cate_id;
    private String game_name;
    private String game_src;

    public String getCate_id() { return cate_id; }
    public void setCate_id(String cate_id) { this.cate_id = cate_id; }
    public String getGame_name() { return game_name; }
    public void setGame_name(String game_name) { this.game_name = game_name; }
    public String getGame_src() { return game_src; }
    public void setGame_src(String game_src) { this.game_src = game_src; }
}
