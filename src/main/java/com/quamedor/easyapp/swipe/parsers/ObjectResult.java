package com.quamedor.easyapp.swipe.parsers;

/**
 * One parsed answer: the server's flag, its message and the object it carries.
 */
public class ObjectResult<ITEM> {
    private int    flag;
    private String message;
    private ITEM   object;

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public ITEM getObject() {
        return object;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObject(ITEM object) {
        this.object = object;
    }
}
