/*
 * Shows the music lists stored for the bed device, grouped into category tabs, and remote-controls
 * the device's player by broadcasting JSON commands to "ACTION_CMD_RECEIVER". onCreate loads
 * cached list JSON from SharedPreferences into a key-to-JSON map, builds one MusicFragment page
 * per list of the chosen category, and starts a two-second timer. Each tick reads the last play
 * report from MySelfInfo and posts to a handler that runs refreshUI on the UI thread. The fields
 * mUriType, playPosition, playStatus and playMode hold the last applied report. They drive both
 * the progress bar and icons and the command each button or changeMusic sends. onCreate's order
 * matters: datalist and the preferences helper must exist before initMap, and the tab strip must
 * be found before initPager.
 */
package com.base.music.songinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.Play;
import com.base.common.bean.bedinfo.SceneMode;
import com.base.common.bean.netmusic.OfficialMusicItem;
import com.base.common.bean.netmusic.OfficialMusicResult;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ConfirmDialog;
import com.base.common.ui.common.PagerSlidingTabStrip;
import com.base.common.ui.common.viewpager.ModelPagerAdapter;
import com.base.common.ui.common.viewpager.PagerModelManager;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.education.MusicFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//设备音乐列表
public class DeviceMediaMusicActivity extends BaseActivity {
    private ViewPager viewPager;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    private ModelPagerAdapter adapter;
    TextView text_media_progress_all;
    TextView text_media_progress;
    ProgressBar progress_time;
    TextView text_song_name, text_song_singer;
    ImageView img_play_status, img_play_mode, img_play_pre, img_play_next;


    //歌曲列表
    HashMap<String, String> all_list;
    /**
     * Songs of the list the player bar describes, parsed from the all_list entry for mUriType.
     * Positions reported by the device index into it, and when it is empty the play buttons in
     * onClick do nothing.
     */
    List<OfficialMusicItem> datalist;
    Play mplay;
    /**
     * List key of the last applied report; initMap starts it at "10" and refreshUI only moves it
     * while status is 1.
     */
    String mUriType;
    /**
     * Chooses the tab set: 0 gives three pages (keys 10, 11, 12), 1 gives four (20 to 23), 2 gives
     * only key 3 and 3 gives only key 4. Any other value gives no pages and no titles.
     */
    int musicCategory = 0;

    SharedPreferencesUtil sharedPreferencesUtil;
    MySelfInfo mySelfInfo;

    /**
     * playPosition, playStatus and playMode start at 0 and are overwritten only by refreshUI,
     * never by sending a command. The UI therefore changes only after the device reports back.
     */
    int playPosition;
    int playStatus;
    int playMode;

    /**
     * Command object reused by changeMusic; onClick replaces it with a new Play each time, so list
     * and position set there are not resent by the buttons.
     */
    Play tempPlay;

