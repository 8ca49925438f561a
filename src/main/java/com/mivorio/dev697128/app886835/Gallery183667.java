/*
 * Shows a grid of image thumbnails bundled as assets and lets the user open one, set it as
 * wallpaper or share it. onCreate sizes square columns from the display and hands the activity
 * itself, as ItemClickListener, to a PhotoAdapter that fills the cells through ImageCache. A tap
 * starts the content activity with the index. A long press builds a context menu whose item id
 * carries the adapter position and whose group id picks the action. The wallpaper action first
 * needs the write-storage permission, so selectedPosition carries the index across the permission
 * dialog and onRequestPermissionsResult. applyWallpaper then copies the asset to the public
 * Pictures folder, registers it with MediaStore and offers an attach-data chooser, with
 * WallpaperManager as a direct fallback. wallpaperPending links that direct path to
 * WallpaperReceiver, which shows the success toast.
 */
package com.mivorio.dev697128.app886835;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is also the ItemClickListener given to PhotoAdapter, so taps on grid cells come
 * back to onItemClick here.
 */
public class Gallery183667 extends MivorioActivity implements ItemClickListener {

    /**
     * Gates both the share entry in the context menu and its handling in onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads. It gates the wallpaper menu entry, whether holders
     * register a context menu, and all of applyWallpaper.
     */
    private static boolean wallpaperEnabled = ! DeviceCapabilities.isWallpaperDisabled();
    /**
     * Shared by every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * -1 means not yet resolved; onCreate resolves it once through StyleResolver.
     */
    int styleResId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Set just before a direct WallpaperManager.setStream and cleared by WallpaperReceiver or by
     * an IOException, so only wallpapers set by this activity produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display size; columnWidth becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value selects a plain list.
     */
    private int layoutMode = 1;

    /**
     * Holds the request code that the rationale dialog's positive button uses later; it is set to
     * 2 to match the case in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private int selectedIndex = -1;
    
    /**
     * Keeps the tapped position while the permission request is in flight, because the result
     * arrives in a separate callback.
     */
    private int selectedPosition;

