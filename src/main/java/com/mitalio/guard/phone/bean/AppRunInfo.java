package com.mitalio.guard.phone.bean;

//应用程序
public class AppRunInfo {
}
