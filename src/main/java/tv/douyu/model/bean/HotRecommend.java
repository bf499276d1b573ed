/*
 * A Room with extra recommendation data: second-level category strings, positions, an online count
 * and two type strings, all behind plain accessors. Its only logic is equals. The cid2 and
 * cate2_name accessors override Room's, so they read and write this class's own fields instead.
 */
package tv.douyu.model.bean;

public class HotRecommend extends Room {

    private String cid2;

    private String cate2_name;

    private int rpos;

    private int position;

    private int online_num;

    private String recomType;

    private String ranktype;

    @Override
    public boolean equals(Object o)
    {
        // Equality rests only on hashCode(), which this class doesn't override. Any two
        // HotRecommend objects with the same hash code are equal whatever their fields hold, and a
        // Room that isn't a HotRecommend never equals one.
        return o instanceof HotRecommend && hashCode() == o.hashCode();
    }

    @Override
    public String getCate2_name()
    {
        return cate2_name;
    }

    @Override
    public String getCid2()
    {
        return cid2;
    }

    public int getOnline_num()
    {
        return online_num;
    }

    public int getPosition()
    {
        return position;
    }

    public String getRecomType()
    {
        return recomType;
    }

    public String getRanktype() {
        return ranktype;
    }

    public int getRpos()
    {
        return rpos;
    }

    @Override
    public void setCate2_name(String pCate2_name)
    {
        cate2_name = pCate2_name;
    }

    @Override
    public void setCid2(String pCid2)
    {
        cid2 = pCid2;
    }

    public void setOnline_num(int pOnline_num)
    {
        online_num = pOnline_num;
    }

    public void setPosition(int pPosition)
    {
        position = pPosition;
    }

    public void setRecomType(String pRecomType)
    {
        recomType = pRecomType;
    }

    public void setRanktype(String ranktype) {
        this.ranktype = ranktype;
    }

    public void setRpos(int pRpos)
    {
        rpos = pRpos;
    }
}
