// Stand-in for the video SDK's render surface, which no registry serves.
package com.ss.texturerender;

public class VideoSurface {
}
