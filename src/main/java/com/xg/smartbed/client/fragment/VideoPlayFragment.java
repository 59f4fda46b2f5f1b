/*
 * Plays one album video on a SurfaceView with a MediaPlayer, shows the elapsed time and a progress
 * bar, and can delete the video. onCreate reads the AlbumMediaItem from the data argument;
 * onCreateView looks up the views, creates the player, registers the surface callback and sets
 * path. The play icon switches between pausing and calling play(), then startTimer runs a task
 * once a second that posts message 0 to handler, whose updatePlayerInfo refreshes the time and the
 * bar on the handler's thread. onDestroy stops the timer and frees the player.
 */
package com.xg.smartbed.client.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.common.network.HostSetting;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.bean.album.AlbumMediaResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放
 */
public class VideoPlayFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    TextView text_back;
    TextView text_media_name;
    TextView text_media_progress;
    TextView text_media_progress_all;
    ImageView img_play;
    ImageView img_delete; //删除图片
    SurfaceView surface_play;
    ProgressBar time_progress; //播放进度条

    String path;
    AlbumMediaItem albumMediaItem;
    /**
     * Stops deleteImage from sending a second request while one is pending; both callbacks clear
     * it.
     */
    boolean isProcessing = false;
    /**
     * One daemon Timer serves every tick task; once onDestroy cancels it, no task can be scheduled
     * on it again.
     */
    private final Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;
    int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumMediaItem = (AlbumMediaItem) getArguments().getSerializable("data");
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first so it posts no new ticks, and queued messages are then
        // removed so no pending update reaches the player after it is released.
        mTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_device_album_video_play, container,
                false);
        initViews(view);
        return view;
    }

    void initViews(View contentView) {
        text_media_name = (TextView) contentView.findViewById(R.id.text_media_name);
        text_back = (TextView) contentView.findViewById(R.id.text_back);
        text_back.setOnClickListener(this);
        img_play = (ImageView) contentView.findViewById(R.id.img_play);
        img_play.setOnClickListener(this);
        img_delete = (ImageView) contentView.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);
        text_media_progress = (TextView) contentView.findViewById(R.id.text_media_progress);
        text_media_progress_all = (TextView) contentView.findViewById(R.id.text_media_progress_all);
        time_progress = (ProgressBar) contentView.findViewById(R.id.time_progress);

        // init must run here because onClick and the tick task use the player it creates.
        init(contentView);
        initData();
    }

    void initData() {
        path = albumMediaItem.getUrl();
        text_media_name.setText(albumMediaItem.getName());
    }

    private MediaPlayer player;

    private void init(View contentView) {
        player = new MediaPlayer();
        surface_play = (SurfaceView) contentView.findViewById(R.id.surface_play);
        // Sets the push-buffer surface type for the surface the player draws on; the callback
        // registered next goes to the empty SurfaceHolder.Callback methods at the end of this
        // class.
        surface_play.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surface_play.getHolder().addCallback(this);
    }

    private void play(String path) {
        try {
            if (StringUtils.isEmpty(path))
                return;
            // reset clears any earlier source so a new one can be set; because prepare and start
            // follow, playing after a pause starts from the beginning rather than resuming.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(HostSetting.map(path));
            player.setDisplay(surface_play.getHolder());
            // prepare is synchronous and blocks until the source is ready; any failure here or in
            // setDataSource falls into the catch below.
            player.prepare();
            player.start();
            // The listener is attached after start on every play; at the end of playback it shows
            // the stopped icon and empties the progress bar.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    img_play.setImageResource(R.drawable.xg_photo_full_btn_stop);
                    time_progress.setProgress(0);
                }
            });
        } catch (Exception e) {
            // On any exception the icon returns to the stopped state and a playback-failure toast
            // appears.
            img_play.setImageResource(R.drawable.xg_photo_full_btn_stop);
            ToastAlert.showMsg("播放失败");
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the fragment;
     * the timer thread only sends message 0 to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updatePlayerInfo();
            }
        }
    };

    void startTimer() {
        // Cancelling the previous task keeps a single task ticking, even after repeated taps.
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimerTask = new TimerTask() {
            public void run() {
                // The message is sent before the stop check, so the tick that finds playback over
                // still causes one last display update; after a pause the new task therefore
                // refreshes once and then cancels itself. The task starts at once and repeats
                // every 1000 ms.
                handler.sendEmptyMessage(0);
                if (!player.isPlaying() || player.getDuration() <= player.getCurrentPosition())
                    mTimerTask.cancel();
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    //将毫秒数转换成时间
    String getMS(float time) {
        // Worked case: 125000 ms gives minute 2 and second (125000 - 120000) / 1000 = 5, formatted
        // as 2:05; seconds below 10 get a leading zero, minutes do not.
        int minute = (int) (time / (60 * 1000f));
        int second = (int) ((time - minute * 60 * 1000) / 1000f);
        return minute + ":" + (second < 10 ? "0" + second : "" + second);
    }

    void updatePlayerInfo() {
        // The position is held as a float so the division below is not integer division; at 30000
        // of 120000 ms the bar is set to 100 * 0.25 = 25.
        float a = player.getCurrentPosition();
        text_media_progress.setText(getMS(player.getCurrentPosition()));
        time_progress.setProgress((int) (100 * (a / player.getDuration())));

        if (player.getCurrentPosition() >= player.getDuration()) {
            img_play.setImageResource(R.drawable.xg_photo_full_btn_stop);
        }
    }

    void deleteImage() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        List<Integer> ids = new ArrayList<>();
        // The id comes from getMultimediaVideo and is wrapped in a one-element list before
        // JsonHelper serializes it as multimediaIdList.
        ids.add(albumMediaItem.getMultimediaVideo());
        final HashMap<String, String> params = new HashMap<>();
        params.put("methods", "video");
        params.put("multimediaIdList", JsonHelper.getJson(ids));

        VolleyService.newInstance("https://www.media-album.example/api/multimedia/delete")
                .setTypeClass(AlbumMediaResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<AlbumMediaResult>() {
            @Override
            public void onSuccess(String url, String message, AlbumMediaResult response) {
                ToastAlert.showMsg("删除成功");
                isProcessing = false;
                // Checked because the fragment may already be detached when the response arrives.
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                ToastAlert.showMsg("" + strMsg);
                isProcessing = false;
            }
        }).doPost();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.text_back:
                getActivity().finish();
                break;

            case R.id.img_play: //播放视频
                // startTimer follows both branches: after a pause it shows the paused position
                // once, and after a play it keeps ticking.
                if (player.isPlaying()) {
                    player.pause();
                    img_play.setImageResource(R.drawable.xg_photo_full_btn_stop);
                } else {
                    img_play.setImageResource(R.drawable.xg_photo_full_btn_play);
                    play(path);
                }
                startTimer();
                break;

            case R.id.img_delete: // 视频删除
                deleteImage();
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * play() installs its own anonymous completion listener, so the end-of-playback handling is
     * done there rather than here.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
