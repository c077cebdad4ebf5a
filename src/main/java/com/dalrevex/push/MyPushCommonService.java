/*
 * Empty JCommonService subclass; all behaviour comes unchanged from the JPush base class.
 */
package com.dalrevex.push;

import cn.jpush.android.service.JCommonService;

public class MyPushCommonService extends JCommonService {


}
