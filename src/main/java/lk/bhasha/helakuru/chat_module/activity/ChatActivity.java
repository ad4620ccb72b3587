/*
 * Runs the screen for one chat conversation. onCreate reads the launching Intent's extras: a
 * contact, an existing conversation, a push payload or a link. It registers three activity-result
 * launchers and four ChatViewModel LiveData observers, then picks one of four start paths: the
 * chat-dialog contract, resolving the push message's conversation, loading stored messages, or
 * handling a link. setupViews wires the input row and shows or hides the bank banner based on
 * whether the stored user has a phone number. The adapter and the profile fragments call back into
 * this activity for previews, money-message status, resends, copy, add-account and stored-user
 * updates.
 */
package lk.bhasha.helakuru.chat_module.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import lk.bhasha.helakuru.chat_module.R;
import lk.bhasha.helakuru.chat_module.adapter.ChatListAdapter;
import lk.bhasha.helakuru.chat_module.adapter.ContactListAdapter;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse;
import lk.bhasha.helakuru.chat_module.utils.ChatDialogContract;
import lk.bhasha.helakuru.chat_module.utils.ChatListItemDecoration;
import lk.bhasha.helakuru.chat_module.utils.ContactImageLoader;
import lk.bhasha.helakuru.chat_module.utils.TransferContract;
import lk.bhasha.helakuru.chat_module.view_model.ChatViewModel;
import lk.bhasha.helakuru.fcm.FirebaseMessagingService;
import lk.bhasha.helakuru.fragment.EditProfileFragment;
import lk.bhasha.helakuru.fragment.ProfilePhoneAuthFragment;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.util.PayContract;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

import org.jsoup.Jsoup;

import unnamed.MapFactory;
import unnamed.ContactImageCallback;
import unnamed.NavigationClickListener;
import unnamed.PhoneUpdateTask;
import unnamed.ChatLinkClickListener;
import unnamed.TransferResultCallback;
import unnamed.DismissListener;
import unnamed.ConversationObserver;
import unnamed.FocusChangeListener;
import unnamed.SendButtonClickListener;
import unnamed.CancelClickListener;
import unnamed.ChatButtonClickListener;
import unnamed.NewMessageObserver;
import unnamed.ForwardClickListener;
import unnamed.MessageStatusObserver;
import unnamed.EditTextClickListener;
import unnamed.ConversationsObserver;
import unnamed.ImageSendClickListener;
import unnamed.ChatDialogResultCallback;
import unnamed.ResendNotSentClickListener;
import unnamed.PayResultCallback;
import unnamed.SimpleDismissListener;
import unnamed.NoButtonClickListener;
import unnamed.MessagesObserver;
import unnamed.ImageLoadTarget;

public class ChatActivity extends AppCompatActivity implements ChatListAdapter.OnChatListItemClick, FragmentCommunicator {

    /**
     * Fragment-manager tags for the two bottom sheets this screen shows; here they are used only
     * as the tag argument to show().
     */
    public static final String TAG_EDIT_PROFILE_BOTTOM_SHEET = "edit_profile_bottom_sheet";
    public static final String TAG_AUTHENTICATE_PHONE_BOTTOM_SHEET = "authenticate_phone_bottom_sheet";
    public ChatListAdapter chatAdapter;
    public RecyclerView chatRecycler;
    public LinearLayoutManager layoutManager;
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    public ContactListAdapter.ContactItem contactItem;
    /**
     * Set only from the "conversation" extra in the shown code, so it stays null when the screen
     * opens from a contact, a link or a push payload, and several methods dereference it without a
     * check.
     */
    public ConversationsResponse.Conversation conversation;
    public ChatViewModel viewModel;
    public EditText messageEditText;
    public ActivityResultLauncher<ConversationsResponse.Conversation> transferLauncher;
    public ActivityResultLauncher<PayDetails> payLauncher;
    public ActivityResultLauncher<Object> chatDialogLauncher;
    public MotionLayout parentLayout;
    public HelakuruUser user;
    public AlertDialog dialog;
    public static String PUSH_CONVERSATION_ID;
    public MotionLayout motionLayout;
    public ConstraintLayout messageParent;
    /**
     * Filled from the "data" extra; hasPushData is set with it and changes both the start path in
     * onCreate and the back-stack handling in onFinish.
     */
    public String pushPayload;
    public boolean hasPushData;
    /**
     * Parsed from pushPayload in onCreate; a null result from the parser makes the activity
     * finish.
     */
    public RetrieveMessagesResponse.ChatMessage pushMessage;
    /**
     * Holds the adapter position from the last add-account click, recorded just before payLauncher
     * is launched.
     */
    public int accountPosition = 0;
    /**
     * Set together with link from the "link" extra; a true value sends onCreate down the link path
     * and makes onFinish rebuild the back stack.
     */
    public boolean hasLink = false;
    public String link = "";


