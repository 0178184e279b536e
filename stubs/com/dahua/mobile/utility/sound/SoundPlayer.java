// SKELETON
package com.dahua.mobile.utility.sound;

public class SoundPlayer {
}
