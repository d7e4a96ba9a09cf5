/*
 * LitePal model holding a single string setting, b_url, behind a getter and a setter.
 */
package com.mitalio.watch.child.ahome.bean;

import org.litepal.crud.DataSupport;

public class ConfigsInfo extends DataSupport {
    private String b_url;


    public String getB_url() {
        return b_url;
    }

    public void setB_url(String b_url) {
        this.b_url = b_url;
    }
}
