// The host's part of starting the app: Robolectric stands in for the Android device. Starts the
// stand-in server, launches the manifest's MAIN/LAUNCHER activity, lets the splash run, follows
// each activity started until MainActivity shows, and writes a PNG of each screen reached into
// target/screens/. Run it with the README's start command.
package com.xg.smartbed.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.base.common.network.HostSetting;
import com.xg.smartbed.ZXGApplication;
import com.xg.smartbed.client.ui.MainActivity;
import com.xg.smartbed.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = ZXGApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {

        private int shots;

        @Test
        public void start() throws Exception {
            StubServer server = StubServer.start(0);
            System.setProperty(HostSetting.PROPERTY, server.baseUrl());
            System.out.println("Stand-in server at " + server.baseUrl());

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            // the splash's 2 s animation runs before its screen is taken
            Activity activity = start(Class.forName(launcher.activityInfo.name), launch, Duration.ofMillis(2500));
            while (!(activity instanceof MainActivity)) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    // a screen that waits for the user (the guide): the user presses Back
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(activity).getNextStartedActivity();
                    if (next == null) {
                        throw new IllegalStateException(activity.getClass().getSimpleName() + " started nothing");
                    }
                }
                activity = start(Class.forName(next.getComponent().getClassName()), next, Duration.ofSeconds(1));
            }
            server.stop();
        }

        @SuppressWarnings("unchecked")
        private Activity start(Class<?> type, Intent intent, Duration settle) throws IOException {
            Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(settle);
            shoot(activity);
            return activity;
        }

        private void shoot(Activity activity) throws IOException {
            View view = activity.getWindow().getDecorView();
            settle(view);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + file);
        }

        /** Drops animations that have ended (their last frame is what the user sees): nothing draws them here. */
        private static void settle(View view) {
            Animation animation = view.getAnimation();
            if (animation != null && animation.hasEnded()) {
                view.clearAnimation();
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    settle(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
