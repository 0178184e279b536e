package com.mm.android.direct.commonmodule.widget;

public class PasswordEditTextEasy4Ip {
}
