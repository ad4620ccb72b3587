package stubstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Google account chooser that Google Play services shows for a GoogleSignInClient
 * sign-in intent (there are no Play services on this host). The user types a name, an email and a
 * phone number; the reply is the signed-in account the sign-in library reads from the result,
 * whose ID token (an unsigned JWT) carries them, so the firebase-auth stand-in lets that user in.
 * {@link #signIn} plays the user's part for the sign-in intent an activity has started.
 */
public class GoogleAccountChooser extends Activity {
    EditText name;
    EditText email;
    EditText phone;
    Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        name = field("Name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        email = field("Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phone = field("Phone number", InputType.TYPE_CLASS_PHONE);
        next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(v -> {
            Intent reply = new Intent();
            reply.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
            reply.putExtra("googleSignInAccount", account(name.getText().toString().trim(),
                    email.getText().toString().trim(), phone.getText().toString().trim()));
            setResult(RESULT_OK, reply);
            finish();
        });
        form.addView(name);
        form.addView(email);
        form.addView(phone);
        form.addView(next);
        setContentView(form);
    }

    private EditText field(String hint, int type) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(type == InputType.TYPE_CLASS_PHONE ? type : InputType.TYPE_CLASS_TEXT | type);
        return field;
    }

    /** The account with an ID token of the typed name, email and number; the same details give the same account. */
    static GoogleSignInAccount account(String name, String email, String phone) {
        // Google assigns the subject itself; here it is the hex hash code of the lowercased email,
        // or of the phone number when no email was typed, so the same details give the same
        // subject.
        String subject = Integer.toHexString((email.isEmpty() ? phone : email).toLowerCase().hashCode());
        JSONObject claims = new JSONObject();
        try {
            claims.put("sub", subject).put("name", name).put("email", email.isEmpty() ? null : email)
                    .put("phone_number", phone.isEmpty() ? null : phone)
                    .put("iat", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        int b64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        // An unsigned token (alg none, empty signature), while Google issues ID tokens signed with
        // its own keys.
        String token = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), b64) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), b64) + ".";
        return GoogleSignInAccount.zaa(subject, token, email.isEmpty() ? null : email, name, name, null, null,
                System.currentTimeMillis() / 1000 + 3600, subject, Collections.singleton(new Scope("email")));
    }

    /**
     * Answers the sign-in intent that {@code caller} started for a result: opens this chooser with
     * it, types the details, and hands the reply back to {@code caller}.
     */
    public static void signIn(Activity caller, String name, String email, String phone) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        GoogleAccountChooser chooser = Robolectric.buildActivity(GoogleAccountChooser.class, started.intent).setup().get();
        chooser.name.setText(name);
        chooser.email.setText(email);
        chooser.phone.setText(phone);
        chooser.next.performClick();
        shadowOf(caller).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }
}
