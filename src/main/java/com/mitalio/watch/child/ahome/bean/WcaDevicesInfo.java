/*
 * Pairs a watch Guid with its display name, as shown in WcaDevicesAdapter rows.
 */
package com.mitalio.watch.child.ahome.bean;

public class WcaDevicesInfo {
    public String Guid;
    public String GuidName;

    public WcaDevicesInfo(String strGuid, String strGuidName) {
        this.Guid = strGuid;
        this.GuidName = strGuidName;
    }

}
