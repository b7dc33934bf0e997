package com.telravik.online.base.client.agreement;

import android.app.Activity;

import com.common.client.DataConst.DataConst;
import com.common.client.util.PreferencesTool;
import com.telravik.online.base.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementDialogTest {
    private Activity activity;
    private Boolean answer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void click(int id) {
        UserAgreementDialog dialog = new UserAgreementDialog(activity, (what, pos, data, ok) -> answer = ok);
        dialog.show();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void agreeingStoresTheAgreementAndCallsBackOk() {
        click(R.id.aggrement_ok);
        assertTrue(PreferencesTool.getBoolean(activity, DataConst.UserAgreement, false));
        assertEquals(Boolean.TRUE, answer);
    }

    @Test
    public void decliningCallsBackNotOk() {
        click(R.id.aggrement_cancel);
        assertFalse(PreferencesTool.getBoolean(activity, DataConst.UserAgreement, false));
        assertEquals(Boolean.FALSE, answer);
    }
}
