package com.xg.smartbed.client.service;

import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.xg.smartbed.Http;
import com.xg.smartbed.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {

    ServiceController<TaskService> controller;
    TaskService service;

    @Before
    public void start() {
        Session.server();
        controller = Robolectric.buildService(TaskService.class).create();
        service = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /** Awaits a condition while the service's delayed posts (on the fake clock) come due. */
    static void await(BooleanSupplier done) {
        Http.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    @Test
    public void musicListsAreCachedForTheDay() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(service);
        await(() -> StringUtils.isNotEmpty(prefs.getData("12")));
        assertTrue(prefs.getData("3").contains("小兔子乖乖"));
    }
}
