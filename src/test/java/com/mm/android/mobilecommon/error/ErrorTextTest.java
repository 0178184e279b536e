package com.mm.android.mobilecommon.error;

import android.content.Context;

import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Error codes turned into the texts the screens show. */
@RunWith(RobolectricTestRunner.class)
public class ErrorTextTest {

    @Test
    public void deviceCodesGiveTheirTexts() {
        Context c = RuntimeEnvironment.getApplication();
        // the stand-in's login code and the SDK's own code give the same text
        assertEquals("Wrong password", ErrorMessageUtils.getErrorMessage(ErrorMessageUtils.LOGIN_ERROR_PASSWORD, c));
        assertEquals("Wrong password", ErrorMessageUtils.getErrorMessage(ErrorMessageUtils.SDK_LOGIN_ERROR_PASSWORD, c));
        assertEquals(ErrorMessageUtils.getErrorMessage(ErrorMessageUtils.NO_PERMISSION, c),
                ErrorMessageUtils.getErrorMessage(ErrorMessageUtils.NO_PLAYBACK_RIGHT, c));
        // unknown codes show the code
        assertEquals("Failed (error 4242)", ErrorMessageUtils.getErrorMessage(4242, c));
        // talk: busy has its own text, other codes fall through
        assertEquals("The device is talking with someone else",
                ErrorMessageUtils.getTalkErrorMessage(ErrorMessageUtils.TALK_BUSY, c));
        assertEquals("Wrong password", ErrorMessageUtils.getTalkErrorMessage(ErrorMessageUtils.LOGIN_ERROR_PASSWORD, c));
        assertEquals("", ErrorMessageUtils.getErrorMessage(ErrorMessageUtils.LOGIN_FAILED, null));
    }

    @Test
    public void cloudCodesGiveTheirTips() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Authentication failed", ErrorCodeUtil.getErrorMessage(3, c));
        assertEquals("Your login has expired. Please log in again.", ErrorCodeUtil.getErrorMessage(13, c));
        // unlisted codes get the generic tip
        String generic = "The operation failed. Please try again later.";
        assertEquals(generic, ErrorCodeUtil.getErrorMessage(987654, c));
        assertEquals(generic, ErrorCodeUtil.getErrorMessage(-1, c));
        // 23001 carries the server's own text
        assertEquals("Device is offline", ErrorTips.getErrorMessage(new ErrorCodeException(23001, "Device is offline"), c));
        assertEquals("", ErrorTips.getErrorMessage(new ErrorCodeException(3), null));
    }
}
