package com.quamedor.easyapp.swipe.parsers;

import java.util.List;

/**
 * One parsed list answer: the server's flag, its message and the items it carries.
 */
public class ListResult<ITEM> {
    private int        flag;
    private String     message;
    private List<ITEM> list;

    public int getFlag() {
        return flag;
    }

    public List<ITEM> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setList(List<ITEM> list) {
        this.list = list;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
