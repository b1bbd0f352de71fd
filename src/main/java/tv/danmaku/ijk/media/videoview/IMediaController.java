/*
 * Lets a view show, hide and anchor playback controls bound to a
 * MediaController.MediaPlayerControl.
 */
package tv.danmaku.ijk.media.videoview;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);

}
