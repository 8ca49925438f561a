/*
 * Drives the gallery's index screen, Gallery183667, the way a user would under Robolectric: the
 * thumbnail grid, taps into the viewer, and the long-press menu with its wallpaper and share
 * actions. Each test starts the activity from the launcher intent, so the manifest's launcher
 * entry is checked too. AsyncTasks run inline, but their results still pass through the main
 * looper, which tests idle before checking. The package-visible helpers are shared;
 * FileAssetProviderTest imports PHOTO_DIR and asset.
 */
package com.mivorio.dev697128.app886835;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * The asset folder that holds the gallery's photos, relative to the assets root.
     */
    static final String PHOTO_DIR = "Gallery183667/gallery_886835_697128_183667/";

    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery183667 activity;
    private RecyclerView grid;

    @Before
    public void startIndexAsTheLauncherDoes() {
        // Decoding runs inline; its result still reaches the view through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The intent comes from the manifest, so a wrong launcher entry makes every test here fail
        // during setup.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out before any test runs.
        activity = (Gallery183667) Robolectric.buildActivity(Gallery183667.class, launch).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void chooseFromContextMenu(View view, String title) {
        // Robolectric presents the context menu as an AlertDialog, which the next line fetches;
        // the long click returns true only if something handled it.
        assertTrue(view.performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Items are matched by title text, so callers depend neither on menu item ids nor on their
        // order.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                // Idling runs the work the chosen item posted to the main looper, before the
                // caller checks the results.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing title throws instead of returning quietly, so a renamed menu item fails at the
        // moment of choosing.
        throw new AssertionError("no context menu item " + title);
    }

    /** The chooser's target, checked to be of that action. */
    static Intent chosen(ShadowActivity shadow, String action) {
        // getNextStartedActivity also removes that intent from the shadow's queue, so each call
        // sees the next start in order.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real target travels inside the chooser as EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    static File wallpaperCopy(String name) {
        // The path where the wallpaper action is expected to copy the photo, under the public
        // Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Zoro Wallpaper Arts/" + name);
    }

    static byte[] asset(String path) throws Exception {
        // Reads an asset's raw bytes so that copies and provider output can be compared byte for
        // byte.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Resources whose photo file array has a blank first entry. Resource strings are not
     * interned, so the blank is a new String, not the "" constant.
     */
    static Resources blankFirstPhoto(Resources base) {
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] array = base.getStringArray(id);
                // Only the photo file array is altered, and only its first entry; every other
                // array passes through unchanged.
                if (id == R.array.Gallery183667_photo_files) {
                    array[0] = new String();
                }
                return array;
            }
        };
    }

    /**
     * An index screen that sees the altered resources; tests start it directly rather than through
     * the launcher intent.
     */
    public static class WithABlankFirstPhoto extends Gallery183667 {
        @Override
        public Resources getResources() {
            // Each call wraps the base resources again in a new Resources object.
            return blankFirstPhoto(super.getResources());
        }
    }

    private void chooseOnCell(int position, String title) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so only cells on screen can be chosen.
        chooseFromContextMenu(grid.findViewHolderForAdapterPosition(position).itemView, title);
    }

    @Test
    public void opensWithOneCellPerIndexFileAndTheTitle() {
        // The grid has one cell for each entry in the index file array.
        assertEquals(app.getResources().getStringArray(R.array.Gallery183667_photo_index_files).length,
                grid.getAdapter().getItemCount());
        // The tests below act on cells 0 to 2, and this check shows all three are laid out.
        assertEquals(3, grid.getChildCount());
        assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void thumbnailsLoadThenRebindFromTheCache() {
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // The drawable is already set: the decode ran inline during setup and its result was
        // delivered, and the cleared tag confirms it.
        assertEquals(96, thumbnail.getDrawable().getIntrinsicWidth());
        assertNull(thumbnail.getTag());

        // A fresh holder is bound outside layout. Position 2 was decoded during setup, so this
        // bind should find it in the cache.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 2);
        ImageView rebound = holder.itemView.findViewById(R.id.thumbnail);
        assertNotNull(rebound.getDrawable());
        // A null tag straight after binding shows the drawable came from the cache, because a
        // started task would post its result and leave the tag set until the looper runs.
        assertNull(rebound.getTag());
    }

    @Test
    public void tapOpensTheViewerAtThatPosition() {
        // The click on the cell's item view goes through the adapter's click handling to the index
        // screen.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The viewer is named by class, and the tapped position travels as the int extra
        // index_position; -1 is only the fallback for a missing extra.
        assertEquals(Gallery183667_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));
        // Only the CLEAR_TOP flag is checked here; other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressMenuHoldsWallpaperAndShare() {
        assertTrue(grid.getChildAt(0).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
    }

    @Test
    public void wallpaperWithPermissionCopiesTheAssetAndOffersIt() throws Exception {
        // Granting the permission first takes the path that copies at once, with no permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseOnCell(1, "Set as wallpaper");
        // Cell 1 maps to photo2.jpg, and the copy must match that asset byte for byte.
        assertArrayEquals(asset(PHOTO_DIR + "photo2.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        Intent attach = chosen(shadowOf(activity), Intent.ACTION_ATTACH_DATA);
        // The offered Uri has the media authority, so it refers to the copy through MediaStore
        // rather than through the app's provider.
        assertEquals("media", attach.getData().getAuthority());

        // A second copy does not overwrite the first; it takes the next free name, with a 1
        // suffix.
        chooseOnCell(1, "Set as wallpaper");
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndAppliesOnlyOnAGrant() {
        chooseOnCell(0, "Set as wallpaper");
        // Without the permission the screen requests it with request code 2, which the result
        // calls below reuse.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Consumes the start of the system's permission screen so that the later checks see only
        // what the screen itself starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial must start nothing.
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The permission is also granted on the application, so any check made while handling the
        // result finds it granted.
        shadowOf(app).grantPermissions(permissions);
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        chosen(shadowOf(activity), Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void rationaleDialogOkAsksForThePermission() {
        // When a rationale is due, the screen first shows an explanation dialog and requests
        // nothing yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        chooseOnCell(0, "Set as wallpaper");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button click has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetAndItsBroadcastToasts() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes a start with no matching activity fail, so the chooser cannot open
        // and the screen sets the wallpaper through WallpaperManager, whose shadow records the
        // bitmap.
        shadowOf(app).checkActivities(true);
        chooseOnCell(0, "Set as wallpaper");
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The test sends the change broadcast by hand and idles the looper so the screen's
        // receiver runs.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // A later change made elsewhere toasts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // shownToastCount counts every toast shown during the test, so a count of one means the
        // second broadcast added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareOffersTheProvidersContentUri() {
        chooseOnCell(2, "Share");
        // Sharing starts a chooser around ACTION_SEND, whose EXTRA_STREAM is the provider's
        // content Uri for cell 2, photo3.jpg.
        Intent send = chosen(shadowOf(activity), Intent.ACTION_SEND);
        assertEquals(Uri.parse("content://com.mivorio.dev697128.app886835.provider.FileAssetProvider/"
                + PHOTO_DIR + "photo3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aBlankPhotoEntryIsNeitherCopiedNorShared() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built from the subclass rather than the launcher intent, so its resources give a blank
        // first photo entry.
        activity = Robolectric.buildActivity(WithABlankFirstPhoto.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Both actions are chosen on the blank cell. With the permission already granted, only the
        // blank entry can stop the copy and the share.
        chooseOnCell(0, "Set as wallpaper");
        chooseOnCell(0, "Share");
        // Neither a chooser nor any other screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
