/*
 * Wires the playback controls in an activity's layout to a ControlListener. The constructor looks
 * up every control by id and attaches listeners, so the activity's content view must already
 * contain these ids or the constructor throws NullPointerException. Button clicks and seek bar
 * moves made by the user are forwarded to the listener. The player pushes the name, times,
 * progress and play state back in through the setters.
 */
package com.welvatro.qcg.videoplayer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvatro.qcg.R;

import xtom.frame.XtomObject;

public class ControlView extends XtomObject implements View.OnClickListener {
	private TextView nameView;
	private TextView currentView, allView;
	private SeekBar seekBar;
	private ImageButton kuaijinButton, kuaituiButton, playButton, pauseButton,
			lastButton, nextButton;

	private Activity mContext;
	private View controlView;
	/**
	 * May stay null; events that arrive while it is null are dropped.
	 */
	private ControlListener controlListener;

	public ControlView(Activity context) {
		mContext = context;
		findView();
		setListener();
	}

	private void findView() {
		controlView = findViewById(R.id.control);
		nameView = (TextView) findViewById(R.id.name);
		currentView = (TextView) findViewById(R.id.current);
		allView = (TextView) findViewById(R.id.all);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playButton = (ImageButton) findViewById(R.id.play);
		pauseButton = (ImageButton) findViewById(R.id.pause);
		kuaijinButton = (ImageButton) findViewById(R.id.kuaijin);
		kuaituiButton = (ImageButton) findViewById(R.id.kuaitui);
		lastButton = (ImageButton) findViewById(R.id.last);
		nextButton = (ImageButton) findViewById(R.id.next);
	}

	private void setListener() {
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		kuaijinButton.setOnClickListener(this);
		kuaituiButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private View findViewById(int id) {
		return mContext.findViewById(id);
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setCurrentTime(String curr) {
		currentView.setText(curr);
	}

	public void setAllTime(String all) {
		allView.setText(all);
	}

	/**
	 * Ignored while the user is pressing the seek bar, so playback updates don't pull the thumb
	 * away from the finger.
	 */
	public void setProgress(int progress) {
		if (!seekBar.isPressed()) {
			seekBar.setProgress(progress);
		}
	}

	/**
	 * While playing, only the pause button is visible, and showPauseState does the reverse.
	 * INVISIBLE keeps the hidden button's space, so swapping the two does not shift the layout.
	 */
	public void showPlayState() {
		playButton.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
	}

	public void showPauseState() {
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);
	}

	public boolean isShowing() {
		return controlView.getVisibility() == View.VISIBLE;
	}

	public void show() {
		controlView.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses INVISIBLE, not GONE, so the panel keeps its space and isShowing reports false.
	 */
	public void hide() {
		controlView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Dispatches on the clicked view's id. Clicks are dropped when no listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (controlListener != null) {
			switch (v.getId()) {
			case R.id.next:
				controlListener.onNext();
				break;
			case R.id.play:
				controlListener.onPlay();
				break;
			case R.id.pause:
				controlListener.onPause();
				break;
			case R.id.kuaitui:
				controlListener.onKuaitui();
				break;
			case R.id.kuaijin:
				controlListener.onKuaijin();
				break;
			case R.id.last:
				controlListener.onLast();
				break;
			}
		}
	}

	public ControlListener getControlListener() {
		return controlListener;
	}

	public void setControlListener(ControlListener controlListener) {
		this.controlListener = controlListener;
	}

	public interface ControlListener {
		public void onNext();

		public void onProgress(int progress);

		public void onPlay();

		public void onPause();

		public void onKuaijin();

		public void onKuaitui();

		public void onLast();
	}

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				if (controlListener != null) {
					controlListener.onProgress(progress);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

}
