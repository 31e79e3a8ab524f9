/*
 * Streams one audio URL at a time through a single MediaPlayer and keeps a SeekBar in step with
 * it. playUrl resets the player and prepares it asynchronously. onPrepared starts playback and
 * begins a main-thread loop that calls updateProgress every 500 ms. Completion, error, a new
 * playUrl and stop each remove that loop. stop also releases the player, so the next playUrl
 * creates a new one.
 */
package com.solvirix.hd.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.solvirix.frame.util.LogUtils;

/**
 * 在线语音播放：用 MediaPlayer 播放音频地址，并定时把播放进度同步到 SeekBar。
 * <p>
 * mediaPlayer 在构造时创建，调用方可直接 start/pause/seekTo/isPlaying；stop() 之后为 null。
 */
public class VoicePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static final String TAG = VoicePlayer.class.getName();
	/** 进度刷新间隔（毫秒） */
	private static final int UPDATE_INTERVAL = 500;

	public MediaPlayer mediaPlayer;
	private final SeekBar mSeekBar;
	/**
	 * Tied to the main looper, so progress updates touch the SeekBar on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mUpdateProgress = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// The loop reposts itself until removeCallbacks is called. When updateProgress returns
			// early, such as while paused, the loop keeps running.
			mHandler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	public VoicePlayer(SeekBar seekBar) {
		mSeekBar = seekBar;
		mediaPlayer = createPlayer();
	}

	private MediaPlayer createPlayer() {
		MediaPlayer player = new MediaPlayer();
		player.setAudioAttributes(new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.setUsage(AudioAttributes.USAGE_MEDIA).build());
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		return player;
	}

	/**
	 * 播放一个音频地址（异步准备，准备好后自动开始），之前的播放被替换。
	 */
	public void playUrl(String url) {
		// The old loop is stopped first so it does not read the player while it is being reset.
		mHandler.removeCallbacks(mUpdateProgress);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = createPlayer();
			} else {
				// reset returns the player to the idle state, the state in which setDataSource is
				// allowed.
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Errors are only logged, and the caller gets no return value or exception.
			LogUtils.logE(TAG, e);
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stop() {
		mHandler.removeCallbacks(mUpdateProgress);
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (Exception e) {
				LogUtils.logE(TAG, e);
			}
			// release runs even if stop threw. Clearing the field afterwards makes playUrl create
			// a fresh player and stop skip it.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// Removing before posting keeps a single loop even if a loop is already pending.
		mHandler.removeCallbacks(mUpdateProgress);
		mHandler.post(mUpdateProgress);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mHandler.removeCallbacks(mUpdateProgress);
		mSeekBar.setProgress(0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.logE(TAG, "MediaPlayer error what=" + what + " extra=" + extra);
		mHandler.removeCallbacks(mUpdateProgress);
		mSeekBar.setProgress(0);
		// 已处理，不再回调 onCompletion
		return true;
	}

	/**
	 * 进度条按比例显示（progress = 当前位置 * max / 时长），用户拖动时不刷新。
	 */
	private void updateProgress() {
		try {
			// Skips the update while playback is paused or the user holds the bar, so a drag is
			// not overwritten.
			if (mediaPlayer == null || !mediaPlayer.isPlaying() || mSeekBar.isPressed()) {
				return;
			}
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// The long cast avoids int overflow. For example, 3,600,000 ms times a max of 1000
				// exceeds the int range. For example, position 30,000 of 120,000 with max 100
				// gives 25.
				mSeekBar.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * mSeekBar.getMax() / duration));
			}
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
	}
}