    private Uri buildImageUri(int index, boolean isWallpaper) {
        String fileAssetUri = getAssetPath(index);
        Uri uri = null;
        if (fileAssetUri != "") {
            uri = Uri.parse(fileAssetUri);
        }

        if (uri != null) {
            String albumSubdir;

            // Both branches resolve to the same place: on API 8 and later the album folder sits
            // under the public Pictures directory, and before that it is built by hand under the
            // storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                albumSubdir = File.separator + "Zoro Wallpaper Arts";
            } else {
                albumSubdir = File.separator + "Pictures" + File.separator + "Zoro Wallpaper Arts";
            }

            // The last segment of the asset path gives the name; the extension keeps its dot, e.g.
            // "photo.png" gives ".png".
            String fileName = uri.getLastPathSegment();
            String extension = fileName.substring(fileName.lastIndexOf("."));
            // Wallpaper copies are renamed to "wallpaper" with the original extension, e.g.
            // "wallpaper.png"; other copies keep the asset's file name.
            if (isWallpaper) {
                if (fileName != null && ! "".equals(fileName)) {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    extension = ".jpg";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
            }

            File dir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        albumSubdir);
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + albumSubdir);
            }

            // mkdirs also creates missing parent folders; its result is not checked, so a failure
            // surfaces later as an IOException from the copy.
            if (! dir.exists()){
                dir.mkdirs();
            }

            String savePath = dir.getAbsolutePath();
            if (savePath != null) {
                savePath = uniqueFileUri(savePath, fileName, extension);
            }

            // From here on uri refers to the saved copy instead of the asset.
            uri = null;
            File file = null;
            if (savePath != null) {
                uri = Uri.parse(savePath);
                if (uri != null) {
                    file = new File(uri.getPath());
                }
            }

            if (file != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the APK;
                    // otherwise it throws, the copy and scan are skipped and the failure is shown.
                    copyAssetToFile(getResources().getAssets().openFd(fileAssetUri), file);

                    //    inform the media scanner of the new image
                    Intent addImageIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    // The scan request gives the copy a MediaStore row, which applyWallpaper looks
                    // up by path to get a content URI.
                    sendBroadcast(addImageIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, com.mivorio.dev697128.app886835.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        return uri;
    }

    private static String uniqueFileUri(String dir, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(dir, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset behind the descriptor into outFile in 8 KB chunks. Any IOException is
     * printed and then rethrown, so buildImageUri shows its failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int n;
            // read returns -1 at the end and may fill only part of the buffer, so only n bytes are
            // written on each pass.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing in finally releases both streams on failure as well; closing the output also
            // flushes the buffered bytes to the file.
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
     * Turns an index into the full-size photo array into an asset path under the gallery folder,
     * or "" when that entry is empty. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String[] photoFiles = getResources()
                .getStringArray(com.mivorio.dev697128.app886835.R.array.Gallery183667_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery183667/gallery_886835_697128_183667/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * From Gingerbread on, or when ChooserFallback forces it, the asset is copied out, given a
     * MediaStore content URI and offered to other apps through an attach-data chooser. If no app
     * can take it, a registered fallback screen or WallpaperManager is used instead. On older
     * systems the asset stream goes straight to WallpaperManager.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserFallback.isChooserForced()) {
                // wallpaperEnabled is true inside this branch, so the copy is always named
                // "wallpaper" plus the asset's extension.
                Uri uri = buildImageUri(index, wallpaperEnabled);

                if (wallpaperEnabled) {
                    String filePath = getAssetPath(index);
                    if (filePath != "") {
                        String fullFilePath = new File(uri.getPath()).getAbsolutePath();
                        Uri newUri = null;

                        // Looks the copy up by its absolute path in the DATA column. The scan that
                        // buildImageUri requested may not have finished yet, which is why the
                        // insert branch below exists.
                        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                                new String[]{Images.Media._ID},
                                Images.Media.DATA + "=? ",
                                new String[]{fullFilePath},
                                null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                            // Builds a content URI such as .../images/media/42 from the row id,
                            // which the receiving app can open with the granted permissions.
                            newUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (new File(fullFilePath).exists()) {
                            // add image to media collection
                            ContentValues values = new ContentValues();
                            values.put(Images.Media.DATA, fullFilePath);
                            // Without a scanned row the file is inserted by path, and insert
                            // returns the new content URI directly.
                            newUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Stays null when the copy has no MediaStore row and the file does not
                        // exist; buildImageUri has then shown the failure.
                        if ( newUri != null) {
                            // ACTION_ATTACH_DATA asks apps that can use an image, such as a
                            // wallpaper picker, to take it. The flags let them read and write the
                            // content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(newUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(com.mivorio.dev697128.app886835.R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as a task of its own.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Only the title string is fetched here; the returned value is not
                            // used.
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // When ChooserFallback has its own screen, that screen replaces
                                // the direct WallpaperManager call.
                                if (ChooserFallback.hasFallback()) {
                                    ChooserFallback.showFallback(this);
                                    return;
                                }

                                try {
                                    String assetUri = getAssetPath(index);
                                    if (assetUri != "") {
                                        try {
                                            // Set before setStream, so the wallpaper-changed
                                            // broadcast caused by the call shows the success
                                            // toast.
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(assetUri);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, com.mivorio.dev697128.app886835.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                }
                                return;
                            }
                        }
                    }
                }
            }
            else { // below Gingerbread without a forced chooser: set the wallpaper directly
                // The direct path used below Gingerbread, the same as the fallback above:
                // streaming the asset to WallpaperManager needs neither a copy nor MediaStore.
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(this, com.mivorio.dev697128.app886835.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }    
    
    @Override
    public final void onItemClick(int position) {
        Class<?> contentClass;
        try {
            contentClass = Class.forName("com.mivorio.dev697128.app886835."  + "Gallery183667_Content");
        } catch (ClassNotFoundException e) {
            return;
        }

        Intent contentIntent = new Intent(this, contentClass);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.putExtra("index_position", position);
        ActivityNavigator.start(this, contentIntent);
    }
    

    /**
     * Use a thumbnail asset image loader.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesResId = com.mivorio.dev697128.app886835.R.array.Gallery183667_photo_index_files;
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        String[] photoFiles;
        Resources resources;
        private int thumbnailSize;
        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * When ImageCache already holds the drawable it is shown at once and the tag is cleared.
         * Otherwise the tag keeps the asset path and the view is left to the ImageLoadTask passed
         * to the cache.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String fileAssetUri = "Gallery183667/gallery_886835_697128_183667/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, fileAssetUri);
                thumbnailHolder.thumbnail.setTag(fileAssetUri);
                BitmapDrawable bitmap = imageLoader.loadDrawable(fileAssetUri, task);
                if (bitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
           // Inflating against the parent without attaching lets the RecyclerView attach the view
           // itself with correct layout parameters.
           View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.mivorio.dev697128.app886835.R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view, thumbnailSize, this.itemClickListener);
        }

        /**
         * Holds the thumbnail {@link ImageView} of a grid cell.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The context menu is registered only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(com.mivorio.dev697128.app886835.R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }


            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    // getAdapterPosition returns NO_POSITION while the holder's position is not
                    // settled; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(com.mivorio.dev697128.app886835.R.string.photo_context_menu_title);
                
                if (wallpaperEnabled) {
                    menu.add(1,position,0, com.mivorio.dev697128.app886835.R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3,position,0, com.mivorio.dev697128.app886835.R.string.photo_context_menu_share);
                }
            }
        
        }
    }    
    
    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the parent screens, taken from a string array resource.
        return getResources().getStringArray(com.mivorio.dev697128.app886835.R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return (getString(com.mivorio.dev697128.app886835.R.string.Gallery183667_activity_title));
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only under the material theme.
        return themeChecker.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(com.mivorio.dev697128.app886835.R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        // The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu.
        int position = menuItem.getItemId();

        // getAdapterPosition returns NO_POSITION while a holder has no settled position; such
        // items fall through to the default handling.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        Intent shareIntent = null;

        switch (menuItem.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
                // Remembering the position and request code lets the wallpaper be applied later
                // from onRequestPermissionsResult.
                permissionRequestCode = 2;
                selectedPosition = position;
                
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without the permission, the rationale dialog is shown when the system recommends
                // it; otherwise the permission is requested directly.
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0])) {
                        String message = getString(com.mivorio.dev697128.app886835.R.string.file_save_permission_request);      
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Gallery183667.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    break;
                            
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                }                                
                            }
                        };
                        
                        
                        new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .create()
                            .show();
                    } else {
                        // Uses the literal request code 2, which is the same value that
                        // onRequestPermissionsResult handles.
                        ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }                
                    // The event is consumed now; the wallpaper is applied only if the permission
                    // result grants access.
                    return true;
                } else {
                    applyWallpaper(selectedPosition);
                }
            }
            return true;
        // No menu item in this activity uses group 2, so such items are consumed without any
        // action.
        case 2:
            return true;
        case 3:
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String filePath = getAssetPath(position);
                if (filePath != "") {
                    // The share URI is the provider authority followed by the asset path, so the
                    // image is served from the assets without a copy. The MIME type is always
                    // image/jpeg, whatever the extension.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev697128.app886835.provider.FileAssetProvider/" + filePath));
                    shareIntent = Intent.createChooser(shareIntent, getString(com.mivorio.dev697128.app886835.R.string.share_using));
                } else {
                    shareIntent = null;
                }

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
            }

            return true;
        }

        return super.onContextItemSelected(menuItem);
    }


    /**
     * The receiver is registered here and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperListenerIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperListenerIntentFilter);        

        if (this.styleResId == -1) {
            this.styleResId = StyleResolver.resolve(this);
        }

        setToolbarTitle(com.mivorio.dev697128.app886835.R.string.Gallery183667_activity_title);
        
        recyclerView = (RecyclerView) findViewById(com.mivorio.dev697128.app886835.R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Columns are sized so a whole number of them fills the width. For a 1000x1920
            // display: min(333, 640) = 333, 1000 / 333 = 3, 3 < 3.003, so the count rises to 4 and
            // the width becomes 250. For 1080x1920 the count stays 3 with a width of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is always 1 here, so the grid manager with columnCount columns is used.
            switch (layoutMode) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new ColumnGridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);

        }
        // Loads the content ad banner into its layout; onDelayedAdLoad loads it again into the
        // same layout.
        AdBannerLoader.load(this, (LinearLayout) findViewById(com.mivorio.dev697128.app886835.R.id.contentAdLayout), AdSettings.AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, (LinearLayout) findViewById(com.mivorio.dev697128.app886835.R.id.contentAdLayout), AdSettings.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // handle item selection
        switch (item.getItemId()) {
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();        
    }
    
    /**
     * Request code 2 belongs to the wallpaper save. An empty result array, as when the request is
     * cancelled, or a denial leaves the wallpaper unset; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2:
            // for save wallpaper
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                applyWallpaper(selectedPosition);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. Wallpaper changes
     * that this activity did not start show nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, com.mivorio.dev697128.app886835.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
