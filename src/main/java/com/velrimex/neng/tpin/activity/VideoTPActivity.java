/*
 * Plays the first MediaModel of MODEL_LIST locally with standard media controls and shows two
 * banners. The 投屏 button pauses the local video and opens TPActivity with TYPE 2 and the same
 * model under MODEL, the single-item extra TPActivity reads for video.
 */
package com.velrimex.neng.tpin.activity;

import android.content.Intent;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.doris.media.picker.model.MediaModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.ad.AdActivity;

/** Previews the picked video (MODEL_LIST, one item) and casts it through TPActivity. */
public class VideoTPActivity extends AdActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_tp;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("视频投屏");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        MediaModel model = getIntent().<MediaModel>getParcelableArrayListExtra("MODEL_LIST").get(0);
        VideoView videoView = findViewById(R.id.video_view);
        topBar.addRightTextButton("投屏", R.id.top_bar_right_image).setOnClickListener(v -> {
            // Pausing first keeps the phone from playing the video while the device does.
            videoView.pause();
            startActivity(new Intent(this, TPActivity.class).putExtra("MODEL", model).putExtra("TYPE", 2));
        });

        ((TextView) findViewById(R.id.tv_name)).setText(model.getName());
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(model.getPath());
        videoView.start();

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2));
    }
}
