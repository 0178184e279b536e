// SKELETON
package com.dahua.mobile.utility.effect;

public class CaptureEffect {
}
