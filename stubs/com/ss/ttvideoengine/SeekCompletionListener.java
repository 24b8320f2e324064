// Stand-in for the video SDK's seek listener, which no registry serves.
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
