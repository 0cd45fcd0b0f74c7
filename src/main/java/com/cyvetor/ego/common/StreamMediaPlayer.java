/*
 * Downloads an audio file over HTTP into a local file and plays it while the download is still
 * running. startStreaming queues a loading dialog through mHandler, when a context was given, and
 * starts a thread that runs downloadAudioIncrement. That method appends each read of up to 1024
 * bytes to the file at mp3Position and posts a buffer check to handler after each read. Once 120
 * thousand bytes are in, startMediaPlayer copies the partial file to a numbered playingMedia file
 * and plays it. When playback gets within a second of the loaded end, transferBufferToMediaPlayer
 * copies the grown file, swaps in a new player and seeks back. isInterrupted and flag stop both
 * the loop and the checks.
 */
package com.cyvetor.ego.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamMediaPlayer {
    /**
     * 96 * 10 / 8 = 120. It is compared with totalKbRead, which counts thousands of bytes, so
     * playback starts after 120,000 bytes.
     */
    private static final int INTIAL_KB_BUFFER = 96 * 10 / 8;// assume 96kbps*10secs/8bits per byte
    private Context context;
    private SeekBar seekBar;
    /**
     * Whole thousands of bytes downloaded, recomputed after each read; for example, 2,500 bytes
     * gives 2.
     */
    private int totalKbRead = 0;
    private File downloadingMediaFile;
    public boolean isInterrupted;
    /**
     * Suffix for the next playingMedia copy. It is post-incremented on each copy, so the first
     * copy is playingMedia0.
     */
    private int counter = 0;
    /**
     * Read only by startStreaming. It is set false once a player starts, so another startStreaming
     * on this object skips the loading dialog.
     */
    private boolean showDialo = true;
    private MediaPlayer mediaPlayer;
    private String mp3Position;

    /** The player service's streamer: no screen of its own, so no dialog and no seek bar. */
    public StreamMediaPlayer() {
    }

    public StreamMediaPlayer(Context context, SeekBar seekBar) {
        this.context = context;
        this.seekBar = seekBar;
    }

    /**
     * Both handlers are created while this object is constructed, so they share that thread's
     * looper. Buffer checks, transfers and seek bar updates posted here all touch the MediaPlayer
     * on that one thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    MediaPlayer m;

    private ProgressDialog progressDialog;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 播放服务里的流没有界面（无参构造）
            if (context == null) {
                return;
            }
            // Message 1 shows the cancelable loading dialog and message 2 dismisses it once
            // playback begins. Message 3 reports a network failure, resets Music's play button and
            // dismisses the dialog.
            switch (msg.what) {
                case 1:
                    progressDialog = ProgressDialog.show(context, null,
                            "数据加载中...请稍后..");
                    progressDialog.setCancelable(true);
                    progressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling ends the download loop at its next check and,
                                    // through flag, makes the queued buffer checks do nothing. It
                                    // also deletes the partial file and stops any player.
                                    isInterrupted = true;
                                    flag = false;
                                    /** 暂停播放音频 **/
                                    if (downloadingMediaFile != null) {
                                        if (downloadingMediaFile.exists()) {
                                            downloadingMediaFile.delete();
                                        }
                                        if (mediaPlayer != null) {
                                            mediaPlayer.stop();
                                        }
                                    }
                                }
                            });
                    break;
                case 2:
                    progressDialog.dismiss();
                    break;
                case 3:
                    Music.playButton.setBackgroundResource(R.drawable.btn_sound_b01);
                    Music.playing = true;
                    Toast.makeText(context, "网络异常,请重试...", 1).show();
                    progressDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public boolean runflag = true;

    public void stopThread() {
        runflag = false;
    }

    /**
     * Cleared by a cancel or a lost network. While it is false, the posted buffer checks neither
     * start nor refresh a player.
     */
    private boolean flag = true;

    /**
     * mp3Position is the path of the download file and also the prefix for every playingMedia
     * copy.
     */
    public void startStreaming(final String mediaUrl, final String mp3Position) {

        Runnable r = new Runnable() {
            public void run() {
                try {
                    downloadAudioIncrement(mediaUrl, mp3Position);
                } catch (Exception e) {
                    // Any failure in the download, from connecting to writing the file, surfaces
                    // as the network error message.
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }
        };
        // This is sent before the thread starts, so the dialog is queued ahead of the message 2
        // that dismisses it on the same looper.
        if (showDialo) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
        new Thread(r).start();
    }

    private long mediaLengthInKb, mediaLengthInSeconds;

    /**
     * Downloading the file from internet
     */
    public void downloadAudioIncrement(String mediaUrl, String mp3Position) throws Exception {
        URL url = new URL(mediaUrl);
        this.mp3Position = mp3Position;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = conn.getInputStream();
        // Holds the Content-Length in bytes, or -1 when the server sends none. getDownloadPercent
        // and startPlayProgressUpdater compare against it.
        mediaLengthInKb = conn.getContentLength();

        if (is == null) {
            Log.e(getClass().getName(), "Unable to create InputStream for mediaUrl:" + mediaUrl);
        }

        // Each download starts the file at mp3Position from empty.
        downloadingMediaFile = new File(mp3Position);
        if (downloadingMediaFile.exists()) {
            downloadingMediaFile.delete();
        }

        FileOutputStream fos = new FileOutputStream(downloadingMediaFile);

        byte[] buf = new byte[1024];
        int totalBytesRead = 0;
        do {
            int numread = is.read(buf);
            // The end of the stream (-1) ends the loop; a zero-length read does too.
            if (numread <= 0) {
                break;
            }
            fos.write(buf, 0, numread);
            totalBytesRead += numread;
            totalKbRead = totalBytesRead / 1000;
            // Also sums bytes, so it reaches mediaLengthInKb only when the whole body has arrived.
            // startPlayProgressUpdater uses that to switch its progress mode.
            mediaLengthInSeconds += numread;
            testMediaBuffer();
            // Losing the network stops any player, ends the loop at the while check below and
            // shows the network error.
            if (!StartEgo.mIsNetworkAvailable) {
                isInterrupted = true;
                flag = false;
                /** 暂停播放音频 **/
                if (downloadingMediaFile != null) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                }
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        } while (validateNotInterrupted());

        is.close();
        fos.close();
        // The final transfer happens only for an uninterrupted download. It is posted through the
        // handler so it runs on the same thread as the buffer checks.
        if (validateNotInterrupted()) {
            handler.post(new Runnable() {
                public void run() {
                    fireDataFullyLoaded();
                }
            });
        }

    }

    /**
     * Ends the download at its next loop check; the call below pauses any current player.
     */
    public void interrupt() {
        isInterrupted = true;
        validateNotInterrupted();
    }

    /**
     * Allows objects to tell us whether they've been interrupted or not.
     */
    private boolean validateNotInterrupted() {
        // Every check made after an interrupt pauses the player, the loop condition included.
        if (isInterrupted) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called when the data buffered so far is ready to play
     */
    private void fireDataFullyLoaded() {
        // A file too short to reach INTIAL_KB_BUFFER never started a player during the download,
        // so it starts here. Otherwise the complete file replaces the partial snapshot.
        if (mediaPlayer == null) {
            showDialo = false;
            startMediaPlayer();
        } else {
            transferBufferToMediaPlayer();
        }
        // Removes the first snapshot, playingMedia0, once playback has moved to a later copy.
        File f = new File(mp3Position + "playingMedia0.mp3");
        if (f.exists()) {
            f.delete();
        }
    }

    private int totalDuration;
    /**
     * Seek bar steps counted one per second while bytes are still arriving. It is added as an
     * offset once progress follows the playback position.
     */
    private int timeCount = 0;

    private void testMediaBuffer() {
        Runnable updater = new Runnable() {
            public void run() {
                if (flag) {
                    if (mediaPlayer == null) {
                        // Only create the mediaPlayer once we have enough buffered data
                        if (totalKbRead >= INTIAL_KB_BUFFER) {
                            showDialo = false;
                            startMediaPlayer();
                        } else {
                            showDialo = true;
                        }
                    } else if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 1000) {
                        transferBufferToMediaPlayer();
                    }

                }
            }
        };
        handler.post(updater);
    }

    /**
     * Transfer buffered data to the MediaPlayer. Interacting with a MediaPlayer on a non-main UI thread can causetrouble to prevent
     * the current data position from resetting properly after the MediaPlayer.seekTo() method is called.
     */
    private void transferBufferToMediaPlayer() {
        try {
            // First determine if we need to restart the player after transferring data...e.g. perhaps the user pressed pause
            boolean wasPlaying = mediaPlayer.isPlaying();
            int curPosition = mediaPlayer.getCurrentPosition();

            // 清除已播放的内容
            File f1 = new File(mp3Position + "playingMedia" + (counter) + ".mp3");

            // Snapshots the growing download into a new numbered file, so the new player reads a
            // fixed file while the download keeps appending.
            File tempFile = new File(mp3Position + "playingMedia" + (counter++) + ".mp3");
            tempFile.deleteOnExit();
            moveFile(downloadingMediaFile, tempFile);

            MediaPlayer oldPlayer = mediaPlayer;
            mediaPlayer.pause();

            // The new player is prepared before the old one is released, so the saved position can
            // be applied at once and playback resumes from there.
            createMediaPlayer(tempFile);
            oldPlayer.release();
            mediaPlayer.seekTo(curPosition);
            // otherwise we would exceed end of file and get an exception
            boolean atEndOfFile = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 1000;
            // A player that ran off the end of the old snapshot reports isPlaying false, so
            // atEndOfFile restarts it.
            if (wasPlaying || atEndOfFile) {

                mediaPlayer.start();
            }

            f1.delete();
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error updating to newly loaded content.", e);
        }
    }

    /**
     * Method which starts the mediaPlayer once the buffer has reached a certain size.
     */
    private void startMediaPlayer() {
        try {
            // The first snapshot name matches the playingMedia0 file that fireDataFullyLoaded
            // deletes later.
            File bufferedFile = new File(mp3Position + "playingMedia" + (counter++) + ".mp3"); // 先挪到新的文件里

            moveFile(downloadingMediaFile, bufferedFile); // downloadingMediaFile没读取完成挪移到playingMedia(bufferedFile)
            Log.e(getClass().getName(), "Buffered File path: " + bufferedFile.getAbsolutePath());
            Log.e(getClass().getName(), "Buffered File length: " + bufferedFile.length());

            createMediaPlayer(bufferedFile);
            // We have pre-loaded enough content and started the MediaPlayer so update the buttons & progress meters.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
            // The loading dialog is dismissed only once start has taken effect.
            if (mediaPlayer.isPlaying()) {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
            // Starts the once-a-second seek bar loop.
            startPlayProgressUpdater();
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error initializing the MediaPlayer.", e);
        }
    }

    /** Method which creates the media player **/
    private void createMediaPlayer(File bufferedFile) throws IOException {
        // Replaces the field; the caller releases any earlier player. prepare() returns only when
        // the file is ready, so getDuration and seekTo work right after it.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(getClass().getName(), "Error in MediaPlayer: (" + what + ") with extra (" + extra + ")");
                return false;
            }
        });
        FileInputStream fis = new FileInputStream(bufferedFile);
        mediaPlayer.setDataSource(fis.getFD());
        mediaPlayer.prepare();
    }

    /** Method which updates the SeekBar primary progress by current song playing position */

    public void startPlayProgressUpdater() {
        // Reschedules itself every second while playing, and stops once playback pauses or stops.
        // Without a seek bar or a player it does nothing.
        if (mediaPlayer != null && seekBar != null) {
            if (mediaPlayer.isPlaying()) {
                if (mediaLengthInSeconds >= mediaLengthInKb) {
                    int mCurrentPosition = mediaPlayer.getCurrentPosition(); // 当前位置
                    int mMax = mediaPlayer.getDuration(); // 当前音乐长度
                    int sMax = seekBar.getMax();
                    // For example, position 15,000 ms of 60,000 with max 100 and timeCount 4 gives
                    // 25 + 4 = 29.
                    seekBar.setProgress(mCurrentPosition * sMax / mMax + timeCount);// 调用进度管理方法 ,注意type转换
                } else {
                    // While bytes are still arriving, the bar just moves one step per second.
                    seekBar.setProgress(timeCount++);
                }
                Runnable notification = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater();
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        }
    }

    /**
     * Copies rather than moves, so the source stays in place for the download to keep appending.
     * The target is overwritten, and a missing source throws.
     */
    private void moveFile(File oldLocation, File newLocation) throws IOException {

        if (oldLocation.exists()) {
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(newLocation, false));
            try {
                byte[] buff = new byte[1024];
                int numChars;
                while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                    writer.write(buff, 0, numChars);
                }
            } catch (IOException ex) {
                throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
            } finally {
                try {
                    if (reader != null) {
                        writer.close();
                        reader.close();
                    }
                } catch (IOException ex) {
                    Log.e(getClass().getName(), "Error closing files when transferring " + oldLocation.getPath() + " to "
                            + newLocation.getPath());
                }
            }
        } else {
            throw new IOException("Old location does not exist when transferring " + oldLocation.getPath() + " to "
                    + newLocation.getPath());
        }
    }

    /** Bytes read so far against the announced length, 0 to 100; 100 while the length is unknown. */
    public int getDownloadPercent() {
        if (mediaLengthInKb <= 0) {
            return 100;
        }
        // totalKbRead counts thousands of bytes, so it is scaled back by 1000 before dividing. For
        // example, 60 of 120,000 bytes gives 60,000 * 100 / 120,000 = 50.
        return (int) (totalKbRead * 1000L * 100 / mediaLengthInKb);
    }

    public int getDuration() {
        return totalDuration;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

}
