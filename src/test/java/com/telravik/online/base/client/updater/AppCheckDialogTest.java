package com.telravik.online.base.client.updater;

import android.app.Activity;

import com.common.client.util.PreferencesTool;
import com.google.gson.Gson;
import com.telravik.online.base.client.R;
import com.telravik.online.base.client.model.AppCheckBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppCheckDialogTest {
    private Boolean cancelled;

    private Activity cancel(boolean auto) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppCheckBean bean = new Gson().fromJson("{\"versionCode\":7,\"versionName\":\"1.1\"}", AppCheckBean.class);
        AppCheckDialog dialog = new AppCheckDialog(activity, auto, bean, (what, pos, data, cancel) -> cancelled = cancel);
        dialog.show();
        dialog.findViewById(R.id.cancel).performClick();
        return activity;
    }

    @Test
    public void cancellingTheAutomaticOfferStoresItsVersion() {
        Activity activity = cancel(true);
        assertEquals(7, PreferencesTool.getInt(activity, "update_version"));
        assertEquals(Boolean.TRUE, cancelled);
    }

    @Test
    public void cancellingTheManualOfferStoresNothing() {
        Activity activity = cancel(false);
        assertEquals(0, PreferencesTool.getInt(activity, "update_version"));
        assertEquals(Boolean.TRUE, cancelled);
    }
}
