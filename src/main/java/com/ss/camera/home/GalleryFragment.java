/*
 * Lists the saved photos and videos on a background thread, sorts them newest first and posts the
 * list to the main thread, where a horizontal snapping list shows one per screen. Every tool
 * button acts on currentFile, the item the layout manager reports as on screen. needInit must be
 * cleared before onResume or onPageSelected loads anything, and the views showMedia touches must
 * be set by then. Favourites are kept as file paths in a string set in the default shared
 * preferences.
 */
package com.ss.camera.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.common.util.SaveFileUtils;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.image.singleselector.view.SpeedRecyclerView;
import com.progress.loading.LoadingDialog;
import com.ss.camera.MainActivity;
import com.ss.camera.PrimeStore;
import com.utanyk.butter.camera.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * Page 2 of the main screen: the photos and videos the app saved, newest first, one per screen,
 * with their tools. MainPagesController sets the views and listeners up on the first arrival.
 */
public class GalleryFragment extends Fragment {
    /** The album button's picker; the picked photo opens in the photo editor. */
    public static final int ALBUM_REQUEST = 274;
    /**
     * Preference key of the string set of favourite file paths.
     */
    private static final String FAVORITES = "gallery_favorites";

    /**
     * While true, onResume and onPageSelected do nothing, because showMedia needs the views to be
     * set first.
     */
    public boolean needInit = true;
    /** Set when the app saved a new photo: the next arrival at the page reloads the list. */
    public boolean galleryFlag;
    public View rootView;
    public LoadingDialog loadingDialog;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat durationFormat;
    public Intent intent;
    public String selectImageFromWhere;
    /**
     * When set, loadMedia lists this folder instead of the app's save folder.
     */
    public String selectImageFolderPath;
    /**
     * Position to scroll to after the next load; it is used once and then reset, and 0 means none.
     */
    public int selectPosition;
    public SpeedRecyclerView recyclerView;
    public RelativeLayout backUpGallery;
    public FrameLayout primeBannerLayout;
    /**
     * MediaAdapter reads outWidth from it right after each decode, so it has to be set before the
     * first bind.
     */
    public BitmapFactory.Options decodeOptions;
    public LinearLayout album, backToMain, favorite, share, delete, beauty, edit, detail, rate, noPhotoTip, snackbar,
            shareInstagram, shareTwitter, shareWhatsapp, shareFacebook, shareLinkedin, shareMore, downButton, prime;
    public ImageView rateImage, favoriteIcon, beautyIcon, editIcon, backToMainIcon, primeBannerClose;

