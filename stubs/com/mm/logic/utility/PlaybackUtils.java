// SKELETON
package com.mm.logic.utility;

public class PlaybackUtils {
}
