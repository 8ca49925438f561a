/*
 * Checks the app's content provider through a real ContentResolver, addressing it by the authority
 * the manifest declares, so the manifest entry is tested along with the provider. Each test uses
 * one existing photo and one missing file in the same asset folder. Bytes and sizes are compared
 * with the asset as read directly through GalleryIndexTest.asset.
 */
package com.mivorio.dev697128.app886835;

import static com.mivorio.dev697128.app886835.GalleryIndexTest.PHOTO_DIR;
import static com.mivorio.dev697128.app886835.GalleryIndexTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

/** The provider as the share target's content resolver reaches it, from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The path after the authority is an asset path, as the shared PHOTO_DIR prefix shows.
     */
    private static final String BASE = "content://com.mivorio.dev697128.app886835.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri photo = Uri.parse(BASE + PHOTO_DIR + "photo1.jpg");
    private final Uri missing = Uri.parse(BASE + PHOTO_DIR + "missing.jpg");

    @Test
    public void everyFileIsAJpeg() {
        assertEquals("image/jpeg", resolver.getType(photo));
    }

    @Test
    public void queryGivesNameSizeTypeAndDataAndNoSizeForAMissingAsset() throws Exception {
        // A null projection asks for the provider's default columns.
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA), Arrays.asList(cursor.getColumnNames()));
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(0));
            // The SIZE column must equal the asset's byte count when read directly.
            assertEquals(asset(PHOTO_DIR + "photo1.jpg").length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
        }
        // For a missing asset the SIZE column is left out altogether rather than given a null
        // value, while the name, type and data columns remain.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA), Arrays.asList(cursor.getColumnNames()));
        }
    }

    @Test
    public void openGivesTheAssetsBytesAndAMissingAssetThrows() throws Exception {
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(photo, "r");
             InputStream in = fd.createInputStream()) {
            // The bytes read through the provider's descriptor must match the asset exactly;
            // readAllBytes needs Java 9 or newer on the test JVM.
            assertArrayEquals(asset(PHOTO_DIR + "photo1.jpg"), in.readAllBytes());
        }
        try {
            // This must throw FileNotFoundException; fail() catches the case where it returns
            // instead.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the full content Uri of the file that was asked for.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
