/*
 * Getter and setter holder for one device's record, all kept as strings: the table row id,
 * hardware code, SIM phone number, a position string and a call mode. Because it extends LitePal's
 * DataSupport, instances can be saved to and read from the local database.
 */
package com.mitalio.watch.child.ahome.bean;

import org.litepal.crud.DataSupport;

public class ClientBaseGetInfo extends DataSupport {
    private String m_id;// 数据表序列ID
    private String hwcode;// 设备唯一编号
    private String simphonenumber;// 手机号码
    private String position;
    private String callmode;

    public String getCallmode() {
        return callmode;
    }

    public void setCallmode(String callmode) {
        this.callmode = callmode;
    }

    public String getSimphonenumber() {
        return simphonenumber;
    }

    public void setSimphonenumber(String simphonenumber) {
        this.simphonenumber = simphonenumber;
    }

    public String getHwcode() {
        return hwcode;
    }

    public void setHwcode(String hwcode) {
        this.hwcode = hwcode;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
