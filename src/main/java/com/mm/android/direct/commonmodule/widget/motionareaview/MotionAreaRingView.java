package com.mm.android.direct.commonmodule.widget.motionareaview;

public class MotionAreaRingView {
}
