package com.mm.android.direct.commonmodule.commonSpinner;

public class CommonSpinnerActivity extends android.app.Activity {
}