    /** Leaves the share bar hidden once it has slid away. */
    public final AnimatorListenerAdapter snackbarHideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Hidden only after the slide ends, so the bar is seen moving out first.
            snackbar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Only showMedia replaces its contents, on the main thread; loadMedia builds a separate list
     * and hands it over.
     */
    private final List<File> media = new ArrayList<>();
    private final MediaAdapter adapter = new MediaAdapter();

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // an editor or the album may have saved a photo meanwhile
        if (!needInit) {
            // Loading runs off the main thread because it lists and reads the modification time of
            // every file in the folder.
            new Thread(this::loadMedia).start();
        }
    }

    /** The pager shows this page; position is the photo to show, 0 the newest. */
    public void onPageSelected(int position) {
        if (needInit) {
            return;
        }
        // A new photo makes the list stale, so the page reloads instead of scrolling, and the
        // requested position is dropped.
        if (galleryFlag) {
            galleryFlag = false;
            new Thread(this::loadMedia).start();
        } else if (position < media.size()) {
            // Positions past the end are ignored.
            recyclerView.scrollToPosition(position);
        }
    }

    /** Lists the media of the save folder (or the folder the intent named), newest first, then shows them. */
    public void loadMedia() {
        Context context = getContext();
        // The thread may run after the fragment has detached; with no context nothing loads.
        if (context == null) {
            return;
        }
        File folder = new File(selectImageFolderPath != null ? selectImageFolderPath : SaveFileUtils.getSaveFolder(context));
        final List<File> found = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Only .jpg, .jpeg, .png and .mp4 files count, in any letter case; folders are
                // skipped.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || isVideo(file))) {
                    found.add(file);
                }
            }
        }
        // Newest modification time first; equal times fall back to name in descending order, so
        // the order stays the same from one load to the next.
        Collections.sort(found, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
        // Views may be changed only on the main thread, hence the post.
        new Handler(Looper.getMainLooper()).post(() -> showMedia(found));
    }

    private void showMedia(List<File> found) {
        // The first show wires the list once: a horizontal layout, one-item snapping, and a
        // favourite-icon refresh whenever a scroll settles.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int state) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        updateFavoriteIcon();
                    }
                }
            });
        }
        media.clear();
        media.addAll(found);
        adapter.notifyDataSetChanged();
        // Applied once and reset, so later reloads start at the newest item.
        if (selectPosition > 0 && selectPosition < media.size()) {
            recyclerView.scrollToPosition(selectPosition);
            selectPosition = 0;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        noPhotoTip.setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        updateFavoriteIcon();
    }

    /** The photo on screen, or null when there is none. */
    public File currentFile() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The fully visible item comes first; mid-swipe no item is fully visible, so the first
        // partly visible one is used. With no layout manager or no items the result is null.
        int position = manager == null ? RecyclerView.NO_POSITION : manager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION && manager != null) {
            position = manager.findFirstVisibleItemPosition();
        }
        return position >= 0 && position < media.size() ? media.get(position) : null;
    }

    public void onBackToCameraClick(View view) {
        ((MainActivity) getActivity()).mainPagesController.navigateTo(1);
    }

    public void onAlbumClick(View view) {
        ImageSingleSelectorActivity.start(getActivity(), ALBUM_REQUEST);
    }

    /** MainActivity hands on the results that arrive while this page shows. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ALBUM_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra("select_result");
            if (picked != null && !picked.isEmpty()) {
                EditImageActivity.start(getActivity(), picked.get(0), SaveFileUtils.createSaveFile().getAbsolutePath(), 16, "gallery_to_edit");
            }
        }
    }

    public void onFavoriteClick(View view) {
        File file = currentFile();
        if (file == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        Set<String> favorites = new HashSet<>(preferences.getStringSet(FAVORITES, new HashSet<String>()));
        // Toggles the mark: remove returns false when the path wasn't marked, and then it is
        // added. The stored set is copied first because a set returned by getStringSet must not be
        // changed in place.
        if (!favorites.remove(file.getPath())) {
            favorites.add(file.getPath());
        }
        preferences.edit().putStringSet(FAVORITES, favorites).apply();
        updateFavoriteIcon();
    }

    private void updateFavoriteIcon() {
        File file = currentFile();
        boolean marked = file != null && PreferenceManager.getDefaultSharedPreferences(getContext())
                .getStringSet(FAVORITES, new HashSet<String>()).contains(file.getPath());
        favoriteIcon.setImageResource(marked ? R.drawable.gallery_favorite_slt : R.drawable.gallery_favorite);
    }

    /** Sends the photo on screen to the app of the pressed share button, or through a chooser for "more". */
    public void onShareTargetClick(View view) {
        File file = currentFile();
        if (file == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(isVideo(file) ? "video/*" : "image/*");
        send.putExtra(Intent.EXTRA_STREAM, uriOf(file));
        // The receiving app needs read permission for the FileProvider URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        int id = view.getId();
        // Each share button maps to one app package; any other button, such as "more", gets a null
        // target and so the chooser.
        String target = id == R.id.share_facebook ? "com.facebook.katana"
                : id == R.id.share_instagram ? "com.instagram.android"
                : id == R.id.share_twitter ? "com.twitter.android"
                : id == R.id.share_whatsapp ? "com.whatsapp"
                : id == R.id.share_linkedin ? "com.linkedin.android" : null;
        if (target == null) {
            startActivity(Intent.createChooser(send, getString(R.string.gallery_share_with)));
            return;
        }
        send.setPackage(target);
        try {
            startActivity(send);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.gallery_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Slides the share bar in. */
    public void onShareClick(View view) {
        snackbar.setVisibility(View.VISIBLE);
        // Starts one bar height below its place and slides up into it.
        ObjectAnimator.ofFloat(snackbar, "translationY", snackbar.getHeight(), 0.0F).setDuration(200L).start();
    }

    /** Slides the share bar away. */
    public void onShareBarDownClick(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbar, "translationY", 0.0F, snackbar.getHeight());
        animator.setDuration(200L);
        animator.addListener(snackbarHideListener);
        animator.start();
    }

    public void onDeleteClick(View view) {
        File file = currentFile();
        // Nothing changes when there is no file on screen or it can't be deleted.
        if (file == null || !file.delete()) {
            return;
        }
        // indexOf finds the file by path; notifyItemRemoved animates just that item out.
        int position = media.indexOf(file);
        media.remove(position);
        adapter.notifyItemRemoved(position);
        Toast.makeText(getContext(), R.string.gallery_deleted, Toast.LENGTH_SHORT).show();
        noPhotoTip.setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        updateFavoriteIcon();
    }

    public void onBeautyClick(View view) {
        File file = currentFile();
        // Videos are skipped because the beauty and edit tools take photos only.
        if (file != null && !isVideo(file)) {
            BeautyActivity.start(getActivity(), file.getPath(), SaveFileUtils.createSaveFile().getAbsolutePath(), 18, "gallery_to_beauty");
        }
    }

    public void onEditClick(View view) {
        File file = currentFile();
        if (file != null && !isVideo(file)) {
            EditImageActivity.start(getActivity(), file.getPath(), SaveFileUtils.createSaveFile().getAbsolutePath(), 16, "gallery_to_edit");
        }
    }

    /** Shows the date, size and path of the photo on screen (and a video's length). */
    public void onDetailClick(View view) {
        File file = currentFile();
        if (file == null) {
            return;
        }
        String text = getString(R.string.gallery_detail_text, dateTimeFormat.format(new Date(file.lastModified())),
                Formatter.formatFileSize(getContext(), file.length()), file.getPath());
        if (isVideo(file)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // In UTC a duration in milliseconds formats as elapsed time: 75000 ms lands at 1
                // minute 15 seconds past midnight, with no shift from the local offset.
                durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                text += getString(R.string.gallery_detail_duration, durationFormat.format(new Date(Long.parseLong(duration))));
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally whether reading worked or not.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        new AlertDialog.Builder(getContext()).setTitle(file.getName()).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void onRateClick(View view) {
        // Passes this app's own package name.
        MainActivity.openAppPage(getActivity(), getActivity().getPackageName());
    }

    /** The prime button and banner ask the store. */
    public void onPrimeClick(View view) {
        PrimeStore.openPrime(getActivity());
    }

    public void onPrimeBannerCloseClick(View view) {
        primeBannerLayout.setVisibility(View.GONE);
    }

    private Uri uriOf(File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider the
        // app declares, or getUriForFile throws.
        return FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
    }

    private static boolean isVideo(File file) {
        // Only .mp4 counts as video.
        return file.getName().toLowerCase().endsWith(".mp4");
    }

    /** One photo per screen; large photos are read scaled down to the page's width. */
    private final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            File file = media.get(position);
            Bitmap bitmap;
            if (isVideo(file)) {
                // Videos show a system-made mini thumbnail, which may be null.
                bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                // This decode only fills decodeOptions' outWidth. The loop then halves until one
                // more halving would drop below the page width: for width 1080 and a
                // 4000-pixel-wide photo, 4000/2=2000 gives 2, then 4000/4=1000 is below 1080, so
                // it stops at 2, about 2000 wide. Height is not considered.
                BitmapFactory.decodeFile(file.getPath(), decodeOptions);
                // Before the first layout the list's width is 0, so the screen width stands in.
                int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : getResources().getDisplayMetrics().widthPixels;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (decodeOptions.outWidth / (options.inSampleSize * 2) >= width) {
                    options.inSampleSize *= 2;
                }
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            }
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }
}
