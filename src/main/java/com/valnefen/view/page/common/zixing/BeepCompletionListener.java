/*
 * Completion callback for the scan beep player: it rewinds the finished sound to the start so the
 * next start call plays it from the beginning.
 */
package com.valnefen.view.page.common.zixing;

import android.media.MediaPlayer;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    final MipcaActivityCapture activity;

    BeepCompletionListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
