/*
 * Represents one contact on a black or family list, built from field values, from a fixed 152-byte
 * record, or from a Parcel. The byte constructor also reads a command id and modify type. The
 * Parcel path carries only GUID, name, number, type and upload flag, so the command fields and
 * selection flag are lost when the object is passed through a Parcel.
 */
package com.mitalio.guard.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitalio.ahome.utils.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//联系人信息
public class ContactsInfo implements Parcelable{
	
	public static final String PAR_ARRAY_KEY = "com.mitalio.guard.phone.bean.FamilyContactsInfo";
	public static final String BLACK_PAR_ARRAY_KEY = "com.mitalio.guard.phone.bean.BlackContactsInfo";
	
	public static final int CONTACTS_TYPE_BLACK = 1;		//黑名单
	public static final int CONTACTS_TYPE_FAMILY = 2;		//亲人
	
	public static final int MODIFY_TYPE_DELETE = 0;
	public static final int MODIFY_TYPE_ADD = 1;
	public static final int MODIFY_TYPE_UPDATE = 2;
	
	
	public String m_strCMDGUID;				//命令编号
	public int m_iModifyType;				//修改方式(0:删除1:添加2:更新)
	
	public String m_strGUID;				//联系人目录是GUID
	public String m_strNum;                 //电话号码
	public String m_strName;				//联系人名称
	public int m_iType;   					//信息类型
	public int m_iUpload;
	
    public boolean m_bSelected = false;		//是否选中

    public ContactsInfo(){
    	
    }
    
    public ContactsInfo(String strNum, String strName,String strGUID, int iType, int iUpload) {
        this.m_strNum = strNum;
        this.m_strName = strName;
        this.m_strGUID = strGUID;
        this.m_iType = iType;
        this.m_iUpload = iUpload;
        
        if (m_strName == null || m_strName.length() == 0) {
            m_strName = m_strNum;
        }
    }
    /**
     * Each pass overwrites the same fields, so the object ends with the values of the last list
     * element; an empty list leaves every field at its default.
     */
    public ContactsInfo(ArrayList<ContactsInfo> contacts_info) {
    	for (int i = 0; i < contacts_info.size(); i++) {
    		this.m_strNum = contacts_info.get(i).m_strNum;
    		this.m_strName = contacts_info.get(i).m_strName;
    		this.m_strGUID = contacts_info.get(i).m_strGUID;
    		this.m_iType = contacts_info.get(i).m_iType;
    		this.m_iUpload = contacts_info.get(i).m_iUpload;
    		if (m_strName == null || m_strName.length() == 0) {
        		m_strName = m_strNum;
    		}
		}
    }
    /**
     * Layout in bytes: command id 0-31, modify type 32-35, GUID 36-67, number 68-107, name
     * 108-147, type 148-151, 152 in all; a shorter buffer makes arraycopy throw. m_iUpload is not
     * read and no name fallback is applied.
     */
    public ContactsInfo(final byte[] byBuf) {
    	int iIndex = 0;
		
		byte temp[] = new byte[152];
		
		//命令编号
		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		// new String(temp) decodes all of temp with the platform default charset, and trim drops
		// the trailing NUL bytes left in the rest of the buffer.
		m_strCMDGUID = (new String(temp)).trim();
		iIndex+=32;
		
		//修改方式
		System.arraycopy(byBuf, iIndex, temp, 0, 4);
		m_iModifyType = ByteUtil.byteToInt(temp);
		iIndex+=4;
		
		//GUID
		System.arraycopy(byBuf, iIndex, temp, 0, 32);
		m_strGUID = (new String(temp)).trim();
		iIndex+=32;
		
		//电话号码
		System.arraycopy(byBuf, iIndex, temp, 0, 40);
		try {
			m_strNum = (new String(temp,"UTF-8")).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		iIndex+=40;
		
		//联系人名称
		System.arraycopy(byBuf, iIndex, temp, 0, 40);
		try {
			m_strName = (new String(temp,"UTF-8")).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		iIndex+=40;
		
		//信息类型
		System.arraycopy(byBuf, iIndex, temp, 0, 4);
		m_iType = ByteUtil.byteToInt(temp);
    }
    
	@Override
	public int describeContents() {
		return 0;
	}
		
	/**
	 * The write order must match the read order in CREATOR exactly, since Parcel values carry no
	 * field names.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(m_strGUID);
		parcel.writeString(m_strName);
		parcel.writeString(m_strNum);
		
		parcel.writeInt(m_iType);
		parcel.writeInt(m_iUpload);
	}
	
	public static final Parcelable.Creator<ContactsInfo> CREATOR = new Parcelable.Creator<ContactsInfo>() {
		public ContactsInfo createFromParcel(Parcel source) {
			ContactsInfo contactInfo = new ContactsInfo();
			
			contactInfo.m_strGUID = source.readString();
			contactInfo.m_strName = source.readString();
			contactInfo.m_strNum = source.readString();
			
			contactInfo.m_iType = source.readInt();
			contactInfo.m_iUpload = source.readInt();
			
			return contactInfo;
		}

		public ContactsInfo[] newArray(int size) {
			return new ContactsInfo[size];
		}
	};
}
