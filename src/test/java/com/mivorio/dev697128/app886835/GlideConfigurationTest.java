/*
 * Checks that Glide, once initialized from the Robolectric application, decodes with
 * PREFER_ARGB_8888 rather than its default, reading the setting through reflection.
 */
package com.mivorio.dev697128.app886835;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glidesInitializationAppliesTheManifestsModule() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Glide 3 keeps the format to itself; its own default is PREFER_RGB_565.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        // Without setAccessible the invoke below would throw IllegalAccessException, because
        // getDecodeFormat is not open to this test.
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