    /**
     * Slides the banner to translationY 0 when shouldShow is true and to -300 px when false, over
     * 500 ms. The view is made VISIBLE in both cases, so the hidden state depends only on the
     * translation. The view is looked up lazily because this can run before setupViews has stored
     * it.
     */
    public final void showBankBanner(boolean shouldShow) {
        if (messageParent == null) {
            messageParent = findViewById(R.id.message_parent);
        }
        messageParent.animate()
                .translationY(shouldShow ? 0 : -300)
                .setDuration(500)
                .setInterpolator(new FastOutLinearInInterpolator())
                .start();
        messageParent.setVisibility(View.VISIBLE);
        TextView banner = findViewById(R.id.tv_bank_message);
        SpannableString str = new SpannableString("හෙළPay Chat එක හරහා ක්ෂණිකව මුදල් ගෙන්වා ගැනීම සඳහා\n ඔබේ දුරකථන අංකය Verify කරන්න");
        // highlight the trailing call to action
        int sI = str.length() - 24;
        int eI = str.length();
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Both spans use the same [sI, eI) range. For a text of length L this is L-24 to L, so the
        // span is tied to the literal's last 24 characters and must move if the wording changes.
        str.setSpan(underlineSpan, sI, eI, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.qr_module_primary_color));
        str.setSpan(colorSpan, sI, eI, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        banner.setText(str);
    }

    /**
     * Message type "3" ignores the input box and sends only what the caller put in params, plus
     * cid and t. For other types, a text message whose trimmed input is empty sends nothing.
     * Otherwise the trimmed input goes through Jsoup.parse(...).text(), which drops HTML tags and
     * keeps the text content, so "  <b>hi</b> " is sent as "hi" under "mt". Only this branch
     * clears the box afterwards.
     */
    public final void sendMessage(HashMap<String, Object> params, boolean isTextMessage, String messageType) {
        if (messageType.equals("3")) {
            params.put("cid", conversation.getConversationId());
            params.put("t", messageType);
            viewModel.sendChatMessage(params);
        } else if (isTextMessage && messageEditText.getText().toString().trim().isEmpty()) {
        } else {
            params.put("mt", Jsoup.parse(messageEditText.getText().toString().trim()).text().toString());
            params.put("cid", conversation.getConversationId());
            params.put("t", messageType);
            viewModel.sendChatMessage(params);
            messageEditText.setText("");
        }
    }

