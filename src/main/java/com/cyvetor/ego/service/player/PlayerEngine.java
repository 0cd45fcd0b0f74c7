/*
 * Plays an explanation's audio either by streaming it through a StreamMediaPlayer or from a local
 * file through a MediaPlayer, and offers pause, resume, seek and progress queries on whichever one
 * is active. playAudio chooses the source and records it in isStop: 1 for the streamer, 2 for the
 * local player, 0 before anything has played. Every control method branches on that value. The
 * playing flag makes playAudio alternate between starting and stopping; musicPlay and stopPayAudio
 * set it to true first so the next call starts.
 */
package com.cyvetor.ego.service.player;

import android.media.MediaPlayer;

import com.cyvetor.ego.common.StreamMediaPlayer;
import com.cyvetor.ego.model.ExplainData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PlayerEngine {

	public MediaPlayer mediaPlayer;
	public StreamMediaPlayer audioStreamer;
	public static final int PLAY = 1;
	public static final int STOP = 2;
	public String position;
	public String imgName;
	public boolean playing = true;
	public ExplainData ed;

	private String mp3Url;

	public PlayerEngine() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
	}

	/**
	 * An earlier streamer is interrupted before being replaced, so the field only ever refers to
	 * the newest stream.
	 */
	public void startMediaPlay(String surl, String position) throws Exception {

		if (audioStreamer != null) {
			audioStreamer.interrupt();
		}
		audioStreamer = new StreamMediaPlayer();
		audioStreamer.startStreaming(surl, position);
	}

	/**
	 * With no stream ever started this reports 100.
	 */
	public int getDownloadPercent() {

		if (audioStreamer == null) {
			return 100;
		} else {
			return audioStreamer.getDownloadPercent();
		}

	}

	public void musicPlay(ExplainData ed) throws Exception {
		playing = true;
		playAudio(ed);
	}

	/**
	 * 获取网络文件长度,无法连接时返回1
	 * @param path
	 * @return
	 */
	public long getFileLength(final String path) {
		// Starts at 1, so an unreachable or malformed URL gives 1; a reachable one gives the
		// Content-Length, which HttpURLConnection reports as -1 when absent.
		long length = 1;
		URL url;
		HttpURLConnection http = null;
		try {
			url = new URL(path);
			http = (HttpURLConnection) url.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (http != null) {
			length = http.getContentLength();
		}
		return length;

	}

	/**
	 * 播放音乐
	 */
	public void playAudio(ExplainData ed) throws Exception {
		this.ed = ed;
		if (playing) {
			position = ed.getResourcePath();
			mp3Url = ed.getMp3Url();
			imgName = ed.getExplainImg();
			// An absent file is streamed from mp3Url; a file shorter than the remote length is
			// played by path; otherwise it is opened by file descriptor. A 40,000-byte file
			// against a 100,000-byte remote length takes the middle branch, while a remote length
			// of -1 sends any existing file to the last.
			File file = new File(ed.getResourcePath());
			if (!file.exists()) {// 播放网络文件
				startMediaPlay(this.mp3Url, this.position);
				isStop = 1;
			} else if (file.length() < getFileLength(this.mp3Url)) {
				// 本地文件未下载完整,按路径播放
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				// reset returns the player to idle from any state, which setDataSource requires
				// before prepare and start.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(ed.getResourcePath());
				mediaPlayer.prepare();
				mediaPlayer.start();
				isStop = 2;
			} else {
				// 播放本地文件
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				mediaPlayer.reset();
				File localMp3 = new File(ed.getResourcePath());
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
				mediaPlayer.start();

				isStop = 2;

			}
			// Cleared after a start, so the next playAudio stops the active source unless the flag
			// is set back first.
			playing = false;

		} else {
			playing = true;
			if (isStop == 1) {
				if (this.audioStreamer.getMediaPlayer() != null) {
					this.audioStreamer.getMediaPlayer().stop();
				}
			} else if (isStop == 2) {
				if (this.mediaPlayer != null) {
					this.mediaPlayer.stop();
				}
			}

		}
	}

	/**
	 * Toggles pause and resume on the active source; when that source has no player, playback
	 * restarts from ed through playAudio.
	 */
	public void clickPlay() throws Exception {
		if (isStop == 1) {
			if (this.audioStreamer.getMediaPlayer() != null) {
				if (this.audioStreamer.getMediaPlayer().isPlaying()) {
					this.audioStreamer.getMediaPlayer().pause();
				} else {
					this.audioStreamer.getMediaPlayer().start();
				}
			} else {
				this.playAudio(this.ed);
			}
		} else if (isStop == 2) {
			if (this.mediaPlayer != null) {
				if (this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.pause();
				} else {
					this.mediaPlayer.start();
				}
			} else {
				this.mediaPlayer = new MediaPlayer();
				this.playAudio(this.ed);
			}
		}
	}

	public void onPlay() throws Exception {

		if (isStop == 1) {
			if (this.audioStreamer.getMediaPlayer() != null) {
				// Unlike clickPlay this only resumes, so the service's repeated replay calls never
				// pause a playing source.
				if (!this.isPlaying()) {
					this.audioStreamer.getMediaPlayer().start();
				}

			} else {
				this.audioStreamer.getMediaPlayer().pause();
				this.playAudio(this.ed);
			}
		} else if (isStop == 2) {
			if (this.mediaPlayer != null) {
				if (!this.isPlaying()) {
					this.mediaPlayer.start();
				}
			} else {
				this.mediaPlayer = new MediaPlayer();
				this.playAudio(this.ed);
			}
		}
	}

	public void onPause() {
		if (isStop == 1) {
			if (this.audioStreamer.getMediaPlayer() != null) {
				if (this.audioStreamer.getMediaPlayer().isPlaying()) {
					this.audioStreamer.getMediaPlayer().pause();
				}
			}
		} else if (isStop == 2) {
			if (this.mediaPlayer != null) {
				if (this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.pause();
				}
			}
		}

	}

	/**
	 * playing is reset so the next playAudio starts, and mediaPlayer is nulled so clickPlay and
	 * onPlay build a fresh one.
	 */
	public void onDestroy() {
		playing = true;
		if (this.audioStreamer != null) {
			if (this.audioStreamer.getMediaPlayer() != null) {
				this.audioStreamer.getMediaPlayer().release();
			}
		}
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	public void stopPayAudio() {
		playing = true;
		if (isStop == 1) {
			if (this.audioStreamer.getMediaPlayer() != null) {
				this.audioStreamer.getMediaPlayer().stop();
			} else {
				this.audioStreamer.isInterrupted = false;
			}
		}
		if (isStop == 2) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.stop();
			}
		}
	}

	/**
	 * Clamps the target to the duration in milliseconds: 5000 against a 3000 ms track seeks to
	 * 3000, and -20 seeks to 0. Nothing seeks while mediaPlayer is null, whatever isStop is. The
	 * clamped value is returned.
	 */
	public int seekPlay(int progress) {
		if (this.mediaPlayer != null) {
			if (isStop == 1) {
				if (this.audioStreamer.getMediaPlayer() != null) {
					if (progress > this.audioStreamer.getMediaPlayer()
							.getDuration()) {
						progress = this.audioStreamer.getMediaPlayer()
								.getDuration();
					} else if (progress < 0) {
						progress = 0;
					}
					this.audioStreamer.getMediaPlayer().seekTo(progress);
				}
			} else if (isStop == 2) {
				if (progress > this.mediaPlayer.getDuration()) {
					progress = this.mediaPlayer.getDuration();
				} else if (progress < 0) {
					progress = 0;
				}
				this.mediaPlayer.seekTo(progress);
			}
		}
		return progress;
	}

	/**
	 * Set only in playAudio; nothing sets it back to 0.
	 */
	public int isStop = 0;

	public boolean isPlaying() {
		boolean fla = false;
		if (isStop == 1) {
			if (this.audioStreamer.getMediaPlayer() != null) {
				fla = this.audioStreamer.getMediaPlayer().isPlaying();
			}
		} else if (isStop == 2) {
			if (this.mediaPlayer != null) {
				fla = this.mediaPlayer.isPlaying();
			}
		}
		return fla;

	}

	/**
	 * For a stream the streamer's own duration is used, falling back to its MediaPlayer's when
	 * that is zero or negative; 0 without a player.
	 */
	public int getDuration() {
		int duration = 0;
		if (isStop == 1) {
			if (this.audioStreamer.getMediaPlayer() != null) {

				duration = this.audioStreamer.getDuration();

				// 如果传入的文件没有长度即用此值
				if (duration <= 0) {
					duration = this.audioStreamer.getMediaPlayer()
							.getDuration();
				}

			}
		} else if (isStop == 2) {
			if (this.mediaPlayer != null) {
				duration = this.mediaPlayer.getDuration();
			}
		}
		return duration;
	}

	public int getCurrent() {
		int cur = 0;
		if (isStop == 1) {
			if (this.audioStreamer.getMediaPlayer() != null) {
				cur = this.audioStreamer.getMediaPlayer()
						.getCurrentPosition();
			}
		} else if (isStop == 2) {
			if (this.mediaPlayer != null) {
				cur = this.mediaPlayer.getCurrentPosition();
			}
		}
		return cur;

	}

}
