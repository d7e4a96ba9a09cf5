package com.mitalio.guard.phone.activity.phonemanager;

import com.mitalio.guard.phone.bean.ContactsInfo;

/**
 * 黑名单列表: PhoneFamilyActy for the numbers of type 1. Always answers RESULT_CHANGED (523).
 */
public class PhoneBlackListActy extends PhoneFamilyActy {
	/**
	 * The number being edited, read by Dialog_ExeFamilyNumberActy ("phoneblack" 2).
	 */
	public static ContactsInfo intentinfo;

	public static final int RESULT_CHANGED = 523;

	@Override
	protected boolean isFamily() {
		return false;
	}

	@Override
	protected String getTitleText() {
		return "黑名单";
	}

	@Override
	protected int getChangedResult() {
		return RESULT_CHANGED;
	}

	/**
	 * Writes this class's own static intentinfo, the one Dialog_ExeFamilyNumberActy reads when
	 * "phoneblack" is 2.
	 */
	@Override
	protected void setIntentInfo(ContactsInfo info) {
		intentinfo = info;
	}
}
