/*
 * Posted to the UI thread by SoundManager.playBackgroundMusic, it builds the background track's
 * player and stores it in the manager's musicPlayer field, which stopBackgroundMusic later stops
 * and releases.
 */
package com.welnomex.ytkykn.sound;

import android.media.MediaPlayer;

import com.dratador.app.R;

/**
 * 在 UI 线程加载背景音乐的 Runnable
 */
final class BackgroundMusicLoader implements Runnable {
    final SoundManager manager;
    final int musicResId;

    BackgroundMusicLoader(SoundManager manager) {
        this.manager = manager;
        this.musicResId = R.raw.background;
    }

    @Override
    public final void run() {
        // If create fails, musicPlayer stays null, so stopBackgroundMusic does nothing for it.
        manager.musicPlayer = MediaPlayer.create(manager.host.context, musicResId);    // 创建 MediaPlayer 对象并加载音频resId
        if (manager.musicPlayer != null) {   //如果加载成功
            manager.musicPlayer.setOnPreparedListener(new LoopingPreparedListener(manager));// 设置准备完成监听器，在准备好后开始循环播放
        }
    }
}
