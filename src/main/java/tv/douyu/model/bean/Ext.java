package tv.douyu.model.bean;

import java.io.Serializable;

/**
 * Empty base for ext payloads; being Serializable lets Dot serialize its e field.
 */
public class Ext implements Serializable{

    /**
     *  ["其他扩展静态数据"或"其他的扩展静态数据"]
     *   [企业数据]
     *   [宿主信息]
     *   [终端数据]
     *   [应用（app）数据]
     *   [页面数据]
     */
}
