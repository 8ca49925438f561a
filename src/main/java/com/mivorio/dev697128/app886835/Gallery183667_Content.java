/*
 * Shows a fixed gallery of image assets as swipeable full-screen pages, built from string-array
 * resources that list file names, titles and captions at matching indexes. PhotoPagerAdapter
 * creates one PhotoViewerFragment per entry and keeps weak references to the live ones. The
 * activity keeps caption visibility in one flag, pushes it into those fragments on scrolls, page
 * changes and the captions menu toggle, and saves it under "CaptionState". The option and context
 * menus lead to sharing through a content URI chooser, or to setting the wallpaper after a storage
 * permission check. Setting the wallpaper either streams the asset straight to WallpaperManager,
 * or copies it to public Pictures storage, gives it a MediaStore row and offers an
 * ACTION_ATTACH_DATA chooser.
 */
package com.mivorio.dev697128.app886835;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery183667_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker is shared by every instance; here it only decides isParentReachable.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery183667_activity_title);
    }


    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }


    /**
     * Swaps each of the two unpinned detail styles from the parent for its pinned counterpart; for
     * example UnpinnedNoImage becomes PinnedNoImage, and any other style passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailStyle = super.getDetailOverridesResId();

        if (detailStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (detailStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return detailStyle;
    }



    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    /**
     * Both are assigned in onCreate, and the menu, permission and page callbacks dereference them,
     * so those callbacks depend on onCreate having run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int selectedPosition = -1;

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    protected boolean isParentReachable() {
        return themeChecker.isTheme(this, "material");
    }


    protected boolean isToolbarEnabled() {
        return true;
    }


    protected boolean isDetailActivity() {
        return true;
    }


    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance, at construction; it gates the wallpaper menu item, the context
     * item and applyWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Serves both as the starting caption state and as the switch that keeps or removes the
     * captions menu item.
     */
    private boolean captionsDefault = true;

    /**
     * These values are used as context-menu group ids, not item ids; every added item has item id
     * 0, so onContextItemSelected must switch on getGroupId.
     */
    private static final int WALLPAPER_CONTEXT_MENU_ITEM = 1;
    private static final int SAVE_IMAGE_CONTEXT_MENU_ITEM = 2;
    private static final int SHARE_IMAGE_CONTEXT_MENU_ITEM = 3;

    /**
     * Also copied into storageRequestCode, so the rationale dialog requests with the same code
     * that onRequestPermissionsResult matches.
     */
    private final static int STORAGE_PERMISSIONS_WALLPAPER_REQUEST_CODE = 2;
    private int storageRequestCode;

    /**
     * Applies the wallpaper at once if WRITE_EXTERNAL_STORAGE is already granted; otherwise it
     * requests the permission, first through a rationale dialog when Android asks for one, and the
     * grant resumes in onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        storageRequestCode = STORAGE_PERMISSIONS_WALLPAPER_REQUEST_CODE;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, request the permission again to show the permission dialog.
                String explanation = getString(R.string.file_save_permission_request);
                // Only the positive button requests the permission; cancelling just dismisses, so
                // no wallpaper is set.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery183667_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storageRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // will close the dialog
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(explanation)
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                        .create()
                        .show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSIONS_WALLPAPER_REQUEST_CODE);
            }
        }
        else {
            applyWallpaper(pager.getCurrentItem());
        }
    }


    /**
     * On a grant it uses the page that is current when the result arrives, which may differ from
     * the page current at the request; any other request code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSIONS_WALLPAPER_REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }

            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * This initializer runs before onCreate; a saved "CaptionState" then overrides it in onCreate
     * and again in onRestoreInstanceState.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Filled in onCreate and handed to every fragment that getItem creates, so all pages share one
     * cache.
     */
    private ImageCache imageCache = null;



    /**
     * Indexes outside 0..count-1 are ignored, such as position+1 on the last page.
     * FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for a
     * position when there is one, and the override below also refreshes that position's weak
     * reference.
     */
    private void refreshFragment(int index, boolean captionsVisible, boolean animateChanges) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animateChanges);
            }
        }
    }



    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery183667_activity_title);

        // A missing key defaults to visible captions.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperSetPending is true.
        registerReceiver(wallpaperReceiver, filter);


        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 32 px.
        int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pagerMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // Read possible values from activity intent
            Bundle args = getIntent().getExtras();

            int selectedIndexValue = -1;

            // Was an index position passed to us?
            if (args != null) {
                // -1 marks "no index supplied", so an absent extra leaves the pager on its first
                // page.
                selectedIndexValue = args.getInt("index_position", -1);
            }

            // If a valid value was passed to us, set it
            if (selectedIndexValue != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(selectedIndexValue, false);
            }
        }

        AdBannerLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPlacements.CONTENT);

    }


    /**
     * Supplies the layout holding R.id.pager and R.id.contentAdLayout, which onCreate looks up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }


    /**
     * Inflates the menu, drops the captions and wallpaper items when their flags are off, and adds
     * Share in code as an always-visible action item.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The item gets id R.id.share so that onOptionsItemSelected routes it to
            // createShareIntent.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }



    /**
     * Adds only the wallpaper and share entries, each in its own group, depending on the matching
     * flag.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(WALLPAPER_CONTEXT_MENU_ITEM, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(SHARE_IMAGE_CONTEXT_MENU_ITEM, 0, 0, R.string.photo_context_menu_share);
        }
    }


    /**
     * Returns true when this activity handled the item; unknown groups fall through to the
     * superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        int currentIndex = pager.getCurrentItem();

        if (currentIndex != -1) {

            // Which group of menu items was involved in this selection?
            int groupId = item.getGroupId();

            // The checks on wallpaperEnabled and shareEnabled repeat the menu-building flags, so
            // an item cannot act while its feature is off.
            switch (groupId) {
                case WALLPAPER_CONTEXT_MENU_ITEM:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;

                case SAVE_IMAGE_CONTEXT_MENU_ITEM:
                    break;

                case SHARE_IMAGE_CONTEXT_MENU_ITEM:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }

        }
        else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }


    /**
     * Handles the wallpaper, captions and share items and passes any other id to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;

            case R.id.captions:
                // Flips the shared flag first, so every later refresh, including pages created
                // afterwards by getItem, uses the new value.
                captionsVisible = !captionsVisible;


                int currentFragment = pager.getCurrentItem();
                // Only the visible page animates the change.
                refreshFragment(currentFragment, captionsVisible, true);


                // Update the other fragments that the adapter still holds references to.
                for (int loop=0; loop<pagerAdapter.getCount(); loop++) {
                    if (loop != currentFragment) {
                        WeakReference<Fragment> weakFragment = pagerAdapter.fragmentRefs.get(loop);
                        PhotoViewerFragment fragment = weakFragment != null ? (PhotoViewerFragment) weakFragment.get() : null;
                        if (fragment != null) {
                            fragment.setCaptionsVisible(captionsVisible, false);
                        }
                    }
                }
                break;

            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    /**
     * An inner class, so it reads the activity's wallpaperSetPending; a wallpaper change that
     * arrives while nothing is pending shows no toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }


    private final Uri saveWallpaperImage(int currentPosition, boolean shouldOverwrite) {
        Uri resultUri = null;

        String imagePath = getPhotoPath(currentPosition);
        if (imagePath != "") {
            Uri uri = Uri.parse(imagePath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();

                String fileBaseName = fileName;
                // The extension keeps its dot: "photo.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies are named "wallpaper"; other copies keep the asset's file name,
                // falling back to "image" when there is none.
                if (shouldOverwrite) {
                    // With the flag set, the base name becomes "wallpaper", so "photo.png" is
                    // saved as "wallpaper.png"; uniqueFileUri still picks a new name rather than
                    // replacing an existing file.
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileBaseName = "wallpaper";
                    } else {
                        fileBaseName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileBaseName = "image";
                    fileExtension = ".jpg";
                }

                // Create a target directory for saving the wallpaper image
                File defaultSaveDirectory;
                // API 8 and later ask Environment for the public Pictures directory; older
                // versions build the same kind of path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    defaultSaveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Zoro Wallpaper Arts");
                }
                else{
                    defaultSaveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Zoro Wallpaper Arts");
                }
                if(! defaultSaveDirectory.exists()){
                    defaultSaveDirectory.mkdirs();
                }
                String saveDirectoryPath = defaultSaveDirectory.getAbsolutePath();

                if (saveDirectoryPath != null) {
                    saveDirectoryPath = uniqueFileUri(saveDirectoryPath, fileBaseName, fileExtension);
                }


                if (saveDirectoryPath != null) {
                    resultUri = Uri.parse(saveDirectoryPath);
                }
                File resultFile = null;
                if (resultUri != null) {
                    resultFile = new File(resultUri.getPath());
                }

                if (resultFile != null) {
                    try {
                        // openFd throws for an asset stored compressed in the package; that
                        // IOException, like a failed copy, ends up in the catch below and is shown
                        // as a toast.
                        copyAssetToFile(getResources().getAssets().openFd(imagePath), resultFile);
                        // The scan runs asynchronously, so the MediaStore query in applyWallpaper
                        // may not find the file yet; that method then inserts the row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The URI is returned even when the copy threw, after the failure is shown. Callers check
        // that the file exists before relying on it.
        return resultUri;
    }


    private final static String uniqueFileUri(String baseDirectoryPath, String baseFileName, String extension) {
        int loop = 0;
        String fileName = "";

        fileName = baseFileName + extension;

        File testFile = new File(baseDirectoryPath, fileName);
        while (testFile.exists()) {
            loop++;
            fileName = baseFileName + loop + extension;
            testFile = new File(baseDirectoryPath, fileName);
        }

        return "file://" + baseDirectoryPath + File.separator + fileName;
    }


    /**
     * Copies the asset in 8 KB chunks, closes both streams in the finally block and rethrows any
     * IOException to the caller.
     */
    private final static void copyAssetToFile(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, and len bounds each write, so a short final chunk
            // copies only its valid bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Set just before a direct WallpaperManager.setStream and cleared on failure, or by the
     * receiver once it has shown the success toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Sets the wallpaper in one of two ways: below API 9, unless ChooserFallback forces the
     * chooser, it streams the asset to WallpaperManager; otherwise it saves a copy, gets a
     * MediaStore URI for it and offers a "set as" chooser.
     */
    private void applyWallpaper(int currentPosition) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isChooserForced()) {
                // On these versions of Android the image is set as the wallpaper directly.
                String imagePath = getPhotoPath(currentPosition);
                if (imagePath != "") {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
                        // causes finds the flag and shows the toast.
                        wallpaperSetPending = true;
                        InputStream imageStream = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(Gallery183667_Content.this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                String saveImagePath = getPhotoPath(currentPosition);

                if (saveImagePath != "") {
                    // wallpaperEnabled is true on this path, so the copy is named "wallpaper" plus
                    // the asset's extension.
                    Uri attachImageUri = saveWallpaperImage(currentPosition, wallpaperEnabled);
                    File attachedImageFile = new File(attachImageUri.getPath());


                    String fPath = attachedImageFile.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    // Looks for an existing MediaStore image row whose DATA column equals the
                    // copy's absolute path.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { fPath }, null);
                    Uri uri = null;

                    // A found row gives a content URI, for example id 42 becomes
                    // EXTERNAL_CONTENT_URI/42; otherwise a row holding only the path is inserted
                    // if the file exists. If neither happens, uri stays null and nothing further
                    // is done.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (attachedImageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fPath);
                        uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed after both branches, since the cursor is no longer needed once uri is
                    // decided.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(uri, "image/*");
                        attachIntent.putExtra("mimeType","image/*");
                        // The grant flags let whichever app the user picks read the content URI.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Let the user pick the app that sets the image, started in a new task.
                        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e4) {

                            // With no app to handle the chooser, ChooserFallback gets the first
                            // chance; only without one is the asset streamed straight to
                            // WallpaperManager.
                            if (ChooserFallback.hasFallback()) {
                                ChooserFallback.showFallback(this);
                            }
                            else {

                                // No app can handle the chooser, so set the wallpaper directly.
                                try {
                                    if (saveImagePath != "") {
                                        wallpaperSetPending = true;
                                        InputStream imageStream = getResources().getAssets().open(saveImagePath);
                                        try {
                                            WallpaperManager.getInstance(Gallery183667_Content.this).setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                }
                                catch (IOException e) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                                catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Wraps an ACTION_SEND of the image in a chooser. The stream is a content URI with the asset
     * path appended to the app's FileAssetProvider authority, and the result is null when sharing
     * is off or the position has no image.
     */
    private Intent createShareIntent(int currentSelection) {
        Intent shareItemIntent = null;

        if (shareEnabled) {
            shareItemIntent = new Intent(Intent.ACTION_SEND);
            shareItemIntent.setType("image/jpeg");
            String pathToImage = getPhotoPath(currentSelection);

            if (pathToImage != "") {
                shareItemIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev697128.app886835.provider.FileAssetProvider/" + pathToImage));

            }
            else {
                shareItemIntent = null;
            }
        }

        if (shareItemIntent != null) {
            return Intent.createChooser(shareItemIntent, getString(R.string.share_using));
        }
        else {
            return null;
        }
    }


    /**
     * Reads the file-name array on every call and prefixes the gallery's asset folder; an
     * out-of-range position or a blank entry gives "", which callers test for.
     */
    private String getPhotoPath(int position) {
        String filePath = "";

        Resources resources = getResources();
        String[] imageFiles = resources.getStringArray(R.array.Gallery183667_photo_files);

        if (position >= 0 && position < imageFiles.length && !"".equals(imageFiles[position])) {
            filePath = "Gallery183667/gallery_886835_697128_183667/" + imageFiles[position];
        }

        return filePath;
    }


    @Override
    public final void onPageScrollStateChanged(int state) {
    }


    /**
     * During a drag both the page at position and the one sliding in at position+1 get the current
     * caption state.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }


    @Override
    public final void onPageSelected(int position) {
        pager.pendingState = null;

        // The newly selected page gets the caption state without animation.
        refreshFragment(position, captionsVisible, false);
    }



    /**
     * getItem builds fragments from three parallel arrays at the same index, and fragmentRefs maps
     * each position to its live fragment without keeping it in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * getCount uses only the files array, so the titles and captions arrays must be at least
         * as long, or indexing them with i throws.
         */
        public final Fragment getItem(int i) {
            Fragment result = null;

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery183667_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery183667_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery183667_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    result = PhotoViewerFragment.newInstance("Gallery183667/gallery_886835_697128_183667/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionsVisible, imageCache);
                }
            }

            return result;
        }


        public final int getCount() {
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery183667_photo_files);
            return photoFiles.length;
        }


        /**
         * Records each fragment it returns in fragmentRefs, clearing any older reference stored
         * for that position.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);

            if (fragment != null) {
                WeakReference<Fragment> weakFragment = fragmentRefs.get(position);
                if (weakFragment != null) {
                    weakFragment.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragment;
        }


        /**
         * Clears the position's reference but leaves the map entry, so later lookups get null from
         * it.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> weakFragment = fragmentRefs.get(position);
            if (weakFragment != null) {
                weakFragment.clear();
            }
        }


    }


    /**
     * Loads the content banner again into the same layout once the delayed ad load fires.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPlacements.CONTENT);
    }

    protected void onStart() {

        super.onStart();
    }

    protected void onResume() {

        super.onResume();
    }


    /**
     * Reads the same "CaptionState" key as onCreate, defaulting to visible.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    protected void onPause() {
        super.onPause();
    }


    protected void onStop() {
        super.onStop();
    }


    /**
     * Unregisters the receiver registered in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }


    /**
     * Stores the caption flag under "CaptionState", the key that onCreate and
     * onRestoreInstanceState read back.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }



}
