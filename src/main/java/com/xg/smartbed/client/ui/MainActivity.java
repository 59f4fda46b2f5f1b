/*
 * Hosts four tab fragments (home, assistant, community and user centre) in one content frame under
 * a bottom tab bar. At creation it also starts a background service and sets up the push SDK.
 * initViews routes the tab clicks to onClick and then calls initFragment. initFragment builds the
 * fragment list, reuses any fragments the fragment manager restored under the tags "0"–"3", and
 * highlights the visible one. selectFragment switches tabs by hiding the current fragment and then
 * showing or adding the target; selectTab only recolours the bar. selectId and mCurrentFragment
 * must always match what is on screen.
 */
package com.xg.smartbed.client.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.ui.base.BaseActivity;
import com.igexin.sdk.PushManager;
import com.xg.smartbed.R;
import com.xg.smartbed.client.service.TaskService;
import com.xg.smartbed.client.ui.assistant.SmartAssistantFragment;
import com.xg.smartbed.client.ui.homepage.HomeFragment;
import com.xg.smartbed.client.ui.social.CommunityFragment;
import com.xg.smartbed.client.ui.usercenter.UserCentreFragment;
import com.xg.smartbed.getui.DemoIntentService;
import com.xg.smartbed.getui.DemoPushService;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();
    private static final int REQUEST_PERMISSION = 0;

    TextView mText1, mText2, mText3, mText4;
    ImageButton image1, image2, image3, image4;

    private ArrayList<Fragment> fragList;
    Context context;
    Fragment mCurrentFragment;
    /**
     * Index of the tab on screen, 0–3; selectFragment compares against it to ignore repeated taps.
     */
    public int selectId;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    long mExitTime;

    /**
     * Service class passed to the push SDK when it is initialised.
     */
    private Class userPushService =DemoPushService.class;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        context = this;
        initViews();
        initGetui();
        // Views and fragments are set up before the push SDK and the background service start.
        startTask();

    }

    void startTask(){
        startService(new Intent(MainActivity.this, TaskService.class));
    }

    void initGetui(){

        Log.d(TAG, "initializing sdk...");

        PackageManager pkgManager = getPackageManager();
        pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());

        pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName());

        PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        // 判断是否64位集成
        String cpuInfo;
        // Before API 21 the single CPU_ABI field is read; from API 21 on, the first entry of
        // SUPPORTED_ABIS is the preferred ABI. The value is only logged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            cpuInfo = android.os.Build.CPU_ABI;
        else {
            String[] abis = android.os.Build.SUPPORTED_ABIS;
            cpuInfo = abis[0];
        }
        Log.d(TAG, "cpu arch = " + cpuInfo);

        // Logs whether the push SDK's native library is present in the app's native library
        // directory.
        File file = new File(this.getApplicationInfo().nativeLibraryDir + File.separator + "libgetuiext2.so");
        Log.e(TAG, "libgetuiext2.so exist = " + file.exists());
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {

        // Clicks on all four tab containers arrive at this activity's onClick, which maps them to
        // indices 0–3.
        findViewById(R.id.tabItem1).setOnClickListener(this);
        findViewById(R.id.tabItem2).setOnClickListener(this);
        findViewById(R.id.tabItem3).setOnClickListener(this);
        findViewById(R.id.tabItem4).setOnClickListener(this);

        mText1 = (TextView) findViewById(R.id.tabText1);
        mText1.setText(getString(R.string.tab_1));
        image1 = (ImageButton) findViewById(R.id.tabItemImage1);
        image1.setBackgroundResource(R.drawable.tab_icon_home_selector);

        mText2 = (TextView) findViewById(R.id.tabText2);
        mText2.setText(getString(R.string.tab_2));
        image2 = (ImageButton) findViewById(R.id.tabItemImage2);
        image2.setBackgroundResource(R.drawable.tab_icon_fuwu_selector);

        mText3 = (TextView) findViewById(R.id.tabText3);
        mText3.setText(getString(R.string.tab_3));
        image3 = (ImageButton) findViewById(R.id.tabItemImage3);
        image3.setBackgroundResource(R.drawable.tab_icon_faxian_selector);

        mText4 = (TextView) findViewById(R.id.tabText4);
        mText4.setText(getString(R.string.tab_4));
        image4 = (ImageButton) findViewById(R.id.tabItemImage4);
        image4.setBackgroundResource(R.drawable.tab_icon_me_selector);

        // This must run after the text and image fields above are set, because initFragment calls
        // selectTab on them.
        initFragment();
    }

    void initFragment() {

        // A fragment's position in this list is also its tab index and its fragment-manager tag.
        fragList = new ArrayList<>();
        Fragment frag = new HomeFragment();
        fragList.add(frag);

        frag = new SmartAssistantFragment();
        fragList.add(frag);

        frag = new CommunityFragment();
        fragList.add(frag);

        frag = new UserCentreFragment();
        fragList.add(frag);

        int shown = 0;
        // After the activity is recreated, the fragment manager already holds fragments under
        // these tags. Reusing them avoids stacking duplicates, and the last restored fragment that
        // is not hidden becomes the shown tab. For example, if "2" is visible and "0" is hidden,
        // shown is 2.
        for (int i = 0; i < fragList.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragList.set(i, restored);
                if (!restored.isHidden()) {
                    shown = i;
                }
            }
        }

        // Only the home fragment is added now, unless it was restored. The others are added the
        // first time selectFragment picks them.
        if (getSupportFragmentManager().findFragmentByTag("0") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragList.get(0), "0").commit();
        }

        // On a fresh start shown stays 0, which is the home fragment added just above.
        mCurrentFragment = fragList.get(shown);
        selectId = shown;
        selectTab(shown);
    }



    /**
     * Colour for the selected tab's label; setGrayColor gives the other labels gray_8b.
     */
    public void setPinkColor(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.gray_15));
    }

    public void setGrayColor(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.gray_8b));
    }

    public void selectFragment(int index) {
        // A repeated tap on the current tab is ignored only when its fragment is already added;
        // otherwise the code goes on to add it.
        if (selectId == index && fragList.get(selectId).isAdded()) {
            return;
        }
        Fragment fragment = fragList.get(index);
        if (fragment == null) {
            return;
        }
        selectTab(index);
        selectId = index;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // A fragment is added once, under its index as tag, and later only hidden or shown. For
        // example, tapping tab 2 from home hides "0" and adds "2"; tapping home again hides "2"
        // and shows "0".
        if (fragment.isAdded()) {
            transaction.hide(mCurrentFragment).show(fragment);
        } else {
            transaction.hide(mCurrentFragment).add(R.id.content_frame,
                    fragment, String.valueOf(index));
        }
        transaction.commit();
        mCurrentFragment = fragment;
    }

    /**
     * Expects 0–3. Each branch highlights one label and selects one icon while clearing the other
     * three; any other index changes nothing.
     */
    public void selectTab(int index) {
        if (index == 0) {
            selectHomepage();
        }

        if (index == 1) {
            setPinkColor(mText2);
            setGrayColor(mText1);
            setGrayColor(mText3);
            setGrayColor(mText4);
            image2.setSelected(true);
            image1.setSelected(false);
            image3.setSelected(false);
            image4.setSelected(false);
        }

        if (index == 2) {
            setPinkColor(mText3);
            setGrayColor(mText2);
            setGrayColor(mText1);
            setGrayColor(mText4);
            image3.setSelected(true);
            image2.setSelected(false);
            image1.setSelected(false);
            image4.setSelected(false);
        }

        if (index == 3) {
            setPinkColor(mText4);
            setGrayColor(mText2);
            setGrayColor(mText3);
            setGrayColor(mText1);
            image4.setSelected(true);
            image2.setSelected(false);
            image3.setSelected(false);
            image1.setSelected(false);
        }

    }

    private void selectHomepage() {
        setPinkColor(mText1);
        setGrayColor(mText2);
        setGrayColor(mText3);
        setGrayColor(mText4);
        image1.setSelected(true);
        image2.setSelected(false);
        image3.setSelected(false);
        image4.setSelected(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // If the first press comes at time t, the hint shows and mExitTime becomes t. A
                // second press at t+1500 ms sends the task to the background, keeping the activity
                // alive; a press at t+2500 ms shows the hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, getString(R.string.press_again_exit),
                            Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    moveTaskToBack(true);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Ids other than the four tabs fall through and change nothing.
        switch (vId) {
            case R.id.tabItem1:
                selectFragment(0);
                break;
            case R.id.tabItem2:
                selectFragment(1);
                break;
            case R.id.tabItem3:
                selectFragment(2);
                break;
            case R.id.tabItem4:
                selectFragment(3);
                break;
        }
    }

}
