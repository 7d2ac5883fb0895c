// Stand-in for GSYVideoPlayer's IPlayerManager (com.shuyu.gsyvideoplayer.player), not served here:
// the type of a playback core; the stand-in player always plays with android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
