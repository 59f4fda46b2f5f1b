package com.xg.smartbed;

import com.base.common.db.model.MySelfInfo;
import com.base.common.util.SharedPreferencesUtil;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for every test, but the app's singletons are static and
 * would keep the previous test's Context: this clears them before ZXGApplication sets them up.
 */
public class TestApp extends ZXGApplication {

    @Override
    public void onCreate() {
        try {
            Field f = MySelfInfo.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
            SharedPreferencesUtil.instance = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
