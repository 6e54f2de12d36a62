package image.beauty.com.imagebeauty;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.BitmapUtils;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.facedetect.asmlibrary.EyeObj;
import com.facedetect.asmlibrary.FacePoint;
import com.facedetect.asmlibrary.FaceTemplateDetector;
import com.utanyk.butter.camera.R;

import image.beauty.com.imagebeauty.view.BeautyStickerView;
import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;
import image.beauty.com.imagebeauty.view.sticker.Sticker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The beauty editor: puts makeup stickers on the face in a photo and saves the result. "edit"
 * hands the saved photo to the photo editor through the broadcast {@code beauty_to_edit} and the
 * preference {@code beauty_file_path}.
 */
public class BeautyActivity extends BaseActivity {
    public static final String EXTRA_SOURCE = "source_path";
    public static final String EXTRA_OUTPUT = "save_path";
    public static final String EXTRA_FROM = "from";
    // Each tool is also the sticker mode of the view and the group of its sticker pair.
    public static final int TOOL_LIPSTICK = 3;
    public static final int TOOL_HAIRCOLOR = 4;
    public static final int TOOL_SHADOW = 5;
    public static final int TOOL_EYELASH = 6;
    public static final int TOOL_EYEBROW = 7;
    public static final int TOOL_BLUSH = 8;
    // Indexed by tool - TOOL_LIPSTICK.
    static final String[] TOOL_PREFS = {"beauty_lipstick", "beauty_haircolor", "beauty_shadow",
            "beauty_eyelash", "beauty_eyebrow", "beauty_blush"};
    private static final int[] TOOL_BUTTONS = {R.id.beauty_tool_lipstick, R.id.beauty_tool_haircolor,
            R.id.beauty_tool_shadow, R.id.beauty_tool_eyelash, R.id.beauty_tool_eyebrow, R.id.beauty_tool_blush};
    private static final int[] TOOL_NAMES = {R.string.beauty_tool_lipstick, R.string.beauty_tool_haircolor,
            R.string.beauty_tool_shadow, R.string.beauty_tool_eyelash, R.string.beauty_tool_eyebrow, R.string.beauty_tool_blush};
    // Lipstick and hair colour have no stickers.
    private static final int[][] TOOL_ART = {{}, {},
            {R.drawable.beauty_shadow_1, R.drawable.beauty_shadow_2},
            {R.drawable.beauty_eyelash_1, R.drawable.beauty_eyelash_2},
            {R.drawable.beauty_eyebrow_1, R.drawable.beauty_eyebrow_2},
            {R.drawable.beauty_blush_1, R.drawable.beauty_blush_2}};
    private static final int FIRST_TOOL = TOOL_SHADOW;

    BeautyStickerView beautyView;
    private View panel;
    private TextView panelTitle;
    private LinearLayout panelItems;
    private String outPath;
    private ArrayList<FacePoint> facePoints;
    private EyeObj[] eyes;
    int currentTool;

    public static void start(Activity activity, String src, String out, int requestCode, String from) {
        Intent intent = new Intent(activity, BeautyActivity.class);
        intent.putExtra(EXTRA_SOURCE, src);
        intent.putExtra(EXTRA_OUTPUT, out);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity);
        setResult(RESULT_CANCELED, new Intent());
        outPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        Bitmap photo = BitmapUtils.decodeFile(getIntent().getStringExtra(EXTRA_SOURCE));
        if (photo == null) {
            Toast.makeText(this, R.string.beauty_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        beautyView = (BeautyStickerView) findViewById(R.id.beauty_sticker_view);
        panel = findViewById(R.id.beauty_panel);
        panelTitle = (TextView) findViewById(R.id.beauty_panel_title);
        panelItems = (LinearLayout) findViewById(R.id.beauty_panel_items);

        beautyView.setImageBitmap(photo);
        facePoints = FaceTemplateDetector.detectPoints(photo);
        eyes = FaceTemplateDetector.eyes(facePoints);
        beautyView.setPoints(facePoints);
        beautyView.setBlushObjs(FaceTemplateDetector.blushes(facePoints));
        // The view fits the photo again on each size change (a tool panel opening takes room):
        // the photo is aligned to the face after each fit.
        beautyView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                beautyView.alignImageToPoints(facePoints);
            }
        });
        // After a pair's fade the frame and icons stay clear; a new touch shows them again.
        beautyView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !beautyView.isAnimating) {
                beautyView.resetStickers();
            }
            return false;
        });

        for (int i = 0; i < TOOL_BUTTONS.length; i++) {
            final int tool = TOOL_LIPSTICK + i;
            findViewById(TOOL_BUTTONS[i]).setOnClickListener(v -> openTool(tool));
        }
        findViewById(R.id.beauty_save).setOnClickListener(v -> Toast.makeText(this,
                save() ? R.string.beauty_saved : R.string.beauty_save_failed, Toast.LENGTH_SHORT).show());
        findViewById(R.id.beauty_edit).setOnClickListener(v -> {
            if (!save()) {
                Toast.makeText(this, R.string.beauty_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("beauty_file_path", outPath).apply();
            sendBroadcast(new Intent("beauty_to_edit"));
            finish();
        });
        setReselectAndCameraButtons(R.id.beauty_reselect, R.id.beauty_camera);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < TOOL_PREFS.length; i++) {
            if (preferences.getBoolean(TOOL_PREFS[i], false)) {
                preferences.edit().remove(TOOL_PREFS[i]).apply();
                openTool(TOOL_LIPSTICK + i);
                break;
            }
        }
    }

    /** Shows the panel of a tool with its stickers; a tool without stickers opens the first tool. */
    void openTool(int tool) {
        if (TOOL_ART[tool - TOOL_LIPSTICK].length == 0) {
            tool = FIRST_TOOL;
        }
        currentTool = tool;
        beautyView.resetStickers();
        beautyView.setMode(tool);
        beautyView.setEyeObjs(eyes);
        panelTitle.setText(TOOL_NAMES[tool - TOOL_LIPSTICK]);
        panelItems.removeAllViews();
        for (final int art : TOOL_ART[tool - TOOL_LIPSTICK]) {
            ImageButton item = new ImageButton(this);
            item.setImageResource(art);
            item.setOnClickListener(v -> addPair(art));
            panelItems.addView(item);
        }
        panel.setVisibility(View.VISIBLE);
    }

    /** Puts the sticker on both eyes or both cheeks, replacing the tool's earlier pair. */
    private void addPair(int art) {
        for (Iterator<Sticker> it = beautyView.stickers.iterator(); it.hasNext(); ) {
            if (it.next().group == currentTool) {
                it.remove();
            }
        }
        beautyView.resetStickers();
        for (int i = 0; i < 2; i++) {
            Sticker sticker = new DrawableSticker(ContextCompat.getDrawable(this, art));
            sticker.editable = true;
            beautyView.postAddSticker(sticker, currentTool);
        }
    }

    /** Writes the photo with the stickers drawn into it to the output path. */
    private boolean save() {
        return BitmapUtils.saveJpeg(this, beautyView.createResultBitmap(), outPath);
    }
}
