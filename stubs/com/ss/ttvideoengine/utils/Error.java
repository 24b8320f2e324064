// Stand-in for the video SDK's error, which no registry serves.
package com.ss.ttvideoengine.utils;

public class Error {
}
