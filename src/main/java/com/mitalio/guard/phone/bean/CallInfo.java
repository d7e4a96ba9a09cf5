/*
 * Holds one call or message log entry, or several merged entries for the same contact, with
 * helpers that format name, count, direction and times through DateUtil. Both constructors fall
 * back to the number when the name is null or empty. resetInfo folds another record in, keeping
 * whichever has the later start time and adding one to the count.
 */
package com.mitalio.guard.phone.bean;

import com.mitalio.ahome.utils.DateUtil;

//通话/短信记录信息
public class CallInfo {
	public static final int CALL_TYPE_NO = -1;							// 无
    public static final int CALL_TYPE_OUT = 0;								// 拨出
    public static final int CALL_TYPE_IN = 1;								// 拨入
    public static final int CALL_TYPE_MISS = 2;								// 未接   
    
	public int m_iID;						// 数据ID
	public String m_strNum;					// 电话号码
    public String m_strName;				// 联系人名称
    /**
     * The start time is what resetInfo compares and what getTime formats.
     */
    public long m_lStartTime;				// log最小时间
    public long m_lEndTime;					// log最大时间
    public long m_lCallTime;   				// 通话时间
    
    public int m_iType;     				// 信息类型
    public int m_iRule;     				// 是/否拦截
    public int m_iUpload;                   // 是/否上传
    public int m_iCount;                   	// 通话/短信次数
	
	public CallInfo(int iID,String strNum, String strName,
            long lStartTime,long lEndTime, long lCallTime, int iType, int iRule, int iUpload) {
        m_iID = iID;
		m_strNum = strNum;
        m_strName = strName;
        m_lStartTime = lStartTime;
        m_lEndTime = lEndTime;
        m_lCallTime = lCallTime;
        
        m_iType = iType;
        m_iRule = iRule;
        m_iUpload = iUpload;
        // A single log entry counts as one; resetInfo adds one for each merged record.
        m_iCount = 1;
        
        if (m_strName == null || m_strName.length() == 0)
        	m_strName = m_strNum;
    }
	public CallInfo(int iID,String strNum, String strName,
            long lStartTime,long lEndTime, long lCallTime, int iType, int iRule, int iUpload,int iCount) {
        m_iID = iID;
		m_strNum = strNum;
        m_strName = strName;
        m_lStartTime = lStartTime;
        m_lEndTime = lEndTime;
        m_lCallTime = lCallTime;
        
        m_iType = iType;
        m_iRule = iRule;
        m_iUpload = iUpload;
        m_iCount = iCount;
        
        if (m_strName == null || m_strName.length() == 0)
        	m_strName = m_strNum;
    }
	/**
	 * Example: with m_strName empty, m_strNum "123" and m_iCount 3, the result is "123(3)".
	 */
	public String getNameAndCount(){
		if(m_strName==null||m_strName.length()==0){
			return m_strNum+"("+m_iCount+")";
		}else{
			return m_strName+"("+m_iCount+")";
		}
	}
	public String getName(){
		if(m_strName==null||m_strName.length()==0){
			return m_strNum;
		}else{
			return m_strName;
		}
	}
	/**
	 * Returns null for CALL_TYPE_NO and for any value outside the three listed types.
	 */
	public String getType(){
		switch (m_iType) {
		case CALL_TYPE_OUT:
			return "[拨出]";
		case CALL_TYPE_IN:
			return "[打入]";
		case CALL_TYPE_MISS:
			return "[未接]";
		default:
			break;
		}
		return null;
	}
	public String getWhile(){
		String strWhile= DateUtil.getWhile(this.m_lCallTime);
		return "时长："+strWhile;
	}
	public String getTime(){
		return DateUtil.TimeLongToString(this.m_lStartTime);
	}
	/**
	 * Example: this starts at 1000 with count 1 and the argument starts at 2000, so this takes the
	 * argument's number, name, times, type, rule and upload flag and ends with count 2; on equal
	 * start times this keeps its own values. m_iID is never copied.
	 */
	public void resetInfo(CallInfo callInfo){
		if (this.m_lStartTime < callInfo.m_lStartTime) { // 设置为最后的通话时间
			this.m_strNum = callInfo.m_strNum;
			this.m_strName = callInfo.m_strName;

			this.m_lStartTime = callInfo.m_lStartTime;
			this.m_lEndTime = callInfo.m_lEndTime;
			this.m_lCallTime = callInfo.m_lCallTime;

			this.m_iType = callInfo.m_iType;
			this.m_iRule = callInfo.m_iRule;
			this.m_iUpload = callInfo.m_iUpload;
		}
		m_iCount++;
	}
    
}