    /**
     * Looks up the views, binds the partner header and attaches the input listeners. onCreate
     * calls it only when no push payload is present. It also refreshes the user field, which
     * onCreate checks afterwards to decide whether to build the message list.
     */
    public final void setupViews() {
        parentLayout = findViewById(R.id.parent_layout);
        messageEditText = findViewById(R.id.edt_message);
        user = Utils.getHelakuruUser(this);
        // parentLayout and motionLayout point to the same R.id.parent_layout view.
        motionLayout = findViewById(R.id.parent_layout);
        messageParent = findViewById(R.id.message_parent);
        // Tapping the banner opens EditProfileFragment as a bottom sheet with the arguments 2 and
        // "", under TAG_EDIT_PROFILE_BOTTOM_SHEET.
        messageParent.setOnClickListener(view -> {
            DialogFragment editProfileFragment = EditProfileFragment.newInstance(2, "");
            editProfileFragment.setStyle(DialogFragment.STYLE_NORMAL, lk.bhasha.helakuru.R.style.ProBottomSheetStyle);
            editProfileFragment.show(this.getSupportFragmentManager(), TAG_EDIT_PROFILE_BOTTOM_SHEET);
        });
        messageEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // setting the send button height according to the EditText's height
        int buttonHeight = messageEditText.getMeasuredHeight();
        findViewById(R.id.iv_send).setMinimumHeight(buttonHeight);
        findViewById(R.id.iv_send).setMinimumWidth(buttonHeight);
        findViewById(R.id.iv_send_money).setMinimumHeight(buttonHeight);
        findViewById(R.id.iv_send_money).setMinimumWidth(buttonHeight);
        // Asks for a new layout pass so the minimum sizes set just above take effect.
        motionLayout.requestLayout();
        // Must run after onCreate has read conversation and contactItem from the Intent, because
        // it takes the header name, phone and avatar from them.
        bindPartnerInfo();

        messageEditText.setOnFocusChangeListener(new FocusChangeListener(this));
        findViewById(R.id.iv_foword).setOnClickListener(new ForwardClickListener(this, 4));
        messageEditText.setOnClickListener(new EditTextClickListener(this, 7));
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i1 is the number of characters replaced. A pure insertion (nothing replaced)
                // moves the MotionLayout to its end state, while deletions and replacements do
                // not.
                if (i1 == 0) {
                    parentLayout.transitionToEnd();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        findViewById(R.id.iv_send_image).setOnClickListener(new ImageSendClickListener(this, 6));
        findViewById(R.id.iv_send).setOnClickListener(new SendButtonClickListener(this, 0));
        findViewById(R.id.iv_send_money).setOnClickListener(new ChatButtonClickListener(this, 0));
        HelakuruUser user = Utils.getHelakuruUser(this);
        // A partner counts as verified when the stored user has a non-empty phone. A missing user
        // or a null or empty phone shows the banner, and otherwise it is hidden.
        Boolean isVerifiedPartner =
                (user != null && user.getPhone() != null &&
                        !user.getPhone().isEmpty());
        if (isVerifiedPartner) {
            showBankBanner(false);
        } else {
            showBankBanner(true);
        }
        // Seen status is updated only for an existing conversation. A contact or link start has no
        // conversation id yet.
        if (conversation != null) {
            viewModel.updateSeenStatus(conversation.getConversationId());
        }
    }

    /**
     * registerForActivityResult is called before anything else that could start another activity,
     * because the result API requires registration before the activity reaches STARTED.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        chatDialogLauncher = registerForActivityResult(new ChatDialogContract(), new ChatDialogResultCallback(this, 2));
        transferLauncher = registerForActivityResult(new TransferContract(), new TransferResultCallback(this, 4));
        payLauncher = registerForActivityResult(new PayContract(), new PayResultCallback(this, 3));
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            contactItem = (ContactListAdapter.ContactItem) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("conversation")) {
            conversation = (ConversationsResponse.Conversation) intent.getSerializableExtra("conversation");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The notification id is the conversation id parsed as an int, so the id must be a
            // decimal integer string or parseInt throws NumberFormatException.
            notificationManager.cancel(Integer.parseInt(conversation.getConversationId()));
            // Static marker for the open conversation; onDestroy sets it back to null.
            FirebaseMessagingService.ACTIVE_CONVERSATION_ID = conversation.getConversationId();
            viewModel.updateHasSeenLastMessage(0, conversation.getConversationId());
        }
        if (intent.hasExtra("data")) {
            pushPayload = intent.getStringExtra("data");
            hasPushData = true;
        }
        if (intent.hasExtra("link")) {
            hasLink = true;
            link = intent.getStringExtra("link");
        }

        // All four observers use this activity as lifecycle owner, so they receive updates only
        // while it is at least STARTED and are removed on destroy.
        viewModel.messages().observe(this, new MessagesObserver(this, 1));
        viewModel.newMessage().observe(this, new NewMessageObserver(this, 0));
        viewModel.messageStatus().observe(this, new MessageStatusObserver(this, 0));
        viewModel.conversations().observe(this, new ConversationsObserver(this, 0));
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 3));

        // On the push path setupViews is skipped here, so the user field is still null at the next
        // check.
        if (!hasPushData) {
            setupViews();
        }
        // The message list is built when there is no stored user or the stored user has a profile
        // id. On the push path user is still null, so the list is always built there.
        if (user == null || user.getProfileId() != null) {
            chatAdapter = new ChatListAdapter(this);
            chatRecycler = findViewById(R.id.chat_rv);
            layoutManager = new LinearLayoutManager(
                    this,
                    RecyclerView.VERTICAL,
                    false
            );
            // stackFromEnd fills the list from the bottom, so a short conversation sits against
            // the input row rather than the toolbar.
            layoutManager.setStackFromEnd(true);
            ChatListItemDecoration itemDecoration = new ChatListItemDecoration(0, 30);
            chatRecycler.addItemDecoration(itemDecoration);
            chatRecycler.setLayoutManager(layoutManager);
            chatRecycler.setAdapter(chatAdapter);
            chatAdapter.setListener(this);
            chatRecycler.setHasFixedSize(false);
            chatRecycler.setItemViewCacheSize(10);
        }

        if (conversation != null) {
            viewModel.updatePendingMenyMessageStatus(conversation.getConversationId());
        }

        // Start paths are checked in order. First, a contact without a conversation launches the
        // chat-dialog contract with the contact. Second, push data resolves the conversation of
        // the parsed message; if parsing fails the activity finishes, and if the payload is null
        // nothing further happens. Third, without a link, stored messages up to the current time
        // are loaded. Last comes the link case.
        if (conversation == null && contactItem != null) {
            chatDialogLauncher.launch(contactItem);
        } else if (hasPushData) {
            if (pushPayload != null) {
                pushMessage = lk.bhasha.helakuru.chat_module.utils.AppHandler.convertJsonToChatMessage(pushPayload);
                if (pushMessage != null) {
                    viewModel.getConversationById(pushMessage.getConversationId()).observe(this, new ConversationObserver(this, 0));
                } else {
                    finish();
                }
            }
        } else if (!hasLink) {
            viewModel.getMessagesFromDb(this, conversation, Calendar.getInstance(Locale.getDefault()).getTime(), false);
        } else {
            if (link != null && !link.equals("")) {
                // If the link is the user's own public id, the own-link dialog is shown instead of
                // opening a chat with it. An empty or null link does nothing.
                if (lk.bhasha.helakuru.chat_module.utils.AppHandler.isMyPublicId(this, link)) {
                    showChatLinkDialog(true);
                } else {
                    chatDialogLauncher.launch(link);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        onFinish();
        super.onBackPressed();
    }

    @Override
    public void onImageClick(RetrieveMessagesResponse.ChatMessage message) {
        // The preview screen receives the message image's S1 value under "image_key".
        Intent imgIntent = new Intent(this, ImagePreviewActivity.class);
        imgIntent.putExtra("image_key", message.getMessageImg().getS1());
        startActivity(imgIntent);
    }

    @Override
    public void onClick(RetrieveMessagesResponse.ChatMessage chatMessage, long position) {
        if (chatMessage == null || chatMessage.getMessageMoney() == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mi", chatMessage.getMessageId());
        viewModel.setPositions(chatMessage.getMessageId(), position);
        viewModel.getMessageStatus(params);
    }

    @Override
    public void onResendClick(RetrieveMessagesResponse.ChatMessage message) {

        // Without a network nothing is resent and only a toast is shown. A null message is
        // silently ignored.
        if (!AndroidUtil.isNetworkAvailable(ChatActivity.this)) {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        } else if (message != null) {
            // Type "2" is an image. An image already uploaded is resent directly, and one that is
            // not uploaded goes through reUploadImageMessage. All other types are resent directly.
            boolean isImageMessage = Objects.equals(message.getMessageType(), "2");
            if (isImageMessage) {
                if (message.getMessageImg().isUploaded()) {
                    viewModel.resendMessage(message, false);
                } else {
                    HashMap<String, Object> params = MapFactory.hashMapOf("type", "image");
                    params.put("cid", conversation.getConversationId());
                    params.put("t", "2");
                    params.put("mt", message.getMessageText());
                    viewModel.reUploadImageMessage(message);
                }
            } else {
                viewModel.resendMessage(message, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Name and phone come from the conversation's first partner when a conversation exists,
     * otherwise from the contact. With neither, both are empty. The avatar comes from the contact
     * photo URI first, then the partner image through Glide, otherwise the first letter of the
     * name over a default background: "Ann" shows "A". That fallback needs a non-empty name, since
     * substring(0, 1) on "" throws.
     */
    public final void bindPartnerInfo() {
        // Glide.with rejects a destroyed activity, and the view lookups would be pointless after
        // destroy, so the method returns early.
        if (isDestroyed()) {
            return;
        }
        String name, phone;
        if (conversation != null || contactItem != null) {
            name = conversation != null ? conversation.getPartners().get(0).getName() : contactItem.getDisplayName();
            phone = conversation != null ? conversation.getPartners().get(0).getPhone() : contactItem.getPhoneNumber();
        } else {
            name = "";
            phone = "";
        }
        TextView tvUserName = findViewById(R.id.tv_user_name);
        TextView tvPhoneNumber = findViewById(R.id.tv_phone_no);
        ImageView ivProfile = findViewById(R.id.iv_profile);
        tvUserName.setText(name);
        tvPhoneNumber.setText(phone);
        if (contactItem != null && contactItem.getPhotoUri() != null) {
            ContactImageLoader loader = new ContactImageLoader();
            // The loader gets the activity through a WeakReference, so holding it does not keep a
            // finished activity alive.
            loader.getContactImage(new WeakReference<>(this), contactItem.getPhotoUri(),
                    new ContactImageCallback(this, ivProfile));
            findViewById(R.id.tv_name_latter).setVisibility(View.GONE);
        } else if (conversation != null && conversation.getPartners().get(0).getImage() != null) {
            findViewById(R.id.tv_name_latter).setVisibility(View.GONE);
            Glide.with(this).load(conversation.getPartners().get(0).getImage()).circleCrop().into(ivProfile);
        } else {
            String defaultName = "";
            if (conversation != null) {
                defaultName = conversation.getPartners().get(0).getName().substring(0, 1);
            } else if (contactItem != null) {
                defaultName = contactItem.getDisplayName().substring(0, 1);
            }
            ((TextView) findViewById(R.id.tv_name_latter)).setText(defaultName);
            ivProfile.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contact_default_background));
        }
    }


    /**
     * Builds a non-cancelable dialog 80% of the screen width. On a 1080 px screen that is 864 px,
     * with the inner image layout capped at 814 px. isMine shows the stored user's own picture and
     * name, hides cancel and turns the chat button into OK. Otherwise the conversation's first
     * partner is shown, so conversation must be set.
     */
    public final void showChatLinkDialog(boolean isMine) {
        int dialogWidth = (int) (AppHandler.getWidth(this) * 0.8);
        View customDialogView = LayoutInflater.from(this).inflate(R.layout.component_chat_via_link, null, false);
        ConstraintLayout rotateLayout = customDialogView.findViewById(R.id.view_image_link);
        rotateLayout.setMaxWidth(dialogWidth - 50);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setCancelable(false)
                .setTitle("")
                .setView(customDialogView);
        TextView titleTextView = customDialogView.findViewById(R.id.tv_descrioption);
        TextView bottomDescriptionTextView = customDialogView.findViewById(R.id.tv_bottom_description);
        TextView chatsTextView = customDialogView.findViewById(R.id.tv_chat);
        TextView cancelTextView = customDialogView.findViewById(R.id.tv_cancel);
        TextView nameTextView = customDialogView.findViewById(R.id.tv_link);
        ImageView profilePic = customDialogView.findViewById(R.id.img_pro_pic);
        profilePic.setClipToOutline(true);
        if (isMine) {
            HelakuruUser user = Utils.getHelakuruUser(this);
            if (user != null && user.getProfilePic() != null) {
                GlideApp.with(this).load(user.getProfilePic()).into(profilePic);
            }
            if (user != null && user.getName() != null) {
                nameTextView.setText(user.getName());
            }
        } else {
            GlideApp.with(this).load(conversation.getPartners().get(0).getImage()).into(profilePic);
            nameTextView.setText(conversation.getPartners().get(0).getName());
        }
        bottomDescriptionTextView.setVisibility(View.GONE);
        titleTextView.setText(getResources().getString(R.string.desc_chat_link_dialog));
        chatsTextView.setOnClickListener(new ChatLinkClickListener(this, isMine));
        cancelTextView.setOnClickListener(new CancelClickListener(this, 5));
        if (isMine) {
            titleTextView.setText(getResources().getString(R.string.desc_top_my_own_link_dialog));
            bottomDescriptionTextView.setVisibility(View.VISIBLE);
            bottomDescriptionTextView.setText(getResources().getString(R.string.desc_bottom_my_own_link_dialog));
            cancelTextView.setVisibility(View.GONE);
            chatsTextView.setText(getResources().getString(R.string.tv_ok_dialog));
        } else {
            bottomDescriptionTextView.setVisibility(View.GONE);
            titleTextView.setText(getResources().getString(R.string.desc_chat_link_dialog));
        }
        // The new dialog replaces whatever the shared dialog field held before; a fresh dialog is
        // not yet showing, so show() always runs.
        dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The window is sized after show() so the fixed width applies over the theme's own width;
        // the height wraps its content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Dialog dialog11 = dialog;
        if (dialog11 != null)
            dialog11.setOnDismissListener(new DismissListener(0));
    }

    /**
     * Same 80%-width, non-cancelable dialog pattern as the link dialog. Its send-money and chat
     * buttons reuse the listener classes of the input row's buttons, built here with argument 1
     * instead of 0.
     */
    public final void showFirstTimeDialog() {
        int dialogWidth = (int) (AppHandler.getWidth(this) * 0.8);
        View customDialogView = LayoutInflater.from(this).inflate(R.layout.component_chat_frist_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setCancelable(false)
                .setTitle("")
                .setView(customDialogView);
        TextView sendMoney = customDialogView.findViewById(R.id.tv_send);
        TextView chatButton = customDialogView.findViewById(R.id.tv_chat);
        sendMoney.setOnClickListener(new SendButtonClickListener(this, 1));
        chatButton.setOnClickListener(new ChatButtonClickListener(this, 1));
        dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Dialog dialog11 = dialog;
        if (dialog11 != null)
            dialog11.setOnDismissListener(new SimpleDismissListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only request code 1001 with RESULT_OK and a non-null Intent. Everything still
        // reaches super at the end.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // Grants this app's own package read access to the picked URI so Glide and the
                // send path can open it.
                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                int dialogWidth = (int) (AppHandler.getWidth(this) * 0.8);
                View customDialogView = LayoutInflater.from(this).inflate(R.layout.layout_selected_image_confirmation, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                        .setCancelable(false)
                        .setTitle("")
                        .setView(customDialogView);
                customDialogView.findViewById(R.id.tv_no_button).setOnClickListener(new NoButtonClickListener(this, 5));
                // The yes button receives the picked URI; the no button is built with this
                // activity and argument 5.
                customDialogView.findViewById(R.id.tv_yes_button).setOnClickListener(new ResendNotSentClickListener(this, uri, 0));
                final ImageView profilePic = customDialogView.findViewById(R.id.iv_ru);
                profilePic.setClipToOutline(true);
                ProgressBar progressBar = customDialogView.findViewById(R.id.progress_bar_image_load);

                // Loads the raw bitmap without transformation into a target sized at 80% of the
                // dialog width. For a 864 px dialog that is 691 px. The progress bar is handed to
                // the target.
                GlideApp.with(this).asBitmap().dontTransform().load(uri).into(new ImageLoadTarget(this, profilePic, (int) (dialogWidth * 0.8), uri, progressBar));
                dialog = builder.create();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                Dialog dialog11 = dialog;
                if (dialog11 != null)
                    dialog11.setOnDismissListener(new SimpleDismissListener());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Clears the static marker set in onCreate before the default destroy handling.
        FirebaseMessagingService.ACTIVE_CONVERSATION_ID = null;
        super.onDestroy();
    }

    /**
     * When this is the task root or the screen was entered from a push or a link,
     * ChatDashboardActivity is started with FLAG_ACTIVITY_CLEAR_TASK. This activity then finishes
     * with the back animation. Otherwise it just finishes.
     */
    public void onFinish() {
        if (isTaskRoot() || hasPushData || hasLink) {
            Log.d("ModuleBaseActivity", "Backstack manage - isTask or different module");
            Intent intent = new Intent(this, ChatDashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Log.d("ModuleBaseActivity", "Backstack manage - let android manage stack");
            finish();
            overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_back_in, lk.bhasha.helakuru.R.anim.activity_back_out);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item goes through the same onFinish path as the back button and consumes the
        // event.
        if (item.getItemId() == R.id.home) {
            onFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddAccountClick(int position) {
        Utils.sendActionToAnalytics(this,"conversation_view","add_bank_account_bottom_sheet_open","pending_account_button","pending_account_button");
        accountPosition = position;
        PayDetails addAccount = new PayDetails();
        addAccount.setPayMethod(1);
        addAccount.setAddBank(true);
        addAccount.setOrderId("id");
        payLauncher.launch(addAccount);
    }

    @Override
    public void onCopyText(String message) {
        // Puts the text on the clipboard as a plain-text clip labelled "chat_message" and confirms
        // with a toast.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("chat_message", message);
        clipboardManager.setPrimaryClip(clip);
        Toast.makeText(this, "Message copied!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void communicate(int requestCode, Bundle bundle) {
        String value = bundle.getString("value");
        int type = bundle.getInt("type");
        if (requestCode == 215) {
            HelakuruUser user = Utils.getHelakuruUser(this);
            if (user == null) return;

            HelakuruUser.Builder builder = new HelakuruUser.Builder(this, user);

            if (type == 2) {
                builder.setPhone(value);
                Thread thread = new Thread(new PhoneUpdateTask(this));
                thread.start();

            }
            Utils.saveHelakuruObject(this, builder.build());

        } else if (requestCode == 216) {
            DialogFragment authenticateFragment = ProfilePhoneAuthFragment.newInstance(value);
            authenticateFragment.setStyle(DialogFragment.STYLE_NORMAL, lk.bhasha.helakuru.R.style.ProBottomSheetStyle);
            authenticateFragment.show(this.getSupportFragmentManager(), TAG_AUTHENTICATE_PHONE_BOTTOM_SHEET);
        }
    }

    @Override
    public void communicate(int requestCode) {

    }
}
