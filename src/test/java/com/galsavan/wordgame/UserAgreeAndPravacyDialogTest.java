/*
 * Checks that the dialog hides the title and top button when only the content and a bottom button
 * are set, while the parts that were set stay visible.
 */
package com.galsavan.wordgame;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgreeAndPravacyDialogTest {

    @Test
    public void hidesPartsLeftEmpty() {
        // With the flag cleared, MainActivity's setup shows no agreement dialog of its own before
        // this one is built.
        MainActivity.setIsFirst(RuntimeEnvironment.getApplication(), false);
        UserAgreeAndPravacyDialog dialog = new UserAgreeAndPravacyDialog(
                Robolectric.buildActivity(MainActivity.class).setup().get());
        dialog.setContentText("正文");
        // The listener is null, yet the button stays visible, so its visibility follows the text
        // and not the listener.
        dialog.setBottomButton("退出App", null);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.top_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bottom_btn).getVisibility());
    }
}
