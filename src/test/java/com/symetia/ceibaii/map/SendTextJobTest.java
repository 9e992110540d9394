/*
 * A typed text is sent first. Then a template is added through the picker, picked into the message
 * field and sent. Finally the template row is swiped open and deleted. Toasts and
 * SharedPreferencesUtil's stored message list show each result.
 */
package com.symetia.ceibaii.map;

import android.widget.TextView;

import com.symetia.ceibaii.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SendTextJobTest extends PopupAction {

    @Test
    public void textTypedOrFromATemplate() throws Exception {
        phone.run("tap lay_pop_issued", "wait 1000", "type et_issoued_message Please return to depot",
                "tap issoued_send_text", "wait 1500");
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());

        // Tapping issoued_send_text with the picker open leads to the text_edit editor, where the
        // template is typed and saved with text_edit_ok_btn. find searches the top window first.
        phone.run("tap iv_selectmessage", "wait 1000", "tap issoued_send_text", "wait 500",
                "type text_edit_et Stop at next station", "tap text_edit_ok_btn", "wait 500",
                "tap iv_selectmessage", "wait 1000", "tap \"Stop at next station\"", "wait 500");
        assertEquals("Stop at next station", ((TextView) phone.view("et_issoued_message")).getText().toString());
        phone.run("tap issoued_send_text", "wait 1500");
        // Exactly two toasts, one for each send, shows that saving the template raised none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());

        // swipe drags from the row's right edge to its left edge, which opens the row and shows
        // its delete button.
        phone.run("tap iv_selectmessage", "wait 1000", "swipe \"Stop at next station\"", "wait 500",
                "tap text_btn_delete", "wait 500");
        assertTrue(SharedPreferencesUtil.getInstance().getMessageList().isEmpty());
        // isShown also returns false when no such view is found, because view() then throws
        // IllegalStateException.
        assertFalse(isShown("text_item_tv"));
    }
}
