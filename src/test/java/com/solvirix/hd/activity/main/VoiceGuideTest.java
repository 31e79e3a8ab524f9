/*
 * Drives SceneryVoiceListActivity against the local test backend. The first test expands a scenic
 * group and taps an entry to start its audio. It then checks that the stop and play buttons pause
 * and resume playback, that tapping the playing entry stops it, and that dragging the seek bar of
 * a ten-hour recording lands at the right time. The second test makes the voice-list request fail
 * and expects no groups and no loading dialog left showing. ShadowMediaPlayer gets its duration
 * from the media info registered for the audio URL, and idle moves the paused main looper forward
 * in virtual time, which is what advances playback.
 */
package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceGuideTest {
	private String audio;

	@Before
	public void setUp() {
		// The backend base URL plus the file path must equal the data source the activity hands
		// the player, because addMediaInfo is keyed by that data source.
		audio = TestSupport.startBackend() + "files/voice.wav";
	}

	@Test
	public void aTapPlaysTheEntryPauseAndPlayResumeAndATapOnItStops() throws Exception {
		// A 20000 ms clip with a 100 ms preparation delay, as Robolectric's MediaInfo(duration,
		// preparationDelay) takes them.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(20000, 100));
		// A one-element array lets the create listener hand out the player it is given, so
		// positions can be read from outside.
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		SceneryVoiceListActivity act = Robolectric.buildActivity(SceneryVoiceListActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) act.findViewById(R.id.expandablelistview);
		assertTrue(TestSupport.waitFor(() -> groups.getChildCount() == 3));
		assertTrue(TestSupport.texts(groups).startsWith("西陵峡大峡谷景区\n三峡人家风景区\n清江画廊景区"));

		// Expanding group 1 inserts its child row after it, so the child count goes from 3 to 4
		// and the entry list sits at index 2.
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		assertTrue(TestSupport.waitFor(() -> groups.getChildCount() == 4));
		ListView entries = (ListView) groups.getChildAt(2).findViewById(R.id.mycustom_listview);
		assertEquals("三峡人家简介\n巴人歌舞\n", TestSupport.texts(entries));
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		assertEquals("巴人歌舞源于古代巴国祭祀。", ((TextView) act.findViewById(R.id.textview_textdes)).getText().toString());
		assertTrue(TestSupport.waitFor(() -> BeautifulViewTest.image(act.getWindow().getDecorView(), R.id.imageview_photo)));
		SeekBar bar = (SeekBar) act.findViewById(R.id.mediaplay_seekbar);
		// Waits until playback has moved the seek bar off its start.
		assertTrue(TestSupport.waitFor(() -> bar.getProgress() >= 10));
		assertTrue(act.isPlaying());

		act.findViewById(R.id.button_stop).performClick();
		// The position is taken at the pause, so a second of looper time must leave it unchanged.
		int at = player[0].getCurrentPosition();
		idle(1000);
		assertFalse(act.isPlaying());
		assertEquals(at, player[0].getCurrentPosition());
		act.findViewById(R.id.button_play).performClick();
		idle(1000);
		assertTrue(act.isPlaying());
		// After resuming, one second of looper time must advance playback by at least 1000 ms.
		assertTrue(player[0].getCurrentPosition() >= at + 1000);

		// Tapping the entry that is playing again stops it and resets the bar to 0.
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		idle(1000);
		assertFalse(act.isPlaying());
		assertEquals(0, bar.getProgress());

		// 一段 10 小时的录音：拖到 3/4 处，毫秒数超出 int 范围的中间结果不能溢出
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(36000000, 100));
		// Registering media info again for the same source replaces the 20 s clip, so entry 0 now
		// plays 36000000 ms.
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		idle(1000);
		assertTrue(act.isPlaying());
		// Three quarters along the track between the paddings: 0.75 × 36000000 = 27000000 ms, the
		// value checked after the drag.
		float x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		// Sends DOWN and then UP at the same point, each with its own uptime stamp, which the bar
		// treats as a tap-to-seek.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long t = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0));
		}
		idle(100);
		// The delta of 400000 ms leaves room for where the thumb lands on the track and for the
		// playback during the 100 ms idle.
		assertEquals(27000000, player[0].getCurrentPosition(), 400000);
	}

	@Test
	public void voiceListsAnsweredWithAFailureLeaveNoGroupsAndNoLoadingDialog() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);// 任务在 execute 里跑完
		// Only create() runs here, so the server URL can be changed after the category request and
		// before start() loads the voice lists.
		ActivityController<SceneryVoiceListActivity> c = Robolectric.buildActivity(SceneryVoiceListActivity.class).create();
		AppCommon.SERVER_URL += "gone/";// 分类的应答已到，语音列表答 re 404
		SceneryVoiceListActivity act = c.start().resume().visible().get();
		idle(100);
		// The latest dialog is the loading dialog; it must have been shown and then dismissed
		// after the failed answer.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ExpandableListView) act.findViewById(R.id.expandablelistview)).getCount());
	}

	/**
	 * Runs every main-looper task due within ms of virtual time, moving the clock that the shadow
	 * player plays by.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