    RelativeLayout rl_tabItem1;
    RelativeLayout rl_tabItem2;
    RelativeLayout rl_tabItem3;
    RelativeLayout rl_tabItem4;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list);
        initTitle();
        initView();
        titleHelper.setLeftButtonText("娱乐早教");
        // Must be read before initPager, since getFragments and getTitles both branch on it.
        musicCategory = getIntent().getIntExtra("musicCategory", 0);
        // datalist has to exist before initMap, which clears and fills it.
        datalist = new ArrayList<OfficialMusicItem>();
        mplay = new Play();
        tempPlay = new Play();
        mySelfInfo = MySelfInfo.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(DeviceMediaMusicActivity.this);
        initMap();
        text_media_progress_all = (TextView) findViewById(R.id.text_media_progress_all);
        text_media_progress = (TextView) findViewById(R.id.text_media_progress);
        progress_time = (ProgressBar) findViewById(R.id.progress_time);
        // Max of 100 matches the percentage refreshUI computes from progress and duration.
        progress_time.setMax(100);

        text_song_name = (TextView) findViewById(R.id.text_song_name);
        text_song_singer = (TextView) findViewById(R.id.text_song_singer);
        img_play_status = (ImageView) findViewById(R.id.img_play_status);
        img_play_status.setOnClickListener(this);
        img_play_mode = (ImageView) findViewById(R.id.img_play_mode);
        img_play_mode.setOnClickListener(this);
        img_play_pre = (ImageView) findViewById(R.id.img_play_pre);
        img_play_pre.setOnClickListener(this);
        img_play_next = (ImageView) findViewById(R.id.img_play_next);
        img_play_next.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTextSize(36);
        pagerSlidingTabStrip.setTextColorStateListResource(R.drawable.slider_title_colorset);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.gray_15);
        // Runs after the tab strip is found, because getTitles sets the strip's visibility.
        initPager();

        // Polling starts with no delay, so the first report can fill the bar right after the
        // screen opens.
        startRefresh();
        text_song_name.requestFocus();
    }

    /**
     * Finds the four category buttons; their clicks reach onClick, which switches musicCategory
     * and rebuilds the pager.
     */
    private void initView() {

        rl_tabItem1 = (RelativeLayout) findViewById(R.id.rl_tabItem1);
        rl_tabItem1.setOnClickListener(this);
        rl_tabItem2 = (RelativeLayout) findViewById(R.id.rl_tabItem2);
        rl_tabItem2.setOnClickListener(this);
        rl_tabItem3 = (RelativeLayout) findViewById(R.id.rl_tabItem3);
        rl_tabItem3.setOnClickListener(this);
        rl_tabItem4 = (RelativeLayout) findViewById(R.id.rl_tabItem4);
        rl_tabItem4.setOnClickListener(this);


    }

    /**
     * Builds a new manager and adapter on every call and replaces the pager's adapter, so a
     * category switch swaps all pages at once. Titles and fragments come from parallel switches on
     * musicCategory and must stay the same length and order.
     */
    void initPager() {
        PagerModelManager modelManager = new PagerModelManager();
        modelManager.addCommonFragment(getFragments(), getTitles());
        adapter = new ModelPagerAdapter(getSupportFragmentManager(), modelManager);
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    /**
     * Copies each stored list whose string is non-empty into all_list under the same key; keys
     * with empty values are left out, so all_list.get returns null for them.
     */
    void initMap() {
        all_list = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("3"))) {
            all_list.put("3", sharedPreferencesUtil.getString("3"));
        }

        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("4"))) {
            all_list.put("4", sharedPreferencesUtil.getString("4"));
        }

        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("22"))) {
            all_list.put("22", sharedPreferencesUtil.getString("22"));
        }

        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("20"))) {
            all_list.put("20", sharedPreferencesUtil.getString("20"));
        }
        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("21"))) {
            all_list.put("21", sharedPreferencesUtil.getString("21"));
        }
        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("23"))) {
            all_list.put("23", sharedPreferencesUtil.getString("23"));
        }
        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("10"))) {
            all_list.put("10", sharedPreferencesUtil.getString("10"));
        }
        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("12"))) {
            all_list.put("12", sharedPreferencesUtil.getString("12"));
        }
        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("11"))) {
            all_list.put("11", sharedPreferencesUtil.getString("11"));
        }
        if (StringUtils.isNotEmpty(sharedPreferencesUtil.getString("4"))) {
            all_list.put("4", sharedPreferencesUtil.getString("4"));
        }
        // The initial datalist is always list "10", whatever musicCategory is. If that entry is
        // missing, datalist stays empty until a report names another cached list.
        mUriType = "10";
        if (StringUtils.isNotEmpty(all_list.get(mUriType))) {
            OfficialMusicResult result = JsonHelper.getData(all_list.get(mUriType), OfficialMusicResult.class);
            datalist.clear();
            datalist.addAll(result.getData());
        }

    }

    /**
     * Each page gets the raw JSON of its list under "data" (null when the key was not cached) and
     * the list key under "dataType".
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        if (this.musicCategory == 0) {
            Bundle gsBundle = new Bundle();
            Fragment musicFragment0 = new MusicFragment();
            gsBundle.putString("data", all_list.get("10"));
            gsBundle.putString("dataType", "10");
            musicFragment0.setArguments(gsBundle);

            Bundle qqBundle = new Bundle();
            Fragment musicFragment1 = new MusicFragment();
            qqBundle.putString("data", all_list.get("11"));
            qqBundle.putString("dataType", "11");
            musicFragment1.setArguments(qqBundle);

            Bundle yyBundle = new Bundle();
            Fragment musicFragment2 = new MusicFragment();
            yyBundle.putString("data", all_list.get("12"));
            yyBundle.putString("dataType", "12");
            musicFragment2.setArguments(yyBundle);


            fragmentList.add(musicFragment0);
            fragmentList.add(musicFragment1);
            fragmentList.add(musicFragment2);

        } else if (this.musicCategory == 1) {

            Bundle gsBundle = new Bundle();
            Fragment musicFragment0 = new MusicFragment();
            gsBundle.putString("data", all_list.get("20"));
            gsBundle.putString("dataType", "20");
            musicFragment0.setArguments(gsBundle);

            Bundle qqBundle = new Bundle();
            Fragment musicFragment1 = new MusicFragment();
            qqBundle.putString("data", all_list.get("21"));
            qqBundle.putString("dataType", "21");
            musicFragment1.setArguments(qqBundle);

            Bundle yyBundle = new Bundle();
            Fragment musicFragment2 = new MusicFragment();
            yyBundle.putString("data", all_list.get("22"));
            yyBundle.putString("dataType", "22");
            musicFragment2.setArguments(yyBundle);


            Bundle sqBundle = new Bundle();
            Fragment musicFragment3 = new MusicFragment();
            sqBundle.putString("data", all_list.get("23"));
            sqBundle.putString("dataType", "23");
            musicFragment3.setArguments(sqBundle);

            fragmentList.add(musicFragment0);
            fragmentList.add(musicFragment1);
            fragmentList.add(musicFragment2);
            fragmentList.add(musicFragment3);
        } else if (this.musicCategory == 2) {

            Bundle bundle = new Bundle();
            Fragment musicFragment0 = new MusicFragment();
            bundle.putString("data", all_list.get("3"));
            bundle.putString("dataType", "3");
            musicFragment0.setArguments(bundle);

            fragmentList.add(musicFragment0);


        } else if (this.musicCategory == 3) {

            Bundle bundle = new Bundle();
            Fragment musicFragment0 = new MusicFragment();
            bundle.putString("data", all_list.get("4"));
            bundle.putString("dataType", "4");
            musicFragment0.setArguments(bundle);

            fragmentList.add(musicFragment0);
        }

        return fragmentList;
    }

    private List<String> getTitles() {
        List<String> titlesList = new ArrayList<>();
        if (this.musicCategory == 0) {
            titlesList.add("故事会");
            titlesList.add("睡前故事");
            titlesList.add("英文故事");


        } else if (this.musicCategory == 1) {
            titlesList.add("儿歌大全");
            titlesList.add("睡前儿歌");
            titlesList.add("英文儿歌");
            titlesList.add("安眠轻音乐");

        } else if (this.musicCategory == 2) {
            titlesList.add("国学");


        } else if (this.musicCategory == 3) {


            titlesList.add("语音");

        }
        // With fewer than two titles the tab strip is hidden. Categories 2 and 3 have one page
        // each, and an unknown category has none.
        if (titlesList.size() < 2) {
            pagerSlidingTabStrip.setVisibility(View.GONE);
        } else {
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        }
        return titlesList;

    }

    /**
     * Same list and same position toggles on playStatus: 2 sends cmd 3, 1 sends cmd 2, and
     * anything else starts again. Any other position or list sends action 2 with cmd 1. The
     * toggle branches send action 1, as the play/pause button does.
     */
    public void changeMusic(String uriType, int position) {
        if (mUriType.equals(uriType)) {
            if (playPosition != position) {
                tempPlay.setAction("2");
                tempPlay.setCmd("1");
            } else if (playPosition == position) {
                tempPlay.setAction("1");
                if (playStatus == 2) {
                    tempPlay.setCmd("3");
                } else if (playStatus == 1) {
                    tempPlay.setCmd("2");
                } else {
                    tempPlay.setAction("2");
                    tempPlay.setCmd("1");
                }
            }
        } else {
            tempPlay.setAction("2");
            tempPlay.setCmd("1");
        }
        // List and position are set on every branch, so even a pause or resume names the target
        // song.
        tempPlay.setUriType(uriType);
        tempPlay.setPosition(position);

        // Command type "2" is the one every player command in this class uses; scene commands use
        // "5". Because playPosition and mUriType are not changed here, tapping a new song twice
        // before the next report sends action 2 both times.
        CMD cmd = new CMD();
        cmd.setCmdType("2");
        cmd.setPlay(tempPlay);
        Intent intent = new Intent("ACTION_CMD_RECEIVER");
        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
        sendBroadcast(intent);

    }

    /**
     * Cancels any earlier task first so repeated calls do not stack several polls on the shared
     * timer.
     */
    void startRefresh() {

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {

                // Runs on the timer's background thread. An empty play info keeps the previous
                // mplay, and a parse that yields null skips this tick's refresh.
                String playInfo = mySelfInfo.getPlayInfo();
                if (StringUtils.isNotEmpty(playInfo))
                    mplay = JsonHelper.getData(playInfo, Play.class);
                if (mplay == null)
                    return;
                // What 1 is the only message the handler acts on; it leads to refreshUI.
                handler.sendEmptyMessage(1);
            }
        };
        // First run at once, then every 2000 ms until the task or timer is cancelled.
        mTimer.schedule(mTimerTask, 0, 2 * 1000);
    }

    /**
     * Applies the latest report: reloads the song list if the device moved to another cached list,
     * then updates progress, title, mode icon and status icon.
     */
    void refreshUI() {
        if (mplay == null)
            return;
        // mUriType is not updated here, only inside the status-1 branch. While the device is
        // paused on another list, this reparse repeats on every tick.
        if (!mUriType.equals(mplay.getUriType()) && StringUtils.isNotEmpty(all_list.get(mplay.getUriType()))) {
            OfficialMusicResult result = JsonHelper.getData(all_list.get(mplay.getUriType()), OfficialMusicResult.class);
            datalist.clear();
            datalist.addAll(result.getData());
        }
        if (mplay.getStatus() == 1) {
            // Float arithmetic, so a zero duration yields Infinity or NaN instead of throwing.
            // Example: progress 45 and duration 180 give 25.0, shown as 25 out of 100.
            float temp = 100.0F * mplay.getProgress() / mplay.getDuration();
            progress_time.setProgress(Math.round(temp));

            // Title and singer are filled by the first report, then change only when position or
            // list changes, and only while status is 1. The bounds check keeps a device position
            // beyond the cached list from touching the views.
            if (mplay.getPosition() != playPosition || !mplay.getUriType().equals(mUriType)
                    || text_song_name.length() == 0) {
                if (mplay.getPosition() >= 0 && mplay.getPosition() <= datalist.size() - 1) {
                    text_song_name.setText(datalist.get(mplay.getPosition()).getTitle());
                    text_song_singer.setText(datalist.get(mplay.getPosition()).getAuthor());
                }
                mUriType = mplay.getUriType();
                playPosition = mplay.getPosition();
            }
        }
        // Mode 1 and mode 0 each pick their own icon; any other value is recorded without changing
        // the icon. Because playMode starts at 0, a first report of mode 0 leaves the layout's
        // default icon.
        if (mplay.getMode() != playMode) {
            if (mplay.getMode() == 1) {
                img_play_mode.setBackgroundResource(R.drawable.xg_edu_btn_play_dqloop);
            } else if (mplay.getMode() == 0) {
                img_play_mode.setBackgroundResource(R.drawable.xg_edu_btn_play_loop);
            }
            playMode = mplay.getMode();
        }

        // Status 1 shows the play drawable, while 2 and 0 both show the stop drawable. A first
        // report of status 0 matches the initial field and sets no icon.
        if (mplay.getStatus() != playStatus) {
            if (mplay.getStatus() == 1) {
                img_play_status.setBackgroundResource(R.drawable.xg_edu_btn_play);
            } else if (mplay.getStatus() == 2) {
                img_play_status.setBackgroundResource(R.drawable.xg_edu_btn_stop);
            } else if (mplay.getStatus() == 0) {
                img_play_status.setBackgroundResource(R.drawable.xg_edu_btn_stop);
            }
            playStatus = mplay.getStatus();
        }

    }

    /**
     * True only when stored scene info parses and its mode is above 0; empty or unparsable info
     * gives false.
     */
    public boolean isInMode() {
        String sceneInfo = mySelfInfo.getSceneInfo();
        if (StringUtils.isNotEmpty(sceneInfo)) {
            SceneMode sceneMode = JsonHelper.getData(sceneInfo, SceneMode.class);
            if (sceneMode != null) {
                if (sceneMode.getMode() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reparses the scene info, sets its status to 0 and asks the user before that scene object is
     * sent.
     */
    public void operateScene() {
        if (isInMode()) {
            String sceneInfo = mySelfInfo.getSceneInfo();
            if (StringUtils.isNotEmpty(sceneInfo)) {
                SceneMode sceneMode = JsonHelper.getData(sceneInfo, SceneMode.class);
                if (sceneMode != null) {
                    sceneMode.setStatus(0);
                    showConfirmDialog(sceneMode);
                }
            }
        }
    }

    ConfirmDialog dialog;
    private SceneMode dialogSceneMode;

    void showConfirmDialog(final SceneMode sceneMode) {
        // The dialog is built once and its listener reads the latest sceneMode. Later calls show
        // the same dialog, so confirming sends the object from the most recent call.
        dialogSceneMode = sceneMode;
        if (dialog == null) {
            dialog = new ConfirmDialog(DeviceMediaMusicActivity.this, 2,
                    "", "是否结束当前模式", new ConfirmDialog.OnOperationListener() {

                @Override
                public void onLeftClick(Dialog dialogInfo) {
                    switchSceneMode(dialogSceneMode);
                    dialogInfo.dismiss();
                }

                @Override
                public void onRightClick(Dialog dialogInfo) {
                    dialogInfo.dismiss();
                }
            }, null);
            // The left button, labelled "是", sends the scene command and closes the dialog; the
            // right one, "否", only closes it.
            dialog.setButtonsText("是", "否");
            dialog.show();
        } else
            dialog.show();
    }

    /**
     * Marks the scene with action "1" and broadcasts it as command type "5" on the same channel as
     * the player commands.
     */
    void switchSceneMode(SceneMode sceneMode) {
        sceneMode.setAction("1");
        CMD cmd = new CMD();
        Intent intent = new Intent();
        intent.setAction("ACTION_CMD_RECEIVER");
        cmd.setCmdType("5");
        cmd.setSceneMode(sceneMode);
        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch then handles the player and tab
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.img_play_status:
                // With no cached songs for the current list, the play controls send nothing.
                if (datalist.size() == 0) {
                    return;
                }
                CMD cmd = new CMD();
                cmd.setCmdType("2");
                // Only action and cmd are set, so the device resumes its own list and position.
                // Mapping: status 1 sends cmd 2, status 2 sends cmd 3, anything else cmd 1,
                // matching the toggle in changeMusic.
                tempPlay = new Play();
                tempPlay.setAction("1");
                if (playStatus == 1) {
                    tempPlay.setCmd("2");
                } else if (playStatus == 2) {
                    tempPlay.setCmd("3");
                } else {
                    tempPlay.setCmd("1");
                }
                cmd.setPlay(tempPlay);
                Intent intent = new Intent("ACTION_CMD_RECEIVER");
                intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                sendBroadcast(intent);
                break;
            case R.id.img_play_mode:
                if (datalist.size() == 0) {
                    return;
                }
                CMD cmd2 = new CMD();
                cmd2.setCmdType("2");
                // Action 3 flips the mode: a current mode of 1 sends 0, and mode 0 or any other
                // value sends 1.
                tempPlay = new Play();
                tempPlay.setAction("3");
                if (playMode == 1) {
                    tempPlay.setMode(0);
                } else {
                    tempPlay.setMode(1);
                }
                cmd2.setPlay(tempPlay);
                Intent intent2 = new Intent("ACTION_CMD_RECEIVER");
                intent2.putExtra("cmdData", JsonHelper.getJson(cmd2));
                sendBroadcast(intent2);
                break;
            case R.id.img_play_pre:
                if (datalist.size() == 0) {
                    return;
                }
                // Only a position of 1 or more can step back. At position 0 a toast is shown and
                // nothing is sent; at position 3 the command asks for position 2.
                if (playPosition >= 1) {
                    tempPlay = new Play();
                    tempPlay.setPosition(playPosition - 1);
                    CMD cmd3 = new CMD();
                    cmd3.setCmdType("2");
                    tempPlay.setAction("2");
                    cmd3.setPlay(tempPlay);
                    Intent intent3 = new Intent("ACTION_CMD_RECEIVER");
                    intent3.putExtra("cmdData", JsonHelper.getJson(cmd3));
                    sendBroadcast(intent3);
                } else {
                    ToastAlert.showMsg("已经是第一曲了");
                }
                break;
            case R.id.img_play_next:
                if (datalist.size() == 0) {
                    return;
                }
                // The upper bound comes from the cached list length. With 5 songs and playPosition
                // 4, only the toast appears.
                if (playPosition < datalist.size() - 1) {
                    tempPlay = new Play();
                    tempPlay.setPosition(playPosition + 1);
                    CMD cmd3 = new CMD();
                    cmd3.setCmdType("2");
                    tempPlay.setAction("2");
                    cmd3.setPlay(tempPlay);
                    Intent intent3 = new Intent("ACTION_CMD_RECEIVER");
                    intent3.putExtra("cmdData", JsonHelper.getJson(cmd3));
                    sendBroadcast(intent3);
                } else {
                    ToastAlert.showMsg("已经是最后一曲了");
                }
                break;
            case R.id.rl_tabItem1:

                // Only the pages change; mUriType, datalist and the player bar keep following the
                // device's current list.
                musicCategory = 0;
                initPager();

                break;
            case R.id.rl_tabItem2:

                musicCategory = 1;
                initPager();

                break;
            case R.id.rl_tabItem3:
                musicCategory = 2;
                initPager();
                break;
            case R.id.rl_tabItem4:
                musicCategory = 3;
                initPager();
                break;
        }

    }

    @Override
    protected void onDestroy() {

        // Stops polling when the screen closes. The timer is cancelled for good, so startRefresh
        // must not run afterwards: scheduling on a cancelled Timer throws IllegalStateException.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer.cancel();
        super.onDestroy();

    }

    /**
     * A daemon timer, so its thread does not keep the process alive on its own.
     */
    private final Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;
    /**
     * Created with the activity on the main thread, so handleMessage already runs on the UI
     * thread. runOnUiThread then runs refreshUI at once rather than queueing it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DeviceMediaMusicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                    }
                });
            }
        }
    };

}
