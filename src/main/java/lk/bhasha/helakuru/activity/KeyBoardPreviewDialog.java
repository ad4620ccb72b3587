package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaKeyboard;
import lk.bhasha.helakuru.SinhalaKeyboardView;
import lk.bhasha.helakuru.adapter.ThemeAdapter;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.Utils;

/**
 * Shows a store theme under the keyboard's keys before it is applied. The theme comes in
 * {@link ThemeAdapter#SELECTED_THEME}, its image through the shared app data; "key_border" is the
 * key-border choice so far. Apply ends with RESULT_OK and the theme and the key-border choice.
 */
public class KeyBoardPreviewDialog extends HelakuruBaseActivity {

    private Theme theme;
    private CheckBox keyBorderBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_preview);
        setResult(RESULT_CANCELED);
        theme = (Theme) getIntent().getSerializableExtra(ThemeAdapter.SELECTED_THEME);
        if (theme == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.tv_name_keyboard_preview)).setText(Utils.getString(this, theme.getThemeName()));
        Drawable drawable = HelakuruAppData.getInstance(getApplicationContext()).getmDrawable();
        ImageView background = findViewById(R.id.iv_background_keyboard_preview);
        if (drawable != null) background.setImageDrawable(drawable);
        SinhalaKeyboardView keyboardView = findViewById(R.id.keyboard_view_keyboard_preview);
        keyboardView.setKeyboard(new SinhalaKeyboard(this, R.xml.keyboard_qwerty));

        keyBorderBox = findViewById(R.id.cb_key_border_keyboard_preview);
        keyBorderBox.setChecked(getIntent().getBooleanExtra("key_border", false));

        findViewById(R.id.btn_cancel_keyboard_preview).setOnClickListener(v -> finish());
        findViewById(R.id.btn_apply_keyboard_preview).setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra(ThemeAdapter.SELECTED_THEME, theme);
            result.putExtra("key_border", keyBorderBox.isChecked());
            result.putExtra("is_push_msg", getIntent().getBooleanExtra("is_push_msg", false));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
