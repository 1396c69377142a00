package com.jalvino.thailandtong;

import com.smy.basecomponet.common.base.BaseApplication;

/**
 * The app's Application; getContext() comes from BaseApplication.
 */
public class MyApplication extends BaseApplication {
}
