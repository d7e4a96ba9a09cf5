/*
 * Holds one note record that BabyNotesDB reads from the cloud, as a LitePal DataSupport model with
 * public string fields.
 */
package com.mitalio.watch.child.ahome.bean;

import org.litepal.crud.DataSupport;

public class BabyNotesInfo extends DataSupport {

    public String p_id;
    public String Gu_id;
    public String u_name;
    public String p_content;
    public String p_captions;
    public String p_date;

    /**
     * The fifth argument, named p_img, is stored in p_captions.
     */
    public BabyNotesInfo(String p_id, String Gu_id, String u_name, String p_content, String p_img, String p_date) {
        this.p_id = p_id;
        this.Gu_id = Gu_id;
        this.u_name = u_name;
        this.p_content = p_content;
        this.p_captions = p_img;
        this.p_date = p_date;
    }
}
