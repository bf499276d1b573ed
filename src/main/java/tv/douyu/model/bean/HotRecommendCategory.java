/*
 * A Category that treats as equal any HotRecommendCategory with the same hashCode().
 */
package tv.douyu.model.bean;

public class HotRecommendCategory extends Category {
    @Override
    public boolean equals(Object o)
    {
        return o instanceof HotRecommendCategory && hashCode() == o.hashCode();
    }
}
