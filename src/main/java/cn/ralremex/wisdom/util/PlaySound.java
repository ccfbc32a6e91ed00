/*
 * Loads one beep sample into a SoundPool of up to three streams and plays it at different rates,
 * so each sound number gives the same sample pitched higher, lower or unchanged.
 */
package cn.ralremex.wisdom.util;

import android.content.Context;
import android.media.SoundPool;

import cn.ralremex.wisdom.R;

/**
 * 提示音：1 点火应答(高音)，2 熄火应答(低音)，3 开锁、锁车应答与报警
 */
public class PlaySound {

	private final SoundPool mSoundPool;
	private final int mBeep;

	public PlaySound(Context context) {
		mSoundPool = new SoundPool.Builder().setMaxStreams(3).build();
		mBeep = mSoundPool.load(context, R.raw.beep, 1);
	}

	/**
	 * @param sound 1、2或3，其他值不播放
	 * @param loop  播完后再重复的次数(SoundPool的loop，-1为一直重复)
	 */
	public void play(int sound, int loop) {
		float rate;
		switch (sound) {
		case 1:
			rate = 1.5f;
			break;
		case 2:
			rate = 0.75f;
			break;
		case 3:
			rate = 1.0f;
			break;
		default:
			return;
		}
		mSoundPool.play(mBeep, 1.0f, 1.0f, 1, loop, rate);
	}
}
