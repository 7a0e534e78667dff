/*
 * Prepared callback attached by BackgroundMusicLoader; it turns looping on before starting, so the
 * track repeats with no further calls.
 */
package com.welnomex.ytkykn.sound;

import android.media.MediaPlayer;

/**
 * 使 MediaPlayer loop 播放的 Prepared 监听器
 */
final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    final SoundManager manager;

    LoopingPreparedListener(SoundManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        mp.start();
    }
}
