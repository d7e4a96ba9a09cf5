/*
 * Sets up the process-wide application object. It extends LitePalApplication, and its onCreate
 * configures the HttpClient base address, initializes AVOSCloud, sets the selection flag to true
 * and then calls creatdb. creatdb builds every database, helper and manager and exposes them as
 * public fields, so other components reach shared state through the application instance. These
 * fields stay null until creatdb runs. SetCurPhoneInfo and SetCurSoftInfo write into
 * m_AccountInfo, so they depend on that setup. The random value is static and is shared by the
 * whole process through static accessors, without needing an instance.
 */
package com.mitalio.ahome.bean;

import com.avos.avoscloud.AVOSCloud;
import com.mitalio.ahome.db.AhomeDB;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.ahome.db.HttpClient;
import com.mitalio.ahome.db.Sqlitedb;
import com.mitalio.ahome.view.GDMapPublicMethod;
import com.mitalio.guard.ahome.bean.PhoneInfo;
import com.mitalio.guard.ahome.db.AccountInfo;
import com.mitalio.guard.ahome.db.PCAccountInfo;
import com.mitalio.guard.pc.bean.Softinfo;
import com.mitalio.guard.pc.network.PCBrwoserManager;
import com.mitalio.guard.pc.network.PCControlManager;
import com.mitalio.guard.pc.network.PCQueryLogManager;
import com.mitalio.guard.pc.network.PCTimeManager;
import com.mitalio.guard.phone.bean.ContactsInfoHelper;
import com.mitalio.guard.phone.bean.ContactsInfoManager;
import com.mitalio.guard.phone.data.AppInfoHelper;
import com.mitalio.guard.phone.data.AppInfoManager;
import com.mitalio.guard.phone.data.TimeInfoHelper;
import com.mitalio.guard.phone.data.TimeInfoManager;
import com.mitalio.guard.phone.data.WebSiteBlackHelper;
import com.mitalio.guard.phone.data.WebSiteBlackManager;
import com.mitalio.watch.child.ahome.acty.AccountActivity;
import com.mitalio.watch.child.ahome.db.BabyNotesDB;
import com.mitalio.watch.child.ahome.db.ChildInfoDB;
import com.mitalio.watch.child.ahome.db.LoginDB;
import com.mitalio.watch.child.ahome.db.ParentClassDB;
import com.mitalio.watch.child.ahome.db.WCAhomeDB;
import com.mitalio.watch.child.db.SafetyInfoDB;
import com.mitalio.watch.child.db.WCHttpClientDB;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
	public String url;                       //  获取url的地址
	public ReturnObject returnObject;      // 声明全局方法对象
	public Sqlitedb sqlitedb;              // 声明sqlitedb数据库

	public WebSiteBlackHelper m_WebSiteBlackHelper;		//	声明网站黑名单的帮助对象

	public WebSiteBlackManager m_WebSiteBlackManager;	//	声明网站黑名单的管理类

	public ParentClassDB parentClassDB;   // 声明成员数据库
	
	public BabyNotesDB NotesInfoDB;

	public SafetyInfoDB safetyinfodb;

	public LoginDB loginDB;  // 声明登录信息数据库

	/**
	 * Static, so one value is shared process-wide and survives re-creation of objects built in
	 * creatdb; it keeps this initial value until setRandom replaces it.
	 */
	public static int random = 1234567890;

	public ConnWebService connWebService;

	public AccountActivity accountActivity; //声明成员中心信息

	public AhomeDB ahomedb;

	public WCAhomeDB wcAhomeDB;
	
	public WCHttpClientDB wcHttpClientDB;
	
	public ChildInfoDB childInfoDB;                             //查询登录的孩子信息

	public GDMapPublicMethod gdMapPublicMethod;

	public static  int getRandom() {
		return random;
	}

	public static  void setRandom(int random) {
		MyApplication.random = random;
	}

	// 封装账号信息对象
	public AccountInfo m_AccountInfo;

	// 封装PC账号信息对象
	public PCAccountInfo m_PCAccountInfo;

	// 封装PC控制的管理对象
	public PCControlManager m_PCControlManager;

	// 封装PC浏览器访问记录管理对象
	public PCBrwoserManager m_PCBrowserManager;

	// 封装PC时间计划信息管理对象
	public PCTimeManager m_PCTimeManager;

	// 封装PC端查询日志对象
	public PCQueryLogManager m_PCQueryLogManager;

	// 封装联系人信息的帮助类
	public ContactsInfoHelper m_ContactsInfoHelper;

	public ContactsInfoManager m_ContactsInfoManager;

	// 封装了APP信息的管理对象
	public AppInfoManager m_AppDataManager;

	// 封装APP信息的帮助类对象
	public AppInfoHelper m_AppInfoHelper;

	// 声明时间计划信息的管理对象
	public TimeInfoManager m_TimeInfoManager;

	// 声明时间计划的帮助对象
	public TimeInfoHelper m_TimeInfoHelper;

	public static boolean m_bDebug=false;
	@Override
	public void onCreate() {
		// LitePalApplication's own setup runs first, before this class uses the application as a
		// Context for the objects below.
		super.onCreate();
		// The HTTP client is configured before creatdb, so managers created there find it already
		// initialized.
		HttpClient.init(this, "http://api.example/xwswebservice/");
		AVOSCloud.initialize(this,"YOUR_APP_ID","YOUR_APP_KEY");

		// The flag is held only in memory, so every new process starts with it set to true.
		setSelectState(true);
		// Runs last, so every public field is filled once onCreate returns; code that reads the
		// fields earlier sees null.
		creatdb();
	}

	/**
	 * Plain in-memory flag with no persistence; onCreate resets it on each launch.
	 */
	private  boolean selectState ;
	public boolean isSelectState() {
		return selectState;
	}

	public void setSelectState(boolean selectState) {
		this.selectState = selectState;
	}

	/**
	 * Returns null until setturls has stored an address.
	 */
	public String Geturls() {

		return url;
	}

	public void setturls(String strurls) {

		url = strurls;
	}

	/**
	 * Creates fresh instances of every shared object. Most of them receive this application as
	 * their Context. Calling it again replaces all fields, and state held by the old objects is
	 * lost, such as the current phone info stored in m_AccountInfo.
	 */
	public void creatdb() {
		ahomedb = new AhomeDB(this);               // 创建数据库

		safetyinfodb=new SafetyInfoDB(this);     

		wcAhomeDB = new WCAhomeDB(this);          //创建Watch数据库

		wcHttpClientDB =new WCHttpClientDB(this); //创建Watch连接数据库
		
		gdMapPublicMethod = new GDMapPublicMethod(this);// GDMap
		
		loginDB = new LoginDB(this);

		NotesInfoDB = new BabyNotesDB(this);

		childInfoDB = new ChildInfoDB(this);
		
		// ReturnObject, Sqlitedb, ConnWebService and AccountActivity are built without a Context,
		// unlike the objects around them.
		returnObject = new ReturnObject();

		sqlitedb = new Sqlitedb();

		parentClassDB = new ParentClassDB(this);

		connWebService = new ConnWebService();

		accountActivity = new AccountActivity();

		// 创建成员信息的数据库
		m_AccountInfo = new AccountInfo(this);

		// 创建PC端管理控制的数据库
		m_PCAccountInfo = new PCAccountInfo(this);

		// 创建PC端管理控制的管理对象
		m_PCControlManager = new PCControlManager(this);

		// 创建PC端浏览器访问记录的管理对象
		m_PCBrowserManager = new PCBrwoserManager(this);

		// 创建PC端时间计划信息管理的对象
		m_PCTimeManager = new PCTimeManager(this);

		// 创建PC端查询日志的管理对象
		m_PCQueryLogManager = new PCQueryLogManager(this);

		// 创建联系人的管理对象
		m_ContactsInfoManager = new ContactsInfoManager();

		// 创建联系人管理的帮助对象
		m_ContactsInfoHelper = new ContactsInfoHelper(this);

		// 创建APP信息的管理对象
		m_AppDataManager = new AppInfoManager();

		// 创建APP信息的帮助对象
		m_AppInfoHelper = new AppInfoHelper(this);

		// 创建Time管理的对象
		m_TimeInfoManager = new TimeInfoManager();

		// 创建Time管理的帮助对象
		m_TimeInfoHelper = new TimeInfoHelper(this);

		// 创建网站管理的帮助对象
		m_WebSiteBlackHelper = new WebSiteBlackHelper(this);

		// 创建网站管理的管理对象
		m_WebSiteBlackManager = new WebSiteBlackManager();
	}

	// 设置手机信息
	public void SetCurPhoneInfo(PhoneInfo info) {
		// Requires creatdb to have run first; otherwise m_AccountInfo is null and this throws
		// NullPointerException.
		m_AccountInfo.m_CurPhoneInfo = info;
	}

	/**
	 * Same precondition as SetCurPhoneInfo: m_AccountInfo must already exist.
	 */
	public void SetCurSoftInfo(Softinfo softinfo) {
		m_AccountInfo.m_cursoftInfo = softinfo;
	}
}
