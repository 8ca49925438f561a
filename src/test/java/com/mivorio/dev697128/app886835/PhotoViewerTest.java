/*
 * Runs the photo viewer activity, Gallery183667_Content, under Robolectric, opening it at index
 * position 1 as the index does. It covers the shown page's image and text, the caption toggle
 * across live pages and recreation, refreshing on a page change, and share and wallpaper from both
 * the options menu and a page's context menu. It also covers the permission and rationale flow, Up
 * navigation and a blank photo entry. Helpers from GalleryIndexTest supply the asset bytes, the
 * chosen intent, context menu clicks, wallpaper file paths and blank-photo resources.
 */
package com.mivorio.dev697128.app886835;

import static com.mivorio.dev697128.app886835.GalleryIndexTest.PHOTO_DIR;
import static com.mivorio.dev697128.app886835.GalleryIndexTest.asset;
import static com.mivorio.dev697128.app886835.GalleryIndexTest.blankFirstPhoto;
import static com.mivorio.dev697128.app886835.GalleryIndexTest.chooseFromContextMenu;
import static com.mivorio.dev697128.app886835.GalleryIndexTest.chosen;
import static com.mivorio.dev697128.app886835.GalleryIndexTest.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Gallery183667_Content> controller;
    private Gallery183667_Content activity;

    @Before
    public void openAsTheIndexDoes() {
        // Any AsyncTask the activity starts runs inline on the calling thread, so its results are
        // in place when the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // CLEAR_TOP and index_position 1 match the index's launch intent; position 1 is the second
        // photo, photo2.jpg, as the share test expects.
        Intent intent = new Intent(app, Gallery183667_Content.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("index_position", 1);
        controller = Robolectric.buildActivity(Gallery183667_Content.class, intent).setup();
        activity = controller.get();
    }

    private View page(int index) {
        // Each entry is a reference that is dereferenced here; the tests only ask for pages 0 to
        // 2, which they expect the pager to keep alive around current item 1.
        return activity.pagerAdapter.fragmentRefs.get(index).get().getView();
    }

    private int captionVisibility(int index) {
        return page(index).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensAtIndexPositionWithThatPhoto() {
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(480, ((ImageView) page(1).findViewById(R.id.photo)).getDrawable().getIntrinsicWidth());
        assertEquals("Green Circle", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green circle on white.", ((TextView) page(1).findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(1).findViewById(R.id.title).getVisibility());
        // Pages 0 and 2 change as well, which shows the toggle reaches every live page and not
        // just the current one.
        assertEquals(View.GONE, captionVisibility(0));
        assertEquals(View.GONE, captionVisibility(2));

        // Recreate replaces the activity and its fragments, so the hidden state has to carry
        // across the rebuild for this check to pass.
        activity = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(1));

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(1));
        assertEquals(View.VISIBLE, captionVisibility(2));
    }

    @Test
    public void aPageChangeRefreshesThatPageAndTheNext() {
        shadowOf(activity).clickMenuItem(R.id.captions);
        ((PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(1).get()).setCaptionsVisible(true, false);
        assertEquals(View.VISIBLE, captionVisibility(1));

        // Selecting page 0 refreshes page 0; the scroll to it refreshes page 1 too.
        activity.pager.setCurrentItem(0, false);
        assertEquals(View.GONE, captionVisibility(1));
    }

    @Test
    public void shareFromTheOptionsAndContextMenusSendsTheCurrentPhoto() {
        // The expected URI combines the FileAssetProvider authority with the asset path of the
        // photo at position 1.
        Uri photo = Uri.parse("content://com.mivorio.dev697128.app886835.provider.FileAssetProvider/"
                + PHOTO_DIR + "photo2.jpg");
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(photo, chosen(shadowOf(activity), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

        chooseFromContextMenu(page(1).findViewById(R.id.photo), "Share");
        assertEquals(photo, chosen(shadowOf(activity), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperFromTheOptionsAndContextMenusCopiesTheCurrentPhoto() throws Exception {
        // The permission is granted up front so the wallpaper action copies straight away instead
        // of asking, as the next test does without it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The copy must match the asset byte for byte, and the attach intent must point at the
        // media authority.
        assertArrayEquals(asset(PHOTO_DIR + "photo2.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        assertEquals("media", chosen(shadowOf(activity), Intent.ACTION_ATTACH_DATA).getData().getAuthority());

        chooseFromContextMenu(page(1).findViewById(R.id.photo), "Set as wallpaper");
        // The second copy is expected under a new numbered name, wallpaper1.jpg, next to the
        // first.
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
        chosen(shadowOf(activity), Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void wallpaperWithoutPermissionAsksFirstAndTheRationaleOkAsksToo() {
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Without the grant, the action asks for the permission directly, using request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The new activity has no recorded request, so the null check below shows that the
        // rationale path asks nothing until its dialog is confirmed.
        activity = controller.recreate().get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void upReturnsToTheIndex() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery183667.class.getName(), up.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP, so that Up brings back the existing
        // index instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());
    }

    /**
     * The resources pass through blankFirstPhoto, so the entry at position 0 is blank.
     */
    public static class WithABlankFirstPhoto extends Gallery183667_Content {
        @Override
        public Resources getResources() {
            return blankFirstPhoto(super.getResources());
        }
    }

    @Test
    public void aBlankPhotoEntryIsNeitherCopiedNorShared() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("index_position", 0);
        activity = Robolectric.buildActivity(WithABlankFirstPhoto.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        shadowOf(activity).clickMenuItem(R.id.share);
        // No activity was started at all, so both actions skipped the blank entry even though the
        // permission was granted.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
