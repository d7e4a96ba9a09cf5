/*
 * Describes one bound device for display and local storage: database id, check code, Guid,
 * GuidCode, registration object, phone and image source, all strings with getters and setters. As
 * a LitePal DataSupport model it can be saved locally. DevicesInfoAdapter shows getImgs as the row
 * image, and GuidCode and Guid as the row's two text lines.
 */
package com.mitalio.watch.child.ahome.bean;

import org.litepal.crud.DataSupport;

public class DevicesInfo extends DataSupport{
    private String c_id;//数据库ID
    private String c_checkcode;
    private String  Guid;
    private String  GuidCode;
    private String  RegObject;
    private String  phone;
    private String imgs;

    /**
     * The empty constructor lets code build an instance first and fill it through the setters.
     */
    public DevicesInfo(){
    }
    /**
     * The arguments follow a different order from the fields: the check code comes last, after the
     * image.
     */
    public DevicesInfo(String strid, String strGuid, String strguidCode, String strregObject, String strPhone, String strImgs,String strcheck){
        this.c_id=strid;
        this.Guid=strGuid;
        this.GuidCode=strguidCode;
        this.RegObject=strregObject;
        this.phone=strPhone;
        this.imgs=strImgs;
        this.c_checkcode=strcheck;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_checkcode() {
        return c_checkcode;
    }

    public void setC_checkcode(String c_checkcode) {
        this.c_checkcode = c_checkcode;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getGuidCode() {
        return GuidCode;
    }

    public void setGuidCode(String guidCode) {
        GuidCode = guidCode;
    }

    public String getRegObject() {
        return RegObject;
    }

    public void setRegObject(String regObject) {
        RegObject = regObject;
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
