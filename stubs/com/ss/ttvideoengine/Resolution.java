// Stand-in for the video SDK's resolution, which no registry serves.
package com.ss.ttvideoengine;

public enum Resolution {
}
