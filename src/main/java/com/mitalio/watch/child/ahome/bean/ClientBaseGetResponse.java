/*
 * Wraps a device-info reply: a status flag and a message, both strings, plus the list of
 * ClientBaseGetInfo records that the reply carries.
 */
package com.mitalio.watch.child.ahome.bean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ClientBaseGetResponse extends DataSupport{
    private String FLAG;// 返回手表信息时的成功状态
    private String MSG;// 返回手表信息时的成功消息
    private List<ClientBaseGetInfo> list;

    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String fLAG) {
        FLAG = fLAG;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String mSG) {
        MSG = mSG;
    }

    public List<ClientBaseGetInfo> getList() {
        return list;
    }

    /**
     * Stores the given list itself, so the caller and this object share the same list.
     */
    public void setList(List<ClientBaseGetInfo> list) {
        this.list = list;
    }

}
