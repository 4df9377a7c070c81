package com.rh.intime;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesWrapperTest {

    @Test
    public void storesAndReadsBackAString() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesWrapper.setValue(context, "device", "LOBBY-1");
        assertEquals("LOBBY-1", SharedPreferencesWrapper.getValue(context, "device"));
        assertEquals("", SharedPreferencesWrapper.getValue(context, "missing"));
    }
}
