/*
 * Drives the camera screen's on-screen controls for a MainActivity. It sets the icons and spacing
 * of the top buttons from saved preferences, turns the controls and any placed stickers to match
 * the device orientation, and builds the RecyclerView lists for filters, stickers, sticker
 * categories, scenes, ISO, white balance and beauty levels. Most methods look views up by id on
 * each call and read settings from the default SharedPreferences. The orientation field is written
 * from outside and must be current before updateUiForOrientation or getOrientationOffset combine
 * it with the display rotation. Adapters are kept in fields so the refresh methods can notify
 * them, and each refresh does nothing until its init method has run.
 */
package com.ss.camera.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.base.common.helper.SpeedGridLayoutManager;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.MainActivity;
import com.ss.camera.ColorScheme;
import com.ss.camera.EventLogger;
import com.ss.camera.PrefKeys;
import com.ss.camera.ScreenUtils;
import com.ss.camera.Sticker.StickerItem;
import com.ss.camera.Sticker.StickerView;
import com.ss.camera.UI.adapter.BeautyAdapter;
import com.ss.camera.UI.adapter.FilterAdapter;
import com.ss.camera.UI.adapter.IsoAdapter;
import com.ss.camera.UI.adapter.SceneAdapter;
import com.ss.camera.UI.adapter.StickerAdapter;
import com.ss.camera.UI.adapter.StickerTypeAdapter;
import com.ss.camera.UI.adapter.WhiteBalanceAdapter;
import com.ss.camera.state.CameraFlags;
import com.ss.camera.state.CameraState;
import com.utanyk.butter.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CameraUiController {

	/**
	 * True when the saved placement preference is "ui_right"; reread on every
	 * updateUiForOrientation call.
	 */
	public boolean uiRightPlacement = true;
	/**
	 * Records the last value passed to setCameraSwitchVisible, even when uiLocked stops the button
	 * from changing.
	 */
	private boolean uiVisible = true;

	/**
	 * Device orientation in degrees, set from outside; it is added to the display rotation to get
	 * the angle the controls are turned by.
	 */
	public int orientation;
	/**
	 * Set on volume-up and volume-down presses in handleKeyDown and never cleared there; the
	 * "volume_focus" option takes a picture once both are true.
	 */
	public boolean volumeUpPressed;
	public boolean volumeDownPressed;
	/**
	 * Last ui_rotation applied to placed stickers, so each orientation change turns them only by
	 * the difference.
	 */
	private int lastOrientation = 0;
	/**
	 * While true, setCameraSwitchVisible only records the requested state and leaves popups and
	 * views alone.
	 */
	public boolean uiLocked;
	protected boolean initialized;

	protected final MainActivity activity;

	public volatile boolean loading;

	/**
	 * Reads the saved aspect ratio and the flash option for camera 0, sets matching icons on the
	 * ratio and flash buttons, hides the LED button, and schedules the top-bar spacing for when
	 * the flash button has a measured width.
	 */
	public CameraUiController(MainActivity activity) {
		this.activity = activity;
		initialized = true;
		ImageButton customFlashBt = (ImageButton) this.activity.findViewById(R.id.flash);
		ImageButton ratioBt = (ImageButton) this.activity.findViewById(R.id.ratio);
		ImageButton ledBt = (ImageButton) this.activity.findViewById(R.id.led);
		ImageButton torchBt = (ImageButton) this.activity.findViewById(R.id.torch);
		ImageButton moreBt = (ImageButton) this.activity.findViewById(R.id.more);
		ImageView switchCameraBt = (ImageView) this.activity.findViewById(R.id.switch_camera);

		SharedPreferences ratioPrefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		// Full screen ("preference_ratio_fs") is the default when no ratio has been saved, which
		// gives the ratio_none icon below.
		String ratio = ratioPrefs.getString("preference_ratio", "preference_ratio_fs");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		// Any saved value other than "flash_off" or "flash_on" falls through to the auto icon
		// below.
		String option = prefs.getString(PrefKeys.getFlashPreferenceKey(0), "flash_off");

		if (ratio.equals("preference_ratio_4x3")) {
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				ratioBt.setImageResource(R.drawable.ratio_3x4);
			} else {
				ratioBt.setImageResource(R.drawable.ratio_3x4);
			}
		} else if (ratio.equals("preference_ratio_1x1")) {
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				ratioBt.setImageResource(R.drawable.ratio_1x1);
			} else {
				ratioBt.setImageResource(R.drawable.ratio_1x1);
			}
		} else {
			ratioBt.setImageResource(R.drawable.ratio_none);
		}
		if (option.equals("flash_off")) {
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				customFlashBt.setImageResource(R.drawable.flash_off);
			} else {
				customFlashBt.setImageResource(R.drawable.flash_off);
			}
		} else if (option.equals("flash_on")) {
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				customFlashBt.setImageResource(R.drawable.flash_on);
			} else {
				customFlashBt.setImageResource(R.drawable.flash_on);
			}
		} else {
			customFlashBt.setImageResource(R.drawable.flash_auto);
		}

		// The LED button starts hidden and unselected; the runnable below gives it the flash
		// button's slot.
		ledBt.setVisibility(View.INVISIBLE);
		ledBt.setSelected(false);

		// Posted to the view's message queue so it runs after the pending layout pass, when
		// getWidth returns the measured width rather than 0.
		customFlashBt.post(new Runnable() {
			@Override
			public void run() {
				int screenWidth = ScreenUtils.getScreenSize(activity)[0];
				int flashWidth = customFlashBt.getWidth();
				int flashInterval;
				if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
					flashInterval = (screenWidth - flashWidth * 4) / 3;
				} else {
					// Five equal-width slots with four equal gaps across the screen. For example,
					// a width of 1080 and a button of 120 give (1080 - 600) / 4 = 120, so slot n
					// starts at n * 240, counting from 0.
					flashInterval = (screenWidth - flashWidth * 5) / 4;

					RelativeLayout.LayoutParams moreBtlayoutParams = (RelativeLayout.LayoutParams) moreBt.getLayoutParams();
					// Slot 3, which is 720 in the example. The same value goes into CameraState so
					// other code can read the offset.
					moreBtlayoutParams.leftMargin = (flashWidth + flashInterval) * 3;
					CameraState.moreButtonLeftMargin = (flashWidth + flashInterval) * 3;
					moreBt.setLayoutParams(moreBtlayoutParams);
				}

				RelativeLayout.LayoutParams customFlashBtlayoutParams = (RelativeLayout.LayoutParams) customFlashBt.getLayoutParams();
				// Slot 1, which is 240 in the example. The LED and torch buttons get the same
				// margin, so the three overlap and only the visible one shows.
				customFlashBtlayoutParams.leftMargin = flashWidth + flashInterval;

				RelativeLayout.LayoutParams ledBtlayoutParams = (RelativeLayout.LayoutParams) ledBt.getLayoutParams();
				ledBtlayoutParams.leftMargin = customFlashBtlayoutParams.leftMargin;
				RelativeLayout.LayoutParams torchBtlayoutParams = (RelativeLayout.LayoutParams) torchBt.getLayoutParams();
				torchBtlayoutParams.leftMargin = customFlashBtlayoutParams.leftMargin;

				RelativeLayout.LayoutParams ratioBtlayoutParams = (RelativeLayout.LayoutParams) ratioBt.getLayoutParams();
				// Slot 2, which is 480 in the example.
				ratioBtlayoutParams.leftMargin = (flashInterval + flashWidth) * 2;

				// The params objects are edited in place and then set back, so each view requests
				// a new layout with its new margin.
				customFlashBt.setLayoutParams(customFlashBtlayoutParams);
				ratioBt.setLayoutParams(ratioBtlayoutParams);
				ledBt.setLayoutParams(ledBtlayoutParams);
				torchBt.setLayoutParams(torchBtlayoutParams);
			}
		});

		// Runs at once on the calling thread, before the posted spacing runnable.
		initCustomViews();

		if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
			View functionListView = this.activity.findViewById(R.id.ll_function);
			View concealCircle = this.activity.findViewById(R.id.conceal_circle);
			if (this.activity.enterMenu) {
				functionListView.setPivotX(functionListView.getWidth());
				functionListView.animate().scaleX(0f).setDuration(0).start();
				functionListView.setVisibility(View.INVISIBLE);
			} else {
				concealCircle.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Empty hook that updateUiForOrientation calls to place the exposure seek bar.
	 */
	protected void layoutExposureSeekbar() {

	}

	/**
	 * Empty hook that receives each new ui_rotation after the stickers have been turned.
	 */
	protected void onOrientationAngleChanged(float angle) {

	}

	/**
	 * Reads the saved ratio on each call, so it reflects a change made after construction.
	 */
	protected final void updateBackgroundColors() {
		SharedPreferences takePicPrefs = PreferenceManager.getDefaultSharedPreferences(this.activity);

		String ratio = takePicPrefs.getString("preference_ratio", "preference_ratio_fs");
		RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.root);
		RelativeLayout bottomBar = (RelativeLayout) activity.findViewById(R.id.bottom_bar);

		// Square and 4:3 ratios get the solid background; full screen and unknown values get a
		// transparent one.
		switch (ratio) {
		case "preference_ratio_1x1":
			relativeLayout.setBackgroundColor(ColorScheme.solidBackground);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				bottomBar.setBackgroundColor(ColorScheme.solidBackground);
			}
			break;
		case "preference_ratio_4x3":
			relativeLayout.setBackgroundColor(ColorScheme.solidBackground);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				bottomBar.setBackgroundColor(ColorScheme.solidBackground);
			}
			break;
		case "preference_ratio_fs":
			relativeLayout.setBackgroundColor(Color.TRANSPARENT);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
				bottomBar.setBackgroundColor(ColorScheme.barBackground);
			break;
		default:
			relativeLayout.setBackgroundColor(Color.TRANSPARENT);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				bottomBar.setBackgroundColor(ColorScheme.barBackground);
			}
			break;
		}
	}

	/**
	 * Empty hook run at the end of the constructor.
	 */
	public void initCustomViews() {

	}

	/**
	 * Works out the angle the controls must face from the display rotation plus orientation. It
	 * animates each control to that angle, turns placed stickers by the change since the last
	 * call, and passes the angle to the rotatable list adapters. It ends by refreshing the shutter
	 * button.
	 */
	public void updateUiForOrientation() {
		String ui_placement = PreferenceManager.getDefaultSharedPreferences(this.activity).getString(
				"preference_ui_placement", "ui_right");
		this.uiRightPlacement = ui_placement.equals("ui_right");

		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		// Maps the Surface rotation constants to degrees; any other value leaves 0.
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		// For example, a display at ROTATION_90 with orientation 180 gives (90 + 180) % 360 = 270.
		int current_orientation = (degrees + this.orientation) % 360;

		{

			// Counter-rotates the controls, so 270 becomes 90. The final % 360 keeps 0 as 0 rather
			// than 360.
			int ui_rotation = (360 - current_orientation) % 360;
			// Shared with the preview through its uiRotation field.
			this.activity.preview.uiRotation = ui_rotation;
			rotateView(activity.findViewById(R.id.settings), ui_rotation);
			rotateView(activity.findViewById(R.id.switch_camera), ui_rotation);
			rotateView(activity.findViewById(R.id.gallery), ui_rotation);
			rotateView(activity.findViewById(R.id.switch_video), ui_rotation);
			rotateView(activity.findViewById(R.id.filter), ui_rotation);
			rotateView(activity.findViewById(R.id.sticker), ui_rotation);
			if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				rotateView(activity.findViewById(R.id.iv_beauty), ui_rotation);
				rotateView(activity.findViewById(R.id.more), ui_rotation);
				rotateView(activity.findViewById(R.id.home), ui_rotation);
			}
			rotateView(activity.findViewById(R.id.take_photo), ui_rotation);
			rotateView(activity.findViewById(R.id.flash), ui_rotation);
			rotateView(activity.findViewById(R.id.ratio), ui_rotation);
			rotateView(activity.findViewById(R.id.led), ui_rotation);
			rotateView(activity.findViewById(R.id.torch), ui_rotation);

			{

				StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
				LinkedHashMap<Integer, StickerItem> stickers = stickerView.getBank();
				Set<Integer> keySet = stickers.keySet();

				for (Integer key : keySet) {
					StickerItem item = stickers.get(key);

					// Applies the change since the last call rather than the absolute angle. Going
					// from 0 to 90 turns each sticker by 90, and a later return to 0 turns it by
					// -90.
					item.rotate(ui_rotation - this.lastOrientation);
				}
				// Forces a redraw so the turned stickers appear.
				stickerView.invalidate();

				// Updated only after the loop, because the loop needs the previous value for its
				// delta.
				this.lastOrientation = ui_rotation;
			}

			this.onOrientationAngleChanged(ui_rotation);

			// These adapters exist only after their init methods have run; each one redraws its
			// rows with the new angle.
			if (this.sceneAdapter != null) {
				this.sceneAdapter.rotation = ui_rotation;
				this.sceneAdapter.notifyDataSetChanged();
			}
			if (this.isoAdapter != null) {
				this.isoAdapter.rotation = ui_rotation;
				this.isoAdapter.notifyDataSetChanged();
			}
			if (this.whiteBalanceAdapter != null) {
				this.whiteBalanceAdapter.rotation = ui_rotation;
				this.whiteBalanceAdapter.notifyDataSetChanged();
			}

			final View pauseVideoButton = activity.findViewById(R.id.pause_video);
			{

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pauseVideoButton.getLayoutParams();
				// The left rule is removed so the button is not aligned to both edges and
				// stretched between them.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				pauseVideoButton.setLayoutParams(layoutParams);
			}

			// The pause button is turned as well as being pinned to the right edge.
			rotateView(pauseVideoButton, ui_rotation);
			float scale = activity.getResources().getDisplayMetrics().density;
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				View seekBar = activity.findViewById(R.id.zoom_seekbar);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
				layoutParams.width = ScreenUtils.getScreenSize(activity)[1] / 4;
				seekBar.setLayoutParams(layoutParams);
			} else {
				View seekBar = activity.findViewById(R.id.zoom_seekbar);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
				// The width comes from a dimension resource rather than from the screen size.
				layoutParams.width = (int) activity.getResources().getDimension(R.dimen.zoom_seekbar_width);
				seekBar.setLayoutParams(layoutParams);
			}
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				View seekBar = activity.findViewById(R.id.exposure_seekbar);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
				layoutParams.width = ScreenUtils.getScreenSize(activity)[1] / 4;
				seekBar.setLayoutParams(layoutParams);
			} else {
				// Delegated to the hook, which does nothing in this class.
				this.layoutExposureSeekbar();
			}


			// Reapplies the shutter icon and its description after the layout changes.
			this.updateTakePhotoButton();
		}
	}

	/**
	 * Animates view to the absolute angle ui_rotation by turning it by the difference from its
	 * current rotation. The difference is wrapped so the turn goes the short way round, over 100
	 * ms.
	 */
	private static void rotateView(View view, float ui_rotation) {
		float rotate_by = ui_rotation - view.getRotation();
		// For example, a view at 270 going to 0 gives -270, which becomes 90. Differences of up to
		// 181 either way are kept as they are.
		if (rotate_by > 181.0f)
			rotate_by -= 360.0f;
		else if (rotate_by < -181.0f)
			rotate_by += 360.0f;

		view.animate().rotationBy(rotate_by).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
	}

	/**
	 * Does nothing until the activity has a preview. In video mode the icon shows the recording or
	 * idle state and the description says stop or start; in photo mode the take-photo icon and
	 * description are used.
	 */
	public final void updateTakePhotoButton() {
		if (this.activity.preview != null) {
			ImageButton takePhotoButton = (ImageButton) this.activity.findViewById(R.id.take_photo);
			int contentDescription;
			int icon;
			int tooltip;
			if (this.activity.preview.videoMode) {
				icon = R.drawable.take_video_selector;
				if (this.activity.preview.isVideoRecording()) {
					icon = R.drawable.take_video_recording;
					contentDescription = R.string.stop_video;
				} else {
					contentDescription = R.string.start_video;
				}
				// The switch-video button's description names the mode it would switch to.
				tooltip = R.string.switch_to_photo;
			} else {
				icon = R.drawable.take_photo_selector;
				contentDescription = R.string.take_photo;
				tooltip = R.string.switch_to_video;
			}
			takePhotoButton.setImageResource(icon);
			takePhotoButton.setContentDescription(this.activity.getResources().getString(contentDescription));
			// The drawable id is stored as the tag so the current icon can be read back from the
			// view.
			takePhotoButton.setTag(icon);

			ImageButton switchVideoButton = (ImageButton) this.activity.findViewById(R.id.switch_video);
			switchVideoButton.setContentDescription(this.activity.getResources().getString(tooltip));
		}
	}

	/**
	 * Sets the switch-camera description to name the facing of the camera the next switch would
	 * open. Nothing happens without a preview, or when the preview reports that it cannot switch.
	 */
	public final void updateSwitchCameraButton() {
		if (this.activity.preview != null && this.activity.preview.canSwitchCamera()) {
			ImageButton switchCameraButton = (ImageButton) this.activity.findViewById(R.id.switch_camera);

			int cameraId = this.activity.getNextCameraId();
			int tooltip = this.activity.preview.cameraControllerManager.isFrontFacing(cameraId) ? R.string.switch_to_front_camera : R.string.switch_to_back_camera;

			switchCameraButton.setContentDescription(this.activity.getResources().getString(tooltip));
		}
	}

	/**
	 * The description follows the preview's paused state: resume while paused, pause otherwise.
	 */
	public final void updatePauseVideoButton() {
		View pauseVideoButton = this.activity.findViewById(R.id.pause_video);
		int descriptionRes = this.activity.preview.isVideoRecordingPaused() ? R.string.resume_video : R.string.pause_video;

		pauseVideoButton.setContentDescription(this.activity.getResources().getString(descriptionRes));
	}

	public final void setCameraSwitchVisible(final boolean visible) {
		this.uiVisible = visible;
		if (!this.uiLocked) {
			// Only showing the controls closes an open popup; hiding them leaves it open.
			if (visible && this.activity.isPopupOpen()) {
				this.activity.closePopup();
			}

			// Goes through runOnUiThread so the view change happens on the UI thread, whichever
			// thread calls this method.
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int visibility = visible ? View.VISIBLE : View.GONE;
					View switchCameraButton = activity.findViewById(R.id.switch_camera);
					// With a single camera, this method never changes the button's visibility.
					if (activity.preview.cameraControllerManager.getNumberOfCameras() > 1) {
						switchCameraButton.setVisibility(visibility);
					}
				}
			});
		}
	}

	/**
	 * Builds the filter list once; later calls return at once because filterAdapter is set. The
	 * grid has 2 rows and scrolls sideways, so positions fill column by column.
	 */
	public final void initFilterList() {
		if (filterAdapter == null) {
			filterRecycler = (RecyclerView) this.activity.findViewById(R.id.rv_filter);

			filterAdapter = new FilterAdapter(this.activity, filterTypes);

			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				LinearLayoutManager layoutManager = new SpeedLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
				filterRecycler.setLayoutManager(layoutManager);
			} else {

				// Kept in filterLayoutManager so other code can reach the grid manager.
				filterLayoutManager = new SpeedGridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false);
				filterRecycler.setLayoutManager(filterLayoutManager);
			}
			filterRecycler.setAdapter(filterAdapter);
		}
	}

	/**
	 * Shows the adapter's loading view, hides its error view and starts the loading animation. Any
	 * of the three that the adapter has not set is skipped.
	 */
	public final void showFilterLoading() {
		if (this.filterAdapter != null) {
			FilterAdapter adapter = this.filterAdapter;
			if (adapter.loadingView != null) {
				adapter.loadingView.setVisibility(View.VISIBLE);
			}
			if (adapter.errorView != null) {
				adapter.errorView.setVisibility(View.GONE);
			}
			if (adapter.loadingAnimation != null) {
				adapter.loadingAnimation.start();
			}
		}
	}

	public final void refreshFilterList() {
		if (this.filterAdapter != null) {
			this.filterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * When the tapped item sits in the partly shown edge column, scrolls the filter list by one
	 * column so the item beyond it comes into view. Needs initFilterList to have run first.
	 */
	public final void scrollFilterToVisible(int position) {
		RecyclerView.Adapter adapter = filterRecycler.getAdapter();
		int count = adapter.getItemCount();
		boolean firstCompletelyVisible;
		boolean firstPartiallyVisible;
		boolean lastCompletelyVisible;
		boolean lastPartiallyVisible;
		int firstVisible;
		int lastVisible;

		if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) filterRecycler.getLayoutManager();

			firstVisible = layoutManager.findFirstVisibleItemPosition();
			int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
			firstPartiallyVisible = firstVisible == position;
			firstCompletelyVisible = firstCompletelyVisiblePosition == 0;

			lastVisible = layoutManager.findLastVisibleItemPosition();
			int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
			lastPartiallyVisible = lastVisible == position;
			lastCompletelyVisible = lastCompletelyVisiblePosition == count - 1;
		} else {
			GridLayoutManager layoutManager = (GridLayoutManager) filterRecycler.getLayoutManager();

			firstVisible = layoutManager.findFirstVisibleItemPosition();
			int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
			// In the 2-row grid, both items of the leftmost column count; with firstVisible at 6,
			// positions 6 and 7 match.
			firstPartiallyVisible = firstVisible == position || firstVisible + 1 == position;
			// Once item 0 is fully shown, the list is already at its start and no scroll back is
			// needed.
			firstCompletelyVisible = firstCompletelyVisiblePosition == 0;

			lastVisible = layoutManager.findLastVisibleItemPosition();
			int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
			// Likewise, the rightmost column covers lastVisible and lastVisible - 1.
			lastPartiallyVisible = lastVisible == position || lastVisible - 1 == position;
			lastCompletelyVisible = lastCompletelyVisiblePosition == count - 1;
		}

		// For example, with firstVisible at 6, position 7 and item 0 not fully shown, the list
		// scrolls to 5. The target is clamped to 0 at the start and to count - 1 at the end.
		if (firstPartiallyVisible && !firstCompletelyVisible)
			filterRecycler.smoothScrollToPosition(firstVisible - 1 >= 0 ? firstVisible - 1 : 0);
		else if (lastPartiallyVisible && !lastCompletelyVisible)
			filterRecycler.smoothScrollToPosition(lastVisible + 1 > count - 1 ? count - 1 : lastVisible + 1);
	}

	/**
	 * Replaces the sticker list with a fresh adapter loaded with the fixed asset paths.
	 * createStickerAdapter has already attached that adapter to the list.
	 */
	public final void showDefaultStickers() {
		if (this.activity != null) {
			this.activity.findViewById(R.id.rv_sticker).setVisibility(View.VISIBLE);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
				this.activity.findViewById(R.id.rv_sticker_type).setVisibility(View.GONE);
			StickerAdapter adapter = this.createStickerAdapter();
			adapter.fromAssets = true;
			// Clears any list already held, or creates one, so the paths are not added twice.
			if (adapter.paths == null)
				adapter.paths = new ArrayList<String>();
			else
				adapter.paths.clear();
			String[] res = {"sticker/stamp/A01.png", "sticker/stamp/A02.png", "sticker/stamp/A03.png",
					"sticker/stamp/A04.png", "sticker/stamp/A05.png", "sticker/stamp/A06.png",
					"sticker/stamp/A07.png", "sticker/stamp/A08.png", "sticker/stamp/A09.png",
					"sticker/stamp/A10.png", "sticker/stamp/B01.png", "sticker/stamp/B02.png",
					"sticker/stamp/B03.png", "sticker/stamp/B04.png", "sticker/stamp/B05.png",
					"sticker/stamp/C01.png", "sticker/stamp/C02.png", "sticker/stamp/C03.png",
					"sticker/stamp/C04.png", "sticker/stamp/C05.png"
			};
			Collections.addAll(adapter.paths, res);
			adapter.fromAssets = true;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lists every entry in the folder at path and shows them through a new adapter that reads from
	 * files. File.list returns null when path is not a directory or cannot be read, so the loop
	 * then throws; the folder listener below catches that exception.
	 */
	public final void showStickersFromDir(String path) {
		if (this.activity != null) {
			this.activity.findViewById(R.id.rv_sticker).setVisibility(View.VISIBLE);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
				this.activity.findViewById(R.id.rv_sticker_type).setVisibility(View.GONE);
			List<String> dataList = new ArrayList<String>();
			String[] list = new File(path).list();
			for (String name : list) {
				// Full paths are stored because the adapter is told these items are not assets.
				dataList.add(path + File.separator + name);
			}

			StickerAdapter adapter = this.createStickerAdapter();
			adapter.fromAssets = false;
			adapter.paths = dataList;
			adapter.notifyDataSetChanged();
		}
	}

	public final void refreshStickerTypeList() {
		if (stickerTypeAdapter != null)
			stickerTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * Switches the buttons between the two modes. Video hides the sticker, ratio and flash buttons
	 * and shows the torch; photo does the reverse. The switch button shows the icon of the other
	 * mode.
	 */
	public final void updateVideoModeButtons() {
		RelativeLayout function = (RelativeLayout) this.activity.findViewById(R.id.rl_function);
		ImageButton switchVideoButton = (ImageButton) this.activity.findViewById(R.id.switch_video);
		ImageButton stickerButton = (ImageButton) this.activity.findViewById(R.id.sticker);
		ImageButton flash = (ImageButton) this.activity.findViewById(R.id.flash);
		ImageButton ratio = (ImageButton) this.activity.findViewById(R.id.ratio);
		ImageButton torch = (ImageButton) this.activity.findViewById(R.id.torch);

		if (this.activity.modeManager.isVideoMode()) {
			switchVideoButton.setImageResource(R.drawable.switch_picture);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				function.setVisibility(View.INVISIBLE);
			}
			stickerButton.setVisibility(View.INVISIBLE);

			ratio.setVisibility(View.INVISIBLE);
			flash.setVisibility(View.INVISIBLE);
			torch.setVisibility(View.VISIBLE);
		} else {
			switchVideoButton.setImageResource(R.drawable.switch_video);
			if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
				function.setVisibility(View.VISIBLE);
			}
			stickerButton.setVisibility(View.VISIBLE);
			ratio.setVisibility(View.VISIBLE);
			flash.setVisibility(View.VISIBLE);
			torch.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps the saved ratio to an icon through CameraFlags, using full screen when no ratio has
	 * been saved.
	 */
	public final void updateRatioButton() {
		SharedPreferences ratioPrefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		String ratio = ratioPrefs.getString("preference_ratio", "preference_ratio_fs");
		int resID;

		resID = CameraFlags.getRatioDrawable(ratio);

		ImageButton ratioButton = (ImageButton) this.activity.findViewById(R.id.ratio);
		ratioButton.setImageResource(resID);
	}

	/**
	 * Needs initStickerTypeList to have run first, because the adapter is used without a null
	 * check.
	 */
	public final void setStickerTypeIndex(int index) {
		StickerTypeAdapter typeAdapter = this.stickerTypeAdapter;
		typeAdapter.selectedIndex = index;
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * Creates a sticker adapter, attaches it to the sticker list with a 5-column vertical grid,
	 * and sets the click listener that places a tapped bitmap on the sticker view. The adapter is
	 * returned already attached, so callers only fill its paths and notify it.
	 */
	private StickerAdapter createStickerAdapter() {
		RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.rv_sticker);
		StickerAdapter stickerAdapter = new StickerAdapter(this.activity);
		stickerAdapter.fromAssets = true;
		if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);

		} else {
			GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 5, GridLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
		}

		recyclerView.setAdapter(stickerAdapter);
		stickerAdapter.listener = new StickerAdapter.StickerListener() {
			@Override
			public void onStickerClick(Bitmap bitmap, int position) {
				// The click is logged even when bitmap is null.
				EventLogger.logEvent(activity, "main_click_sticker_para", String.valueOf(position));
				StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
				if (bitmap != null) {
					StickerItem stickerItem = new StickerItem(stickerView.getContext());
					stickerItem.bitmap = bitmap;
					stickerItem.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					// Limits the width to half the sticker view and never enlarges the bitmap; a
					// 400x200 bitmap in a 600-wide view gets a width of 300.
					int maxWidth = Math.min(bitmap.getWidth(), stickerView.getWidth() >> 1);

					// Keeps the aspect ratio: 300 * 200 / 400 = 150.
					int outHeight = maxWidth * bitmap.getHeight() / bitmap.getWidth();

					int left = 0;
					int top = 0;
					if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
						left = (stickerView.getWidth() >> 1) - (maxWidth >> 1);
						top = (stickerView.getHeight() >> 1) - (outHeight >> 1);
					} else {
						if (StickerItem.controlIcon != null) {
							// Places the sticker one and a half icon widths from the left edge,
							// and one and a half icon heights below the top bar. If controlIcon is
							// null, the sticker stays at 0, 0.
							left = StickerItem.controlIcon.getWidth() + StickerItem.controlIcon.getWidth() / 2;
							top = CameraState.topBarHeight + StickerItem.controlIcon.getHeight() + StickerItem.controlIcon.getHeight() / 2;
						}
					}

					stickerItem.dstRect = new RectF(left, top, left + maxWidth, top + outHeight);

					stickerItem.matrix = new Matrix();
					// The translate comes first and the scale pivots on the top-left corner of
					// dstRect, so the bitmap's origin stays on that corner while its size shrinks
					// to fit dstRect. With the numbers above, the scale is 300 / 400 = 0.75 on
					// both axes.
					stickerItem.matrix.postTranslate(stickerItem.dstRect.left, stickerItem.dstRect.top);
					float xScale = ((float) maxWidth) / bitmap.getWidth();
					float yScale = ((float) outHeight) / bitmap.getHeight();
					stickerItem.matrix.postScale(xScale, yScale, stickerItem.dstRect.left, stickerItem.dstRect.top);
					stickerItem.initWidth = stickerItem.dstRect.width();
					stickerItem.selected = true;
					stickerItem.frameRect = new RectF(stickerItem.dstRect);

					// The button squares below are built from frameRect, so they must come after
					// updateHelpBox.
					stickerItem.updateHelpBox();
					stickerItem.iconSrcRect = new Rect(0, 0, StickerItem.controlIcon.getWidth(), StickerItem.controlIcon.getHeight());
					if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
						stickerItem.deleteIconRect = new RectF(stickerItem.frameRect.left - 30.0f, stickerItem.frameRect.top - 30.0f, stickerItem.frameRect.left + 30.0f, stickerItem.frameRect.top + 30.0f);
						stickerItem.rotateIconRect = new RectF(stickerItem.frameRect.right - 30.0f, stickerItem.frameRect.bottom - 30.0f, stickerItem.frameRect.right + 30.0f, stickerItem.frameRect.bottom + 30.0f);
					} else {
						// Each button is a 60x60 square centred on a frameRect corner: the first at
						// top-right, the second at bottom-left.
						stickerItem.deleteIconRect = new RectF(stickerItem.frameRect.right - 30.0f, stickerItem.frameRect.top - 30.0f, stickerItem.frameRect.right + 30.0f, stickerItem.frameRect.top + 30.0f);
						stickerItem.rotateIconRect = new RectF(stickerItem.frameRect.left - 30.0f, stickerItem.frameRect.bottom - 30.0f, stickerItem.frameRect.left + 30.0f, stickerItem.frameRect.bottom + 30.0f);
					}
					// The touch areas start as new RectF copies of the icon squares, so a later
					// change to one leaves the other untouched.
					stickerItem.rotateTouchRect = new RectF(stickerItem.rotateIconRect);
					if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
						// The two handles copy the rotate square to the other corners. Shifting it
						// up by the frame height gives the top-left corner, and shifting it right
						// by the frame width gives the bottom-right corner.
						stickerItem.leftHandleRect = new RectF(stickerItem.rotateTouchRect.left, stickerItem.rotateTouchRect.top - stickerItem.frameRect.height(), stickerItem.rotateTouchRect.right, stickerItem.rotateTouchRect.bottom - stickerItem.frameRect.height());
						stickerItem.rightHandleRect = new RectF(stickerItem.rotateTouchRect.left + stickerItem.frameRect.width(), stickerItem.rotateTouchRect.top, stickerItem.rotateTouchRect.right + stickerItem.frameRect.width(), stickerItem.rotateTouchRect.bottom);
					}
					stickerItem.deleteTouchRect = new RectF(stickerItem.deleteIconRect);

					// Deselects the previous sticker so only the new one is selected.
					if (stickerView.selectedSticker != null) {
						stickerView.selectedSticker.selected = false;
					}

					stickerView.selectedSticker = stickerItem;
					stickerView.selectedSticker.selected = true;

					// Turns the new sticker to the current screen angle so it lines up with
					// stickers that updateUiForOrientation has already turned.
					stickerItem.rotate(((MainActivity) stickerView.context).mainPagesController.getOrientationOffset());
					// The pre-increment gives each sticker a new key, and the linked map keeps
					// insertion order when updateUiForOrientation walks it.
					stickerView.stickers.put(++stickerView.index, stickerItem);
					stickerView.invalidate();
				}
				// Called even when bitmap is null.
				activity.onStickerAdded();
			}
		};
		return stickerAdapter;
	}

	/**
	 * Copies the camera controller's zoom into the seek bar; without a controller the bar is left
	 * as it is.
	 */
	public final void syncZoomSeekBar() {
		SeekBar zoomSeekBar = (SeekBar) this.activity.findViewById(R.id.zoom_seekbar);
		if (this.activity.preview.cameraController != null) {
			zoomSeekBar.setProgress(this.activity.preview.cameraController.getZoom());
		}
	}

	/**
	 * Moves a seek bar by direction steps, clamped to 0..max. For example, progress 5, max 5 and
	 * direction +1 give 6, which is clamped to 5; that equals the old value, so setProgress is
	 * skipped.
	 */
	public final void adjustSeekBar(int resId, int direction) {
		SeekBar seekBar = (SeekBar) this.activity.findViewById(resId);
		int oldProgress = seekBar.getProgress();
		int newProgress = oldProgress + direction;
		if (newProgress < 0) {
			newProgress = 0;
		} else if (newProgress > seekBar.getMax()) {
			newProgress = seekBar.getMax();
		}

		if (newProgress != oldProgress) {
			seekBar.setProgress(newProgress);
		}
	}

	/**
	 * Returns true when the key is consumed. Volume and media keys act as "preference_volume_keys"
	 * says, and camera, focus, menu and zoom keys have fixed actions. Any other key returns false.
	 */
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				this.volumeUpPressed = true;
			else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				this.volumeDownPressed = true;
			boolean isVolumeAction = true;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
			String volumeKeyOption = sharedPrefs.getString("preference_volume_keys", "volume_take_photo");

			// Under the take-photo setting, media keys skip the headset check and always take a
			// picture.
			if ((keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
					&& !volumeKeyOption.equals("volume_take_photo")) {
				// Without a headset, the break below leaves the outer switch, so the method
				// returns false.
				AudioManager audio_manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				// media keys only act while a wired headset is plugged in
				if (audio_manager == null || !audio_manager.isWiredHeadsetOn())
					break;
			}

			switch (volumeKeyOption) {
			case "volume_zoom":
				// Media keys zoom out under this setting, since only volume-up zooms in.
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					this.activity.zoomIn();
				} else {
					this.activity.zoomOut();
				}
				break;
			case "volume_exposure":
				if (this.activity.preview.cameraController != null) {
					String isoValue = sharedPrefs.getString("preference_iso", "auto");
					boolean has_iso = !isoValue.equals("auto");
					// with a manual ISO the keys leave the exposure alone
					if (!has_iso) {
						// Any key other than volume-up, media keys included, lowers the exposure
						// by one step.
						if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
							this.activity.changeExposure(1);
						} else {
							this.activity.changeExposure(-1);
						}
					}
				}
				break;
			case "volume_auto_stabilise":
				if (this.activity.supportsAutoStabilise) {
					// Flips the saved stabilise flag; apply writes it asynchronously.
					boolean autoStabilise = !sharedPrefs.getBoolean("preference_auto_stabilise", false);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean("preference_auto_stabilise", autoStabilise);
					editor.apply();
				}
				break;
			case "volume_focus":
				// Both flags are never cleared in this method, so once both volume keys have been
				// pressed, every later key under this setting takes a picture.
				if (this.volumeUpPressed && this.volumeDownPressed) {
					this.activity.takePicture();
				} else {
					String focusValue = this.activity.preview.getCurrentFocusValue();
					// Focus is requested only on the first key-down, since repeats carry a later
					// event time. It is also skipped in "focus_mode_manual2" and while a photo or
					// timer is in progress.
					if ((focusValue == null || !focusValue.equals("focus_mode_manual2"))
							&& event.getDownTime() == event.getEventTime()
							&& !this.activity.preview.isTakingPhotoOrOnTimer()) {
						this.activity.preview.requestAutoFocus();
					}
				}
				break;
			case "volume_really_nothing":
				break;
			case "volume_take_photo":
				this.activity.takePicture();
				break;
			default:
				// An unknown setting makes the method return false.
				isVolumeAction = false;
				break;
			}
			return isVolumeAction;
		}
		case KeyEvent.KEYCODE_CAMERA:
			// The first press takes a picture and consumes the key.
			if (event.getRepeatCount() == 0) {
				this.activity.takePicture();
				return true;
			}
			// a repeated camera key is handled like the focus key
		case KeyEvent.KEYCODE_FOCUS:
			// Uses the same first-press check as the volume focus option; the key is consumed even
			// when no focus is requested.
			if (event.getDownTime() == event.getEventTime()) {
				if (!this.activity.preview.isTakingPhotoOrOnTimer()) {
					this.activity.preview.requestAutoFocus();
				}
			}
			return true;
		case KeyEvent.KEYCODE_MENU:
			this.activity.clickedSettings(null);
			return true;
		case KeyEvent.KEYCODE_ZOOM_IN:
			this.activity.zoomIn();
			return true;
		case KeyEvent.KEYCODE_ZOOM_OUT:
			this.activity.zoomOut();
			return true;
		}
		return false;
	}

	/**
	 * Each init method creates a new list and hands it to its adapter, so adding to the list and
	 * notifying the adapter updates the view.
	 */
	public List<String> sceneList;
	public SceneAdapter sceneAdapter;
	private List<String> isoList;
	public IsoAdapter isoAdapter;
	public List<String> whiteBalanceList;
	public WhiteBalanceAdapter whiteBalanceAdapter;
	/**
	 * The filter adapter is built with the filters in this order, so a list position maps to the
	 * entry at that index.
	 */
	public final MagicFilterType[] filterTypes = {
			MagicFilterType.BLACKCAT,
			MagicFilterType.NONE,
			MagicFilterType.ANTIQUE,
			MagicFilterType.CALM,
			MagicFilterType.COOL,
			MagicFilterType.EMERALD,
			MagicFilterType.EVERGREEN,
			MagicFilterType.AMARO,
			MagicFilterType.BROOKLYN,
			MagicFilterType.EARLYBIRD,
			MagicFilterType.N1977,
			MagicFilterType.CRAYON,
			MagicFilterType.FREUD,
			MagicFilterType.HEFE,
			MagicFilterType.BRANNAN,
			MagicFilterType.HEALTHY,
			MagicFilterType.SKETCH,
			MagicFilterType.HUDSON,
			MagicFilterType.ROMANCE,
			MagicFilterType.SAKURA,
			MagicFilterType.RISE,
			MagicFilterType.NOSTALGIA,
			MagicFilterType.LATTE,
			MagicFilterType.PIXAR,
			MagicFilterType.KEVIN,
			MagicFilterType.NASHVILLE,
			MagicFilterType.INKWELL,
			MagicFilterType.SIERRA,
			MagicFilterType.SKINWHITEN,
			MagicFilterType.SUNSET,
			MagicFilterType.TOASTER2,
			MagicFilterType.SUTRO,
			MagicFilterType.WALDEN,
			MagicFilterType.SUNRISE,
			MagicFilterType.WARM,
			MagicFilterType.TENDER,
			MagicFilterType.WHITECAT,
			MagicFilterType.VALENCIA,
			MagicFilterType.XPROII,
			MagicFilterType.SWEETS
	};
	public FilterAdapter filterAdapter;
	private StickerTypeAdapter stickerTypeAdapter;
	private RecyclerView filterRecycler;
	public GridLayoutManager filterLayoutManager;
	/**
	 * Six beauty levels, "0" to "5", set in initBeautyList.
	 */
	private String[] beautyValues;
	public BeautyAdapter beautyAdapter;

	/**
	 * The seven category names; the type listener uses a click's position to pick the name it
	 * logs.
	 */
	String[] stickerTypes;

	public final void refreshSceneList() {
		if (this.sceneAdapter != null)
			this.sceneAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call creates a new empty list and adapter, replacing any earlier ones.
	 */
	public final void initSceneList() {
		RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.rv_scene);
		this.sceneList = new ArrayList<String>();
		this.sceneAdapter = new SceneAdapter(this.activity, this.sceneList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setAdapter(this.sceneAdapter);
		recyclerView.setLayoutManager(layoutManager);
	}

	/**
	 * Fills the ISO list once, keeping only the values the adapter has in isoMap, in the order
	 * given. For example, ["auto", "100", "3200"] with only "auto" and "100" in the map keeps
	 * those two. Later calls, and calls before initIsoList, return the list unchanged.
	 */
	public final List<String> filterSupportedIsos(List<String> values) {
		if (this.isoAdapter != null && this.isoList.size() == 0 && values != null) {
			for (String iso : values) {
				if (this.isoAdapter.isoMap.containsKey(iso)) {
					this.isoList.add(iso);
				}
			}
			this.isoAdapter.notifyDataSetChanged();
		}
		return this.isoList;
	}

	public final void refreshIsoList() {
		if (this.isoAdapter != null)
			this.isoAdapter.notifyDataSetChanged();
	}

	public final void initIsoList() {
		RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.rv_iso);
		this.isoList = new ArrayList<String>();
		this.isoAdapter = new IsoAdapter(this.activity, this.isoList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setAdapter(this.isoAdapter);
		recyclerView.setLayoutManager(layoutManager);
	}

	public final void refreshWhiteBalanceList() {
		if (this.whiteBalanceAdapter != null) {
			this.whiteBalanceAdapter.notifyDataSetChanged();
		}
	}

	public final void initWhiteBalanceList() {
		RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.rv_white_balance);
		this.whiteBalanceList = new ArrayList<String>();
		this.whiteBalanceAdapter = new WhiteBalanceAdapter(this.activity, this.whiteBalanceList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setAdapter(this.whiteBalanceAdapter);
		recyclerView.setLayoutManager(layoutManager);
	}

	/**
	 * Builds the category list once with seven fixed names. Clicking an asset category reloads the
	 * bundled stickers, and clicking a folder category lists the files at the given path.
	 */
	public final void initStickerTypeList() {
		if (stickerTypeAdapter == null) {
			RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.rv_sticker_type);
			this.stickerTypes = new String[]{"stamp", "emojis", "face", "glass",
					"heart", "shines", "stars"};
			StickerTypeAdapter typeAdapter = new StickerTypeAdapter(activity, stickerTypes);
			stickerTypeAdapter = typeAdapter;

			LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(typeAdapter);

			stickerTypeAdapter.listener = new StickerTypeAdapter.StickerTypeListener() {
				@Override
				public void onAssetTypeClick(int position) {
					EventLogger.logEvent(activity, "main_click_stickers_para", stickerTypes[position]);
					showDefaultStickers();
				}

				@Override
				public void onFolderTypeClick(int position, String path) {
					EventLogger.logEvent(activity, "main_click_stickers_para", stickerTypes[position]);
					// A failure, such as a missing folder, is printed and otherwise ignored.
					try {
						showStickersFromDir(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
	}

	/**
	 * Only the first listener is kept; later calls are ignored while one is set.
	 */
	public final void setFilterListener(FilterAdapter.FilterListener listener) {
		if (filterAdapter != null && filterAdapter.listener == null)
			filterAdapter.listener = listener;
	}

	public final void notifyFilterChanged() {
		if (filterAdapter != null)
			filterAdapter.notifyDataSetChanged();
	}

	/**
	 * Jumps straight to the named filter without animation, unlike scrollFilterToVisible.
	 */
	public final void scrollFilterToName(String filterName) {
		if (filterAdapter != null) {
			int position = filterAdapter.getPosition(filterName);
			((RecyclerView) this.activity.findViewById(R.id.rv_filter)).scrollToPosition(position);
		}
	}

	public final void refreshBeautyAdapter() {
		if (this.beautyAdapter != null)
			this.beautyAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call replaces the adapter and its values.
	 */
	public final void initBeautyList() {
		RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.rv_beauty);
		this.beautyValues = new String[]{"0", "1", "2", "3", "4", "5"};
		this.beautyAdapter = new BeautyAdapter(this.beautyValues, activity);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(this.beautyAdapter);
	}

	/**
	 * Gives the same angle as ui_rotation in updateUiForOrientation, without turning anything. For
	 * example, ROTATION_270 with orientation 0 gives (360 - 270) % 360 = 90.
	 */
	public final int getOrientationOffset() {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int currentOrientation = (degrees + this.orientation) % 360;
		int offset = (360 - currentOrientation) % 360;
		return offset;
	}

}
