package com.welnomex.ytkykn.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.dratador.app.R;
import com.dratador.game.GameRenderer;
import com.dratador.game.TKnockActivity;

/**
 * 声音管理器
 * 负责：
 * 1. 播放背景音乐
 * 2. 播放音效
 * 3. 管理音效资源的加载与卸载
 * - 使用 MediaPlayer 播放背景音乐
 * - 使用 SoundPool 播放音效（支持多音效并发）
 */
public final class SoundManager {

    // 当前背景音乐对应的资源 id
    private int currentMusicResId = -1;

    // 游戏渲染器引用，用于获取 context 等
    GameRenderer host;

    // SoundPool：用于播放音效（短音效）
    private SoundPool soundPool;

    // 背景音乐播放器
    MediaPlayer musicPlayer;

    // 各种音效对应的 soundPool id
    public int ballHitBoxSound;
    public int ballThrowSound;
    public int ballHitPlatformSound;
    public int boxHitBoxSound;
    public int boxHitPlatformSound;
    public int levelCompletedSound;
    public int levelLostSound;

    /**
     * 构造函数
     * @param host 游戏渲染器引用
     */
    public SoundManager(GameRenderer host) {
        this.host = host;

        // 创建 SoundPool 实例
        soundPool = new SoundPool(
                5,                      // 最大同时播放音效数
                AudioManager.STREAM_MUSIC,  // 输出流类型
                0                       // 采样质量
        );
    }

    /**
     * 播放背景音乐
     * - 仅当 levels.isSoundOn() 为 true 时才播放背景音乐。
     * - 如果与当前背景音乐一致，则不切换，避免重复。
     */
    public final void playBackgroundMusic() {
        // Music and effects both depend on isSoundOn(). When it is false, nothing starts
        // and the current track is left alone.
        if (host.levels.isSoundOn()) {
            int newMusicResId = R.raw.background;
            if (currentMusicResId != newMusicResId) {
                currentMusicResId = newMusicResId;
                // The new player is created later on the UI thread, so musicPlayer is still null
                // when this returns. host.context must be a TKnockActivity.
                stopBackgroundMusic();  // 停止原有背景音乐
                ((TKnockActivity) host.context)
                        .runOnUiThread(new BackgroundMusicLoader(this));  // 在 UI 线程创建新的 MediaPlayer
            }
        }
    }

    /**
     * 播放指定音效
     * @param soundId SoundPool 返回的 id
     * @param volume  音量(0.0~1.0)，内部还受 levels.isSoundOn 的条件限制
     */
    public final void playSound(int soundId, float volume) {
        // Only the upper bound is clamped; lower values pass through unchanged.
        if (volume > 1.0F) {   // 限制音量最大为 1.0
            volume = 1.0F;
        }
        if (host.levels.isSoundOn()) {  // 仅在 isSoundOn 为 true 时播放音效
            // Same volume on both channels, no loop, normal rate.
            soundPool.play(soundId, volume, volume, 0, 0, 1.0F);
        }
    }

    /**
     * 加载所有音效到 SoundPool
     */
    public final void loadSounds() {
        Log.d("SoundManager", "SOUND_GROUP_PLAY");
        // load() returns the id at once and decodes in the background, so playing right away may
        // be silent. The ids stay 0 until this runs.
        ballThrowSound = soundPool.load(host.context, R.raw.ball_throw_sound, 1);
        ballHitBoxSound = soundPool.load(host.context, R.raw.ball_hit_box_sound, 1);
        ballHitPlatformSound = soundPool.load(host.context, R.raw.ball_hit_platform_sound, 1);
        boxHitBoxSound = soundPool.load(host.context, R.raw.box_hit_box_sound, 1);
        boxHitPlatformSound = soundPool.load(host.context, R.raw.box_hit_platform_sound, 1);
        levelCompletedSound = soundPool.load(host.context, R.raw.level_completed, 1);
        levelLostSound = soundPool.load(host.context, R.raw.level_lost, 1);
    }

    /**
     * 停止并释放背景音乐
     */
    public final void stopBackgroundMusic() {
        // Repeated calls do nothing. Clearing the id lets the next playBackgroundMusic() load the
        // track again.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
            currentMusicResId = -1;
        }
    }

    /**
     * 卸载所有音效资源
     */
    public final void unloadSounds() {
        soundPool.unload(ballThrowSound);
        soundPool.unload(ballHitBoxSound);
        soundPool.unload(ballHitPlatformSound);
        soundPool.unload(boxHitBoxSound);
        soundPool.unload(boxHitPlatformSound);
        soundPool.unload(levelCompletedSound);
        soundPool.unload(levelLostSound);
    }
}
