/*
 * Text view whose typeface follows the app's selected language and, for Sinhala, the view's id.
 * Each constructor calls setCustomFont after super, which loads three fonts once into static
 * fields shared by every instance and then picks one.
 */
package lk.bhasha.helakuru.pay_module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.HelakuruApplication;

/**
 * This extends AppCompat text view and adds Sinhala support.
 */

@SuppressLint("AppCompatCustomView")
public class PayTextView extends AppCompatTextView {

    /**
     * Static so each font is read from resources once, by the first view built, and reused by
     * every later instance.
     */
    private static Typeface emaneeTypeFace, sansTypeFace, bindumathiTypeFace;

    public PayTextView(Context context) {
        super(context);
        setCustomFont(context);
    }

    public PayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public PayTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    @SuppressLint("ResourceType")
    private void setCustomFont(Context ctx) {

        // HelakuruApplication.selectedLanguage must be set before any PayTextView is built,
        // because equals is called on it directly.
        boolean isSinhala = HelakuruApplication.selectedLanguage.equals("si");

        // Load Emanee font resource
        if(emaneeTypeFace==null)
            emaneeTypeFace = ResourcesCompat.getFont(ctx, R.font.emanee);

        // Load Sans font resource
        if(sansTypeFace == null)
            sansTypeFace = ResourcesCompat.getFont(ctx,R.font.product_sans_regular);

        // Load Bindumathi font resource
        if(bindumathiTypeFace == null )
            bindumathiTypeFace = ResourcesCompat.getFont(ctx, R.font.bindumathi);

        // getId() holds the id applied from layout attributes in super(...), so inflated views are
        // matched here. In Sinhala, txt_pay_topbar_title gets Emanee while any other id gets
        // Bindumathi, and other languages get Product Sans. A view built with the one-argument
        // constructor has no id yet and so gets Bindumathi in Sinhala.
        setTypeface(isSinhala
                ? ((getId()==lk.bhasha.helakuru.pay_module.R.id.txt_pay_verify_title
                || getId()==lk.bhasha.helakuru.pay_module.R.id.txt_pay_progress_error
                || getId()==lk.bhasha.helakuru.pay_module.R.id.txt_pay_topbar_title)
                ? emaneeTypeFace
                : bindumathiTypeFace)
                : sansTypeFace);
    }
}
