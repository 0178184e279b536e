package com.mm.android.direct.commonmodule.smartconfig;

public class SmartCaptureActivity extends android.app.Activity {
}
