// SKELETON
package com.mm.audiotalk;

public class AudioTalker {
}
