/*
 * Runs a support chat screen. Past messages come from AppHandler into chats, and ChatAdapter shows
 * them in a RecyclerView. Every new message, from the user or from support, is posted to the
 * static chatHandler. Its callback builds a SupportChat, appends and saves it, refreshes the list
 * and scrolls to the bottom. sendNewMessage checks connectivity, animates the send button and
 * hands the text to AppHandler. Early messages also get a delayed "please wait" reply. When the
 * activity is launched with a "reply_action" intent, it forwards the notification's inline reply
 * text.
 */
package lk.bhasha.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import lk.bhasha.sdk.model.SupportChat;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public class SupportActivity extends AppCompatActivity {

    /**
     * APP_USER and SUPPORT_USER travel in Message.arg1 and are stored as the chat's user. Their
     * values match ChatAdapter's view types, SUPPORT 0 and USER 1.
     */
    public static final int PICK_IMAGE = 1001;
    public static final int APP_USER = 1;
    public static final int SUPPORT_USER = 0;
    /**
     * Created anew in each onCreate and null before the first one. addFirstMessage, addWaitMessage
     * and sendNewMessage all post to it.
     */
    public static Handler chatHandler;
    /**
     * Total send-animation length in milliseconds. animateSendButton splits it into a 1000 ms
     * phase and a 2000 ms phase.
     */
    private static final int TIME = 3000;
    private RecyclerView recycler_messages;
    private List<SupportChat> chats;
    private ChatAdapter chatAdapter;
    private ImageView imgSend;
    private SettRenderingEngine settRenderingEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supprt);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        settRenderingEngine = new SettRenderingEngine(this);
        chats = AppHandler.readChatHistory(this);
        // message.obj carries the text and arg1 the sender. Since the handler runs later on the
        // main thread, chats does not grow until the queued message is handled. Returning false
        // lets Handler's own empty handleMessage run.
        chatHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                SupportChat supportChat = AppHandler.createChatObject(SupportActivity.this, (String) message.obj, message.arg1);
                if (chats == null) {
                    chats = AppHandler.readChatHistory(SupportActivity.this);
                }
                chats.add(supportChat);
                AppHandler.saveChat(SupportActivity.this, supportChat);
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
                if (recycler_messages != null) {
                    recycler_messages.scrollToPosition(chats.size() - 1);
                }

                return false;
            }
        });

        final EditTextPlus edt_message = (EditTextPlus) findViewById(R.id.edt_support_message);
        edt_message.setHint(AppHandler.getString(this, R.string.support_hint));
        recycler_messages = (RecyclerView) findViewById(R.id.recycler_messages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SupportActivity.this);
        recycler_messages.setLayoutManager(linearLayoutManager);
        // Stacking from the end keeps the newest messages at the bottom, next to the input.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatAdapter = new ChatAdapter();
        recycler_messages.setAdapter(chatAdapter);
        // With an empty history, a welcome message is added after one second. It goes through
        // chatHandler and is saved, so it is not added again on the next launch while the saved
        // history is kept.
        if (chats.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFirstMessage();
                }
            }, 1000);
        }

        edt_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the IME send action with non-empty text sends. Returning true consumes the
                // action, so the keyboard does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEND && !textView.getText().toString().equals("")) {
                    sendNewMessage(textView.getText().toString());
                    textView.setText("");
                    recycler_messages.scrollToPosition(chats.size() - 1);
                    return true;
                }
                return false;
            }
        });
        imgSend = (ImageView) findViewById(R.id.img_send);

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edt_message.getText().toString().equals("")) {
                    sendNewMessage(edt_message.getText().toString());
                    recycler_messages.scrollToPosition(chats.size() - 1);
                    edt_message.setText("");
                }
            }
        });

        // Offers a chooser that combines a content picker and the gallery's image picker, with the
        // result tagged PICK_IMAGE.
        findViewById(R.id.img_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getIntent.setType("image/*");

                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");

                Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

                startActivityForResult(chooserIntent, PICK_IMAGE);
            }
        });

        // When started from a notification reply, the text from RemoteInput is sent with the
        // "notification_push_id" extra, defaulting to 0. It is not added to chats here.
        if ("reply_action".equals(getIntent().getAction())) {
            CharSequence message = getReplyMessage(getIntent());

            if (message != null) {
                Log.d("NotificationBroadcastReceiver", "Support Message sending : " + message);
                AppHandler.sendNewMessage(this, message.toString(), getIntent().getIntExtra("notification_push_id", 0));
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up button closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Formats the welcome string with the app_name resource, posts it as a support message and
     * plays a notification sound.
     */
    private void addFirstMessage() {
        Message message = new Message();
        message.obj = String.format(Locale.getDefault(), AppHandler.getString(this, R.string.welcome_support_message), AppHandler.getResourceString(this, "app_name"));
        message.arg1 = SUPPORT_USER;
        chatHandler.sendMessage(message);
        MediaPlayer mp = MediaPlayer.create(this, R.raw.sound_notification_active);
        mp.start();
    }

    private void addWaitMessage() {
        Message message = new Message();
        message.obj = AppHandler.getString(this, R.string.wait_support_message);
        message.arg1 = SUPPORT_USER;
        chatHandler.sendMessage(message);
    }

    /**
     * Returns null when the intent carries no RemoteInput results or no "reply_message" entry.
     */
    private CharSequence getReplyMessage(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("reply_message");
        }
        return null;
    }

    /**
     * When offline, only a toast is shown; nothing is sent, stored or displayed.
     */
    private void sendNewMessage(String message) {
        if (AppHandler.isConnected(this)) {

            // The Path-based ObjectAnimator used in animateSendButton needs API 21, so older
            // devices skip the animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateSendButton();
            }
            AppHandler.sendNewMessage(this, message);
            Message new_message = new Message();
            new_message.arg1 = APP_USER;
            new_message.obj = message;
            chatHandler.sendMessage(new_message);
            // chats.size() is read before the queued message is appended. For example, with only
            // the welcome message stored, the size is 1 and the wait reply is scheduled.
            if (chats.size() < 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After five seconds, the wait message is added only if this message is
                        // still the last one, meaning no reply arrived in between.
                        if (chats.get(chats.size() - 1).getMessage().equals(message)) {
                            addWaitMessage();
                        }
                    }
                }, 5 * 1000);
            }

        } else {
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first arc starts at the oval's bottom centre, which is the button's own position, and
     * runs half a turn up to (initX, newY). The second, wider oval has its bottom centre at that
     * same point, so the button carries on into a 220° loop toward the top. For example, a list
     * 1000 px tall puts newY 200 px above the button.
     */
    @TargetApi(21)
    private void animateSendButton() {
        final float initX = imgSend.getX();
        final float initY = imgSend.getY();
        final float newY = initY - (recycler_messages.getHeight() * 0.2f);
        final float smallX = recycler_messages.getWidth() * 0.3f;
        final float bigX = recycler_messages.getWidth() * 0.6f;

        Path path = new Path();
        path.arcTo(initX - smallX, newY, initX + smallX, initY, 90f, -180f, true);
        path.arcTo(initX - bigX, 0f, initX + bigX, newY, 90f, 220f, true);

        ObjectAnimator translate = ObjectAnimator.ofFloat(imgSend, View.X, View.Y, path);
        translate.setDuration(TIME);

        ObjectAnimator sendngScaleX = ObjectAnimator.ofFloat(imgSend, "scaleX", 5);
        ObjectAnimator sendngScaleY = ObjectAnimator.ofFloat(imgSend, "scaleY", 5);
        sendngScaleX.setDuration(TIME / 3);
        sendngScaleY.setDuration(TIME / 3);

        ObjectAnimator sentScaleX = ObjectAnimator.ofFloat(imgSend, "scaleX", 1);
        ObjectAnimator sentScaleY = ObjectAnimator.ofFloat(imgSend, "scaleY", 1);
        sentScaleX.setDuration(2 * (TIME / 3));
        sentScaleY.setDuration(2 * (TIME / 3));

        ObjectAnimator sendingRotation = ObjectAnimator.ofFloat(imgSend, "rotation", 0, -180);
        sendingRotation.setDuration(TIME / 3);
        ObjectAnimator sentRotation = ObjectAnimator.ofFloat(imgSend, "rotation", -180, 45);
        sentRotation.setDuration(2 * (TIME / 3));

        AnimatorSet animatorSet = new AnimatorSet();
        // Over the first 1000 ms the button grows to 5× and turns to -180°. Over the next 2000 ms
        // it shrinks back to 1× and turns on to 45°, while the path movement runs for all 3000 ms.
        animatorSet.play(translate).with(sendingRotation);
        animatorSet.play(sentRotation).after(sendingRotation);
        animatorSet.play(sendngScaleX).with(sendngScaleY);
        animatorSet.play(sentScaleX).with(sentScaleY).after(sendngScaleX);

        // Puts the button back to its starting position, scale and rotation, so the next send
        // starts from the same state.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imgSend.setX(initX);
                imgSend.setY(initY);
                imgSend.setScaleX(1);
                imgSend.setScaleY(1);
                imgSend.setRotation(0);
            }
        });
        animatorSet.start();
    }

    /**
     * Holds four string values set through public setters. The class has no getters.
     */
    public static class AppData {
        private String APP;
        private String DID;
        private String FEEDBACK;
        private String IID;

        public AppData() {
        }

        public void setAPP(String APP) {
            this.APP = APP;
        }

        public void setIID(String IID) {
            this.IID = IID;
        }

        public void setFEEDBACK(String FEEDBACK) {
            this.FEEDBACK = FEEDBACK;
        }

        public void setDID(String DID) {
            this.DID = DID;
        }

    }

    /**
     * Reads the activity's chats list directly, so changes to it must be followed by
     * notifyDataSetChanged.
     */
    class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
        private int VIEW_TYPE_SUPPORT = 0, VIEW_TYPE_USER = 1;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == VIEW_TYPE_USER) {
                view = LayoutInflater.from(SupportActivity.this).inflate(R.layout.component_chat_row_right, parent, false);
            } else {
                view = LayoutInflater.from(SupportActivity.this).inflate(R.layout.component_chat_row_left, parent, false);
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final SupportChat chat = chats.get(position);
            // The message and its relative timestamp are both passed through getSettString before
            // display.
            holder.userName.setText(chat.getUser() == SUPPORT_USER ? "Support Team" : "You");
            holder.message.setText(settRenderingEngine.getSettString(chat.getMessage()));
            holder.time.setText(settRenderingEngine.getSettString(TimeFormatter.getRelativeShort(SupportActivity.this, chat.getTimeStamp())));
        }

        @Override
        public int getItemViewType(int position) {
            SupportChat chat = chats.get(position);
            if (chat.getUser() == SUPPORT_USER) {
                return VIEW_TYPE_SUPPORT;
            } else if (chat.getUser() == APP_USER) {
                return VIEW_TYPE_USER;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Reports an empty list while chats is null.
            if (chats != null) {
                return chats.size();
            }
            return 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView userName, time;
            TextViewPlus message;

            ViewHolder(View view) {
                super(view);
                userName = (TextView) view.findViewById(R.id.txt_user);
                time = (TextView) view.findViewById(R.id.txt_time);
                message = (TextViewPlus) view.findViewById(R.id.txt_message);
            }
        }
    }
}
