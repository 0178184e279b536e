package com.mm.android.direct.commonmodule.widget;

public class PwdStrengthBar {
}
