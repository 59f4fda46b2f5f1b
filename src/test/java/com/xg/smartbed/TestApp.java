package com.xg.smartbed;

import android.content.Context;

import com.base.common.db.DBHelper;
import com.base.common.db.model.MySelfInfo;
import com.base.common.util.SharedPreferencesUtil;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for every test, but the app's singletons are static and
 * would keep the previous test's Context and database: this clears them before the provider and
 * ZXGApplication set them up again.
 */
public class TestApp extends ZXGApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            for (Class<?> c : new Class<?>[]{MySelfInfo.class, DBHelper.class}) {
                Field f = c.getDeclaredField("mInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
            SharedPreferencesUtil.instance = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
