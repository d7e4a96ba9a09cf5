/*
 * Defines shared integer result and message codes, plus a mutable holder in which operations
 * report a return code, a text or object result, JSON and paging counters. It also offers a
 * whole-file read helper that reports failures with a toast, and a static DES/CBC encryption
 * routine that returns Base64 text.
 */
package com.mitalio.ahome.bean;

import android.content.Context;
import android.util.Base64;

import com.mitalio.ahome.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReturnObject {

	public static final int RET_NOTHING = 0;// 什么也未做

	public static final int RET_SUCCESS = 1;// 成功

	public static final int RET_FAIL = -1;// 失败

	public static final int RET_REPEAT = 2;// 重复

	public static final int RET_EXPIRED = 3;// 过期

	/**
	 * The codes are not unique. This one equals RET_REPEAT (2), and RET_REGIST_SUCCESS equals
	 * RET_EXPIRED (3), so a caller must read a code in the context of the operation that returned
	 * it.
	 */
	public static final int RET_ACCOUNT_ERROR = 2;// *用户名或密码错误*

	public static final int RET_CONNECT_SUCCESS = 4;// 网络连接成功

	public static final int RET_CONTENT_FAIL = -4;// 网络连接失败

	public static final int RET_REGIST_SUCCESS = 3;// 注册成功

	public static final int RET_REGIST_FAIL = -3;// 注册失败

	public static final int RET_JSON_CREATE_SUCCESS = 5; // json字符串创建成功

	public static final int RET_JSON_CREATE_FAIL = -5;// json字符串创建失败

	public static final int RET_JSON_FAIL = -6;// json解析失败

	public static final int RET_JSON_SUCCESS = 6;// json解析成功

	public static final int RET_XML_FAIL = -7;// xml解析失败

	public static final int RET_XML_SUCCESS = 7;// xml解析成功

	public static final int MSG_RET_HANDLER_ONE = 1;// 消息通知值

	public static final int MSG_RET_HANDLER_TWO = 2;// 消息通知值

	public static final int MSG_RET_HANDLER_THREE = 3;// 消息通知值

	public static final int MSG_RET_HANDLER_FOUR = 4;// 消息通知值

	// PC端控制
	public static final int RET_PC_IS_OFF_LINE = 2;

	public static final int RET_WEB_BLACK_EXIST = 2;

	public static final int RET_PC_IN_WEB_BLACK = 2;

	// PC端时间计划信息参数
	public static final int RET_PC_OPERATE = 3;

	public static final int RET_PC_IN_WEB_WHITE = 3;
	/********************* PC端参数设置完毕 **************************/

	public int m_iRet = 0;

	public int m_iRet2 = 0;

	public String m_strResult;

	public Object m_obj;

	public String m_strJson = null;

	/**
	 * Paging counts from 1, and the page count stays 0 until a response fills it in.
	 */
	public int m_iCurPage = 1;

	public int m_iPageCount = 0;
	
	public int m_iCount = 0;

	/**
	 * 读取文件
	 * 
	 * @param mContext
	 * @param strPath
	 * @return 文件内容，读取失败时为null
	 */

	public byte[] readFileData(Context mContext, String strPath) {
		// On any exception, the method shows a toast through mContext and returns null. mContext
		// is used only for that toast.
		byte[] buffer = null;
		try {
			File file = new File(strPath);
			FileInputStream fin = new FileInputStream(file);

			// The buffer is sized from available() and filled by a single read call before the
			// stream is closed.
			int lenght = fin.available();
			buffer = new byte[lenght];
			fin.read(buffer, 0, lenght);
			fin.close();
		} catch (Exception e) {
			ToastUtils.makeShortToast(mContext, "文件上传失败!");
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	/**
	 * The key's UTF-8 bytes serve as both the DES key and the CBC IV, so the key must be exactly 8
	 * bytes. A shorter key makes DESKeySpec throw, and a longer one makes cipher.init reject the
	 * IV; an 8-byte key such as "abcdefgh" passes both. The message is encoded with the platform
	 * default charset. Base64.DEFAULT inserts line breaks and a trailing newline. All exceptions
	 * propagate to the caller.
	 */
	public static String EncryptAsDoNet(String message, String key)throws Exception {
		//1 DES加密，CBC模式，PKCS5Padding填充
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		//2 DESKeySpec:对称密钥规范
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		//3 DES密钥工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		//4 转化密钥
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		//密钥同时用作 IvParameterSpec 偏移向量
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		//5 设置加密模式、密钥和偏移向量
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		//6  执行加密
		byte[] encryptbyte = cipher.doFinal(message.getBytes());
		//7 Base64编码
		return new String(Base64.encode(encryptbyte, Base64.DEFAULT));
	}
	
}
