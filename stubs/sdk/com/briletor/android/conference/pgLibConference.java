package com.briletor.android.conference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.briletor.plugin.lib.pgLibJNINode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Peergine P2P conference library (pgLibConference), the native video and
 * message link between the phone and the baby bed's tablet (the conference chairman).
 * Only the members the app calls. It answers the calls, returns real SurfaceViews, and raises on
 * the main thread the events the app waits for: Login after Initialize, ChairmanSync after Start
 * (the tablet is taken as online), PeerSync after PeerAdd, VideoSync after VideoStart, VideoJoin
 * after VideoOpen, Logout after Clean, and TimerProc when a timer expires.
 * What CallSend / NotifySend / MessageSend send is kept in {@link #sent}; since the bed itself
 * cannot be had, a run plays the tablet with {@link #deliver} (e.g. "Message" or "Notify").
 * Expiry, rotation, closing a video, stopping a recording or the audio have nothing to act on here.
 */
public class pgLibConference {

    public static class PG_NODE_CFG {
        public int MaxPeer, MaxObject, MaxMCast, MaxHandle;
    }

    public interface OnEventListener {
        void event(String sAct, String sData, String sPeer);
    }

    public interface TimerOut {
        void TimerProc(String sParam);
    }

    /** The conference made last (the one the app uses). */
    public static pgLibConference current;

    /** Everything sent: {"CallSend"|"NotifySend"|"MessageSend", data, peer}. */
    public final List<String[]> sent = new ArrayList<String[]>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TimerOut> timerOuts = new ArrayList<TimerOut>();
    private final Set<String> peers = new HashSet<String>();
    private OnEventListener listener;
    private pgLibJNINode node;
    private Context context;
    private String chair = "";
    private boolean started, videoStarted;

    public pgLibConference() {
        current = this;
    }

    /** Raises an event on the main thread, as the link does: how a run plays the tablet. */
    public void deliver(final String sAct, final String sData, final String sPeer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.event(sAct, sData, sPeer);
                }
            }
        });
    }

    public void SetEventListener(OnEventListener l) {
        listener = l;
    }

    public void SetExpire(int iExpire) {
    }

    public boolean ConfigNode(PG_NODE_CFG cfg) {
        return cfg != null;
    }

    public boolean Initialize(String sUser, String sPass, String sSvrAddr, String sRelayAddr, String sVideoParam, Context ctx) {
        if (sUser == null || sUser.length() == 0 || ctx == null) {
            return false;
        }
        context = ctx;
        node = new pgLibJNINode();
        deliver("Login", "0", "_DEV_" + sUser);
        return true;
    }

    public pgLibJNINode GetNode() {
        return node;
    }

    public void TimerOutAdd(TimerOut t) {
        timerOuts.add(t);
    }

    public void TimerOutDel(TimerOut t) {
        timerOuts.remove(t);
    }

    public int TimerStart(final String sParam, final int iTimeoutSec, final boolean bRepeat) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (TimerOut t : new ArrayList<TimerOut>(timerOuts)) {
                    t.TimerProc(sParam);
                }
                if (bRepeat) {
                    handler.postDelayed(this, iTimeoutSec * 1000L);
                }
            }
        }, iTimeoutSec * 1000L);
        return 0;
    }

    public SurfaceView PreviewCreate(int iW, int iH) {
        SurfaceView view = new SurfaceView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(iW, iH));
        return view;
    }

    public boolean Start(String sName, String sChair) {
        if (node == null) {
            return false;
        }
        chair = sChair;
        started = true;
        if (sChair != null && sChair.length() > 0) {
            deliver("ChairmanSync", "", "_DEV_" + sChair);
        }
        return true;
    }

    public void Stop() {
        started = false;
        VideoStop();
        chair = "";
    }

    public void Clean() {
        Stop();
        peers.clear();
        node = null;
        deliver("Logout", "0", "");
    }

    public boolean Join() {
        return started;
    }

    public boolean MemberAdd(String sPeer) {
        return started;
    }

    public boolean LanScanStart() {
        return node != null;
    }

    public boolean PeerAdd(String sPeer) {
        if (node == null) {
            return false;
        }
        peers.add(sPeer);
        deliver("PeerSync", "", "_DEV_" + sPeer);
        return true;
    }

    public void PeerDelete(String sPeer) {
        peers.remove(sPeer);
    }

    public void VideoSetRotate(int deg) {
    }

    public boolean VideoStart(int iFlag) {
        videoStarted = started;
        if (videoStarted) {
            deliver("VideoSync", "", "_DEV_" + chair);
        }
        return videoStarted;
    }

    public boolean VideoStop() {
        videoStarted = false;
        return true;
    }

    public SurfaceView VideoOpen(String sPeer, int iW, int iH) {
        SurfaceView view = new SurfaceView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(iW, iH));
        deliver("VideoJoin", videoStarted ? "0" : "1", sPeer);
        return view;
    }

    public void VideoClose(String sPeer) {
    }

    /** Snapshot of the peer's video into a JPEG file; the stand-in has no frames, so a plain one. */
    public boolean VideoCamera(String sPeer, String sJpgPath) {
        if (!started) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try {
            FileOutputStream out = new FileOutputStream(sJpgPath);
            boolean ok = frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts recording the peer's video into the file; returns 0, or an error code above 0.
     * The stand-in has no video, so the recording is its plain frame.
     */
    public int RecordStart(String sPeer, String sAviPath, int iMode) {
        if (!started) {
            return 1;
        }
        return VideoCamera(sPeer, sAviPath) ? 0 : 2;
    }

    public void RecordStop(String sPeer, int iMode) {
    }

    public boolean AudioStart() {
        return started;
    }

    public void AudioStop() {
    }

    public boolean CallSend(String sData, String sPeer, String sSession) {
        sent.add(new String[]{"CallSend", sData, sPeer});
        return started;
    }

    public boolean MessageSend(String sData, String sPeer) {
        sent.add(new String[]{"MessageSend", sData, sPeer});
        return peers.contains(sPeer);
    }

    public boolean NotifySend(String sData) {
        sent.add(new String[]{"NotifySend", sData, ""});
        return started;
    }
}
