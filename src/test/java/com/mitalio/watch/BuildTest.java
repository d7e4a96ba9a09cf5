package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.mitalio.guard.ahome.bean.PhoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {
	@Test
	public void phoneInfoCrossesAParcelFieldByField() {
		PhoneInfo info = new PhoneInfo("PC-1", "HW9", "pw", "key", true, PhoneInfo.PHONE_INFO_IS_PC);
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PhoneInfo back = PhoneInfo.CREATOR.createFromParcel(parcel);
		assertEquals("HW9", back.mStrPhoneID);
		assertEquals("key", back.m_strKey);
		assertTrue(back.mbOnline);
		assertEquals(PhoneInfo.PHONE_INFO_IS_PC, back.miPhoneOrPC);
	}
}
