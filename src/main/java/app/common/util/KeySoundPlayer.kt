/*
 * Plays a short sound resource for a key press at the current music-stream volume and disposes of
 * the player afterwards. playKeySound builds a pool, reads the volume, starts loading the resource
 * and registers a load listener; onSoundLoaded plays the sound once loading completes and
 * schedules releaseSoundPool one second later on a Handler.
 */
package app.common.util

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import com.prinorio.lb_common.LbCommon

object KeySoundPlayer {
    private val soundMap = HashMap<Int, Int>()
    /**
     * Created on first use with no explicit Looper, so it binds to the looper of the thread that
     * first touches it.
     */
    private val mainHandler by lazy { Handler() }

    fun playKeySound(soundResId: Int) {
        // 创建 SoundPool 实例
        val soundPool: SoundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A new pool is built on every key press and released a second after it plays.
            SoundPool(5, AudioManager.STREAM_MUSIC, 0)
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 5)
        }
        val audioManager = LbCommon.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Read once per key press and passed as the volume to both setVolume and play.
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // 加载音频文件
        val soundId = soundPool.load(LbCommon.getContext(), soundResId, 1)

        // 设置音量
        soundPool.setVolume(soundId, currentVolume.toFloat(), currentVolume.toFloat())

        // 设置加载完成监听器
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            onSoundLoaded(soundPool, currentVolume, soundResId, pool, sampleId, status)
        }
    }

    private fun onSoundLoaded(
        soundPool: SoundPool,
        currentVolume: Int,
        soundResId: Int,
        pool: SoundPool?,
        sampleId: Int,
        status: Int
    ) {
        // 播放音效
        soundPool.play(1, currentVolume.toFloat(), currentVolume.toFloat(), 0, 0, 1.0f)

        // 延迟释放资源
        mainHandler.postDelayed({ releaseSoundPool(soundPool) }, 1000L)
    }


    /**
     * 释放资源
     *
     */
    private fun releaseSoundPool(soundPool: SoundPool) {
        soundPool.release()
    }


}
