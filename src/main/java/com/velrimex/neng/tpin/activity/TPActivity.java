/*
 * Casts local media to the device chosen in DLNAManager. init reads TYPE (1 images, 2 video, 3
 * audio, default 1), builds the model list and wires the arrows and the play/pause button. It then
 * starts a FileServer on the device's local IP, which turns each file path into a URL the device
 * can fetch. show sets that URL on the device, plays it and, for slide shows, schedules the next
 * image. onDestroy cancels the timer and stops both the device and the server.
 */
package com.velrimex.neng.tpin.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.ad.AdActivity;
import com.velrimex.neng.tpin.dlna.DLNAManager;
import com.velrimex.neng.tpin.dlna.FileServer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Casts to the picked device: TYPE 1 the images in MODEL_LIST (AUTO_PLAY indexes 关闭/3S/5S/8S/10S/15S),
 * TYPE 2 the video and TYPE 3 the audio in MODEL. Leaving the screen stops the device.
 */
public class TPActivity extends AdActivity {

    /**
     * Indexed by the AUTO_PLAY extra: index 2 gives 5, so the next image follows 5000 ms after
     * playback starts, and index 0 turns the slide show off.
     */
    private static final int[] AUTO_SECONDS = {0, 3, 5, 8, 10, 15};
    /**
     * Indexed by type like the title array; index 0 is never used.
     */
    private static final String[] UPNP_CLASSES = {"", "object.item.imageItem.photo", "object.item.videoItem", "object.item.audioItem.musicTrack"};

    /**
     * Main-looper handler, so autoNext and show run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DLNAManager dlna = DLNAManager.get();

    private QMUITopBarLayout topBar;
    private TextView tvPlay;
    private FileServer server;
    private ArrayList<MediaModel> models;
    private int type;
    private int position;
    /**
     * Stays 0 outside slide shows; autoNext wraps, so with 3 images at position 2 the next is
     * (2+1)%3 = 0.
     */
    private int autoSeconds;
    private boolean playing;
    // The slide show starts over after the last image.
    private final Runnable autoNext = () -> show((position + 1) % models.size());

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tp;
    }

    @Override
    protected void init() {
        type = getIntent().getIntExtra("TYPE", 1);
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(new String[]{"", "图片投屏", "视频投屏", "音频投屏"}[type]);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        tvPlay = findViewById(R.id.tv_play);
        ((TextView) findViewById(R.id.tv_device)).setText("当前设备：" + dlna.getDevice().name);

        if (type == 1) {
            models = getIntent().getParcelableArrayListExtra("MODEL_LIST");
            autoSeconds = AUTO_SECONDS[getIntent().getIntExtra("AUTO_PLAY", 0)];
            tvPlay.setVisibility(View.GONE);
        } else {
            models = new ArrayList<>();
            models.add(getIntent().getParcelableExtra("MODEL"));
            findViewById(R.id.iv_image).setVisibility(View.GONE);
        }
        // 上一张/下一张 only for more than one image.
        int arrows = type == 1 && models.size() > 1 ? View.VISIBLE : View.GONE;
        findViewById(R.id.tv_up).setVisibility(arrows);
        findViewById(R.id.tv_next).setVisibility(arrows);

        findViewById(R.id.tv_up).setOnClickListener(v -> {
            if (position == 0) ToastUtils.showLong("没有上一张了");
            else show(position - 1);
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (position == models.size() - 1) ToastUtils.showLong("没有下一张了");
            else show(position + 1);
        });
        tvPlay.setOnClickListener(v -> {
            DLNAManager.Callback done = error -> {
                // The label flips only when the device accepted the command.
                if (!failed(error)) setPlaying(!playing);
            };
            if (playing) dlna.pause(done);
            else dlna.play(done);
        });

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2));

        // If the server cannot start, init returns before show(0), so nothing is cast and server
        // stays null, which onDestroy checks.
        try {
            server = new FileServer(dlna.getDevice().localIp);
        } catch (IOException e) {
            showErrorTip(topBar, "投屏服务启动失败");
            return;
        }
        show(0);
    }

    private void show(int index) {
        position = index;
        // Cancelling first makes an arrow tap restart the timer rather than let a pending advance
        // skip an image.
        handler.removeCallbacks(autoNext);
        MediaModel model = models.get(index);
        ((TextView) findViewById(R.id.tv_name)).setText(type == 1 ? (index + 1) + "/" + models.size() + "  " + model.getName() : model.getName());
        if (type == 1) {
            Glide.with(this).load(model.getPath()).into((ImageView) findViewById(R.id.iv_image));
        }
        // Play is sent only after setUri succeeds, and the next image is scheduled only after play
        // succeeds, so any failure ends the slide show.
        dlna.setUri(server.url(model.getPath()), model.getName(), UPNP_CLASSES[type], FileServer.mime(model.getPath()), error -> {
            if (!failed(error)) dlna.play(error2 -> {
                if (failed(error2)) return;
                setPlaying(true);
                if (autoSeconds > 0 && models.size() > 1) handler.postDelayed(autoNext, autoSeconds * 1000L);
            });
        });
    }

    /** Shows the error, if any; an answer that comes after leaving the screen is dropped. */
    private boolean failed(String error) {
        // Returning true here makes every callback stop once the activity is leaving, so no tip or
        // timer is set on a closing screen.
        if (isFinishing() || isDestroyed()) return true;
        if (error != null) showErrorTip(topBar, "投屏失败：" + error);
        return error != null;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        tvPlay.setText(playing ? "暂停" : "播放");
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(autoNext);
        dlna.stop(null);
        if (server != null) server.stop();
        super.onDestroy();
    }
}
