/*
 * Keeps one text sticker on the editor's sticker view in step with the input field. Every edit of
 * the text and every colour swatch click calls updateText, which draws the text to a bitmap and
 * then does one of three things: it adds the sticker on first use, swaps the sticker's bitmap on
 * later edits, or removes it once the text is empty. The sticker is held in item, which backToMain
 * clears so that the next visit starts a new one. apply draws every sticker on the view into the
 * photo through renderStickers.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;

/**
 * Text: what is typed shows on the photo, where it can be moved; the style panel picks its colour.
 */
public class AddTextFragment extends BaseEditFragment {
    public View inputLayout, styleLayout;
    public EditText inputText;
    /**
     * Starts as opaque white in ARGB; a swatch click replaces it with the colour at the swatch's
     * tag index in ColorListAdapter.COLORS, then redraws the text.
     */
    private int textColor = 0xFFFFFFFF;
    private StickerView.Item item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_fragment_text, container, false);
        inputLayout = view.findViewById(R.id.edit_text_input_layout);
        inputText = (EditText) view.findViewById(R.id.edit_text_input);
        styleLayout = view.findViewById(R.id.edit_text_style_layout);
        // Each click flips the style panel between shown and gone.
        view.findViewById(R.id.edit_text_style).setOnClickListener(v ->
                styleLayout.setVisibility(styleLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        addSwatches((LinearLayout) styleLayout, v -> {
            textColor = ColorListAdapter.COLORS[(int) v.getTag()];
            updateText();
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateText();
            }
        });
        return view;
    }

    private void updateText() {
        // Typing while activity is unset or the editor's mode is not 5 leaves the photo untouched;
        // the text stays in the field until a later edit redraws it.
        if (activity == null || activity.mode != 5) {
            return;
        }
        String text = inputText.getText().toString();
        if (text.isEmpty()) {
            // Clearing the field removes the sticker and forgets it, so typing again adds a fresh
            // one.
            if (item != null) {
                activity.stickerView.remove(item);
                item = null;
            }
            return;
        }
        // The size is 32 density-independent pixels, so on a screen of density 2 the text is drawn
        // 64 pixels high.
        Bitmap bitmap = StickerView.textBitmap(text, 32 * getResources().getDisplayMetrics().density, textColor, 0);
        if (item == null) {
            item = activity.stickerView.addBitmap(bitmap);
            item.scale = 1;
        } else {
            // Only the bitmap is replaced, so the item's other fields, such as its scale, stay as
            // they were.
            item.bitmap = bitmap;
        }
        activity.stickerView.setVisibility(View.VISIBLE);
        activity.stickerView.invalidate();
    }

    @Override
    public void backToMain() {
        // Forgetting the item here means a later visit adds a new sticker rather than changing
        // this one.
        item = null;
        super.backToMain();
    }

    @Override
    public Bitmap apply() {
        return renderStickers(null, null);
    }
}
