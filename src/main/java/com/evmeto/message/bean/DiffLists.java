package com.evmeto.message.bean;

import java.util.List;

/**
 * 用于比较两个列表的不同, 包括删除的和新增的
 */

public class DiffLists<T> {
    public List<T> deleteList;   //property 'a' have but property 'b' don't
    public List<T> addList;      //property 'b' have but property 'a' don't

    /**
     * Both lists are stored as given, with no copy and no null check.
     */
    public DiffLists(List<T> deleteList, List<T> addList) {
        this.deleteList = deleteList;
        this.addList = addList;
    }
}
