/*
 * Serves the chat screens as one shared repository: it keeps a Context, gets the chat DAO from
 * ChatDatabase and the chat API client from ServiceGenerator, and moves requests onto background
 * work. Most methods either ask LoginSupport.getUserToken for a token and continue in an
 * OnUserTokenListener, or hand a task object to a newly created single-thread executor. Results
 * come back through the LiveData the caller passes in, not through return values. Because every
 * call builds its own executor, work started by separate calls has no ordering between them. The
 * static helpers take the repository as an argument and call the DAO synchronously.
 */
package lk.bhasha.helakuru.chat_module.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.chat_module.adapter.ContactListAdapter;
import lk.bhasha.helakuru.chat_module.api.ChatApiClient;
import lk.bhasha.helakuru.chat_module.db.ChatDao;
import lk.bhasha.helakuru.chat_module.db.ChatDatabase;
import lk.bhasha.helakuru.chat_module.model.BankAccountCheckResponse;
import lk.bhasha.helakuru.chat_module.model.ChatLinkResponse;
import lk.bhasha.helakuru.chat_module.model.CheckReceiverResponse;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;
import lk.bhasha.helakuru.chat_module.model.MessageStatusResponse;
import lk.bhasha.helakuru.chat_module.model.Resource;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse;
import lk.bhasha.helakuru.chat_module.model.SendChatResponse;
import lk.bhasha.helakuru.chat_module.utils.ApiStatusCode;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import unnamed.AccountResultTask;
import unnamed.AdapterClearTask;
import unnamed.ConversationDeleteTask;
import unnamed.ConversationInsertTask;
import unnamed.ConversationLookupTask;
import unnamed.ConversationsFromDbTask;
import unnamed.DeliveryStatusTask;
import unnamed.ImageEncodeErrorTask;
import unnamed.ImageMessageSendTask;
import unnamed.ImageReuploadTask;
import unnamed.ImageUploadTokenListener;
import unnamed.MapFactory;
import unnamed.MessageDeleteByIdTask;
import unnamed.MessageDeleteTask;
import unnamed.MessageHandlerTask;
import unnamed.MessageInsertTask;
import unnamed.MessageResendTask;
import unnamed.MessagesFromDbTask;
import unnamed.PendingMoneyStatusTask;
import unnamed.ReceivingAccountTask;
import unnamed.RepositoryDataTask;
import unnamed.RepositoryLoadTask;
import unnamed.RepositorySyncTask;
import unnamed.SeenStatusUpdateTask;
import unnamed.TextJoiner;
import unnamed.UnseenStatusUpdateTask;

public class ChatRepository {

    /**
     * Shared instance, created by whichever getInstance overload runs first and never replaced
     * afterwards; creation is guarded by lock.
     */
    public static ChatRepository instance;
    /**
     * Set only by the two-argument constructor; the image upload takes its resolver from context
     * instead.
     */
    public ContentResolver resolver;
    /**
     * Used by getChatApi, getChatDao2, getMessagePreview, getChatMessageObject and the image
     * upload; it stays null when the instance came from the no-argument constructor.
     */
    public Context context;
    public static final Object lock = new Object();


    public ChatRepository() {
    }

    public ChatRepository(ContentResolver resolver, Context context) {
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * If this overload creates the instance, context and resolver stay null for the life of the
     * process, so the two-argument overload has to run first for Context-dependent methods to
     * work.
     */
    public static ChatRepository getInstance() {
        synchronized (lock) {
            if (instance == null) instance = new ChatRepository();
            return instance;
        }
    }

    /**
     * The arguments are used only when no instance exists yet; later calls return the existing
     * instance and ignore them.
     */
    public static ChatRepository getInstance(ContentResolver resolver, Context context) {
        synchronized (lock) {
            if (instance == null) instance = new ChatRepository(resolver, context);
            return instance;
        }
    }

    /**
     * Each task gets its own executor, so the conversation delete, the message delete and the
     * adapter clear run concurrently in no fixed order.
     */
    public void deleteAlData() {
        ConversationDeleteTask deleteCon = new ConversationDeleteTask(this, 9);
        MessageDeleteTask deleteMsg = new MessageDeleteTask(this, 5);
        AdapterClearTask clearConAdt = new AdapterClearTask(this, 5);
        Executors.newSingleThreadExecutor().execute(deleteCon);
        Executors.newSingleThreadExecutor().execute(deleteMsg);
        Executors.newSingleThreadExecutor().execute(clearConAdt);
    }

    /**
     * Asks ServiceGenerator for the client on every call; this class keeps no client of its own.
     */
    public final ChatApiClient getChatApi() {
        return ServiceGenerator.createService(context, ChatApiClient.class, true);
    }

    public void getContactList(MutableLiveData<List<ContactListAdapter.ContactItem>> linkData, String filter) {
        Executors.newSingleThreadExecutor().execute(new RepositoryLoadTask(this, 3, filter, linkData));
    }

    public void getConversations(LoginSupport supportProvider, MutableLiveData<Resource<List<ConversationsResponse.Conversation>>> resultData, String conversationId) {
        supportProvider.getUserToken(new GetConversationsListener(resultData, conversationId, this), true);
    }

    public MediatorLiveData<Resource<ConversationsResponse.Conversation>> getConversationIdFromDb(MediatorLiveData<Resource<ConversationsResponse.Conversation>> resultData, String receiver) {
        Executors.newSingleThreadExecutor().execute(new ConversationLookupTask(resultData, receiver, this));
        return resultData;
    }

    public MediatorLiveData<Resource<ConversationsResponse.Conversation>> getConversationByIdFromDb(MediatorLiveData<Resource<ConversationsResponse.Conversation>> resultData, String conversationId) {
        Executors.newSingleThreadExecutor().execute(new RepositoryDataTask(this, 1, resultData, conversationId));
        return resultData;
    }

    /**
     * Goes through ChatDatabase.getInstance with the stored context on every call.
     */
    public final ChatDao getChatDao2() {
        return ChatDatabase.getInstance(context).getChatDao();
    }

    public void checkReceiver(LoginSupport support, MutableLiveData<Resource<CheckReceiverResponse>> resultData, String receiver) {
        support.getUserToken(new CheckReceiverListener(resultData, receiver, this), true);
    }

    /**
     * Same flow as checkReceiver, but the value is treated as a link and only its last path
     * segment is sent (see ReceiverLinkListener).
     */
    public void checkReceiverByLink(LoginSupport support, String receiver, MutableLiveData<Resource<CheckReceiverResponse>> resultData) {
        support.getUserToken(new ReceiverLinkListener(resultData, receiver, this), true);
    }

    public void createChatLink(LoginSupport supportProvider, MutableLiveData<Resource<ChatLinkResponse>> linkData) {
        // On success only the token, under "at", goes to the task that fills linkData.
        supportProvider.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                HashMap params = MapFactory.hashMapOf("at", userToken);
                Executors.newSingleThreadExecutor().execute(new RepositoryDataTask(ChatRepository.this, 2, params, linkData));
            }

            @Override
            public void onFailed(String error) {
                // setValue is LiveData's main-thread setter, so this path depends on the failure
                // callback arriving on the main thread.
                linkData.setValue(Resource.error(null, error));
            }
        });
    }

    public void getBankAccount(LoginSupport support, String token, MutableLiveData<Resource<BankAccountCheckResponse>> resultData) {
        // Two tokens travel here: the token argument ends up under "pi", and the user token
        // fetched by getUserToken ends up under "at".
        support.getUserToken(new BankAccountListener(resultData, token, this), true);
    }

    public void updatePendingMoneyMessageStatus(LoginSupport support, String messageId) {
        support.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                Executors.newFixedThreadPool(2).execute(new PendingMoneyStatusTask(this, 1, messageId, userToken));
            }

            @Override
            public void onFailed(String error) {

            }
        }, true);
    }

    public void setReceivingAccount(LoginSupport support, PaymentOption paymentOption, MutableLiveData<Boolean> resultData) {

        support.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                HashMap params = new HashMap<>();
                // The current millis are appended to make the value differ per request; for
                // example, token "abc" at millis 123 becomes "abc_123". The payment option's own
                // token goes under "ac".
                params.put("at", userToken + "_" + System.currentTimeMillis());
                params.put("ac", paymentOption.getToken());
                Executors.newSingleThreadExecutor().execute(new ReceivingAccountTask(0, paymentOption, ChatRepository.this, params, resultData));
            }

            @Override
            public void onFailed(String error) {
                // The failure result is posted through a main-looper Handler instead of being set
                // from the callback's thread.
                new Handler(Looper.getMainLooper()).post(new AccountResultTask(resultData, 0));
            }
        }, true);
    }

    //--------------------------------------Start Chat Functions----------------------------------------------------------//

    public List<ContactListAdapter.ContactItem> getFilteredList(List<ContactListAdapter.ContactItem> public_contact_list, String filter) {

        List<ContactListAdapter.ContactItem> filteredList = new ArrayList<>();

        // Both branches keep the same items in the same order: those whose display name contains
        // filter as a case-sensitive substring. An empty filter keeps every item, and "kam" drops
        // "Kamal" because of the capital K.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filteredList = public_contact_list.stream()
                    .filter(item -> item.getDisplayName().contains(filter))
                    .collect(Collectors.toList());
        } else {
            for (ContactListAdapter.ContactItem item : public_contact_list) {
                if (item.getDisplayName().contains(filter)) {
                    filteredList.add(item);
                }
            }
        }
        return filteredList;
    }

    /**
     * MessageStatusListener writes the token into this same data map, so the caller's map is
     * changed.
     */
    public void getMessageStatus(LoginSupport supportProvider, HashMap<String, Object> data, MutableLiveData<Resource<MessageStatusResponse>> resultData) {
        supportProvider.getUserToken(new MessageStatusListener(resultData, data, this), true);
    }

    public void getMessagesFromDb(LoginSupport supportProvider, LifecycleOwner lifecycleOwner, ConversationsResponse.Conversation conversation,
                                  MutableLiveData<Resource<List<RetrieveMessagesResponse.ChatMessage>>> liveData, Date converTime, boolean isFirstTime) {

        // A new flag is created false on every call and shared only with this task, so it carries
        // no state between calls.
        AtomicBoolean isDbUpdated = new AtomicBoolean(false);

        Executors.newSingleThreadExecutor().execute(new MessagesFromDbTask(this, conversation, lifecycleOwner, liveData, isDbUpdated, supportProvider, isFirstTime));

    }

    public void getConversationFrmDb(LoginSupport loginSupport, LifecycleOwner lifecycleOwner,
                                     MutableLiveData<Resource<List<ConversationsResponse.Conversation>>> conversations) {

        AtomicBoolean isDbUpdated = new AtomicBoolean(false);

        Executors.newSingleThreadExecutor().execute(new ConversationsFromDbTask(this, lifecycleOwner, conversations, isDbUpdated, loginSupport, 0));
    }

    /**
     * This works only when the status code equals the HAS_CONVERSATION label and at least one
     * conversation came back. It copies the local unseen flag onto the fresh server copies before
     * they are written. For example, if the DB lists "c1" as unseen and the response holds c1 and
     * c2, then c1 gets hasUnseenMessage 1 and c2 keeps the value it arrived with.
     */
    public static void saveConversationsWithUnseen(ChatRepository chatRepository, ConversationsResponse response, String conversationId) {
        if (ApiStatusCode.HAS_CONVERSATION.label.equals(response.getStatusCode())) {

            if (response.getConversations().length > 0) {

                List<ConversationsResponse.Conversation> conversationList = chatRepository.getChatDao2().getUnSeenMessageConversations();

                // The stream path (API 24+) and the loop path build the same id set and set the
                // same flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Set<String> conversationIds = conversationList.stream().map(ConversationsResponse.Conversation::getConversationId).collect(Collectors.toSet());
                    Arrays.stream(response.getConversations()).forEach(c -> {
                        if (conversationIds.contains(c.getConversationId())) {
                            c.setHasUnseenMessage(1);
                        }
                    });
                } else {
                    Set<String> conversationIds = new HashSet<>();
                    for (ConversationsResponse.Conversation c : conversationList) {
                        conversationIds.add(c.getConversationId());
                    }
                    for (ConversationsResponse.Conversation c : response.getConversations()) {
                        if (conversationIds.contains(c.getConversationId())) {
                            c.setHasUnseenMessage(1);
                        }
                    }
                }
                // The write is queued through insertConversation, so this method returns before
                // the rows are stored.
                chatRepository.insertConversation(conversationId, response.getConversations());
            }
        }
    }

    /**
     * The whole array is written first. Conversations without last-message text are then patched
     * and written again, so one conversation can be stored up to three times.
     */
    public static void insertConversationsAndPreviews(ChatRepository chatRepository,
                                                      ConversationsResponse.Conversation[] conversations, String conversationId) {

        chatRepository.getChatDao2().insertConversations(conversations);

        String finalConversationId = conversationId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Arrays.stream(conversations).forEach(conversation -> {
                // Only conversations whose last text is null or empty are patched. One that
                // arrived with text keeps the server text and is not flagged unseen, even when its
                // id matches conversationId.
                if (conversation.getLastMessageText() == null || conversation.getLastMessageText().equals("")) {
                    RetrieveMessagesResponse.ChatMessage message = chatRepository.getChatDao2().getLastMessageByConversationId(conversation.getConversationId());
                    if (message != null) {
                        // A preview is built only for type "3" (read as a money message in
                        // getMessagePreview) or type "2" (shown as an image); other types leave
                        // the text empty.
                        if (message.getMessageType().equals("3") || message.getMessageType().equals("2")) {
                            conversation.setLastMessageText(chatRepository.getMessagePreview(message));
                            chatRepository.getChatDao2().insertConversations(conversation);
                        }
                    }
                    if (finalConversationId != null && conversation.getConversationId().equals(finalConversationId)) {
                        conversation.setHasUnseenMessage(1);
                        chatRepository.getChatDao2().insertConversations(conversation);
                    }
                }
            });
        } else {
            // Mirrors the stream branch step for step for devices below API 24.
            for (ConversationsResponse.Conversation conversation : conversations) {
                if (conversation.getLastMessageText() == null || conversation.getLastMessageText().equals("")) {
                    RetrieveMessagesResponse.ChatMessage message = chatRepository.getChatDao2().getLastMessageByConversationId(conversation.getConversationId());
                    if (message != null) {
                        if (message.getMessageType().equals("3") || message.getMessageType().equals("2")) {
                            conversation.setLastMessageText(chatRepository.getMessagePreview(message));
                            chatRepository.getChatDao2().insertConversations(conversation);
                        }
                    }
                    if (finalConversationId != null && conversation.getConversationId().equals(finalConversationId)) {
                        conversation.setHasUnseenMessage(1);
                        chatRepository.getChatDao2().insertConversations(conversation);
                    }
                }
            }
        }
    }

    // Builds the text shown as the last message of a conversation
    public final String getMessagePreview(RetrieveMessagesResponse.ChatMessage message) {
        String messageText = message.getMessageText();
        HelakuruUser user = Utils.getHelakuruUser(context);
        // Without a stored user, nothing can be labelled as own or other, so an empty preview is
        // returned before any other check.
        if (user == null) {
            return "";
        }
        // The profile id is stored as a string and has to parse as an int to compare with the
        // message's numeric user id.
        boolean isOwnMessage = message.getUserId() == Integer.parseInt(user.getProfileId());

        // Non-empty text takes priority over the message type; an own "hi" becomes "You: hi", and
        // someone else's "hi" stays "hi".
        if (messageText != null && !messageText.equals("")) {
            if (isOwnMessage) {
                messageText = TextJoiner.join("You: ", messageText);
            }
        } else if (message.getMessageType().equals("3")) {
            RetrieveMessagesResponse.MoneyMessage moneyMessage = message.getMessageMoney();
            if (moneyMessage != null) {
                // The money status picks the wording. 0 gives Sending/Receiving, 1 gives
                // Sent/Received, and 2 or 5 give Not sent/Not Received. An amount of 1500 at
                // status 1 from someone else reads "Rs.1500.00 Received". String.format uses the
                // default locale, so the decimal separator can differ by device.
                switch (moneyMessage.getStatus()) {
                    case 0:
                        if (isOwnMessage) {
                            messageText = String.format("You: Rs.%.2f Sending", Double.valueOf(moneyMessage.getAmount()));
                        } else {
                            messageText = String.format("Rs.%.2f Receiving", Double.valueOf(moneyMessage.getAmount()));
                        }
                        break;
                    case 1:
                        if (isOwnMessage) {
                            messageText = String.format("You: Rs.%.2f Sent", Double.valueOf(moneyMessage.getAmount()));
                        } else {
                            messageText = String.format("Rs.%.2f Received", Double.valueOf(moneyMessage.getAmount()));
                        }
                        break;
                    case 2:
                    case 5:
                        if (isOwnMessage) {
                            messageText = String.format("You: Rs.%.2f Not sent", Double.valueOf(moneyMessage.getAmount()));
                        } else {
                            messageText = String.format("Rs.%.2f Not Received", Double.valueOf(moneyMessage.getAmount()));
                        }
                        break;
                    // Status 4 returns at once. The sender sees "Sent" and the receiver sees
                    // "Pending".
                    case 4:
                        if (isOwnMessage) {
                            return String.format("You: Rs.%.2f Sent", Double.valueOf(moneyMessage.getAmount()));
                        }
                        return String.format("Rs.%.2f Pending", Double.valueOf(moneyMessage.getAmount()));
                    // Any other status, or a null money part, leaves messageText as it came in,
                    // which is null or empty.
                    default:
                        break;
                }
            }
        } else if (message.getMessageType().equals("2")) {
            if (isOwnMessage) {
                messageText = "You: Image sent";
            } else {
                messageText = "Image received";
            }
        }
        // This can be null when the text was null and neither the text nor the type branch
        // replaced it.
        return messageText;
    }

    public final void handleMessage(RetrieveMessagesResponse.ChatMessage message) {
        MessageHandlerTask task = new MessageHandlerTask(this, message, 0);
        Executors.newSingleThreadExecutor().execute(task);
    }

    public void setDeliveryStatus(LoginSupport loginSupport, String messageStatus, String... message_ids) {
        loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                // "mi" holds the varargs array itself, and "t" holds the status string given by
                // the caller.
                HashMap data = MapFactory.hashMapOf("at", userToken);
                data.put("t", messageStatus);
                data.put("mi", message_ids);

                Executors.newSingleThreadExecutor().execute(new DeliveryStatusTask(ChatRepository.this, data, 2));
            }

            @Override
            public void onFailed(String error) {
                // A token failure is only logged; no status is sent and nothing is queued again.
                Log.d("hk-error ", error);
            }
        }, true);
    }

    /**
     * Builds a local message from the send map. With a null response it stands in for a message
     * the server has not confirmed, using the current millis as id and the current time.
     */
    public RetrieveMessagesResponse.ChatMessage getChatMessageObject(HashMap<String, Object> data, SendChatResponse response, int status) {

        HelakuruUser user = Utils.getHelakuruUser(context);

        RetrieveMessagesResponse.ChatMessage msg = new RetrieveMessagesResponse.ChatMessage();
        msg.setMessageId(response == null ? String.valueOf(System.currentTimeMillis()) : response.getMessageId());
        msg.setMessageImg(null);
        msg.setMessageText((String) data.get("mt"));
        msg.setMessageStatus(status);
        msg.setConversationId((String) data.get("cid"));

        try {
            // The server timestamp is parsed in the device's default time zone. If parsing fails,
            // the message time is left unset and the message is still returned.
            msg.setMessageTime(response == null ? Calendar.getInstance().getTime() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(response.getTimestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // -1 marks a message built while no user is stored.
        msg.setUserId(user != null ? Integer.parseInt(user.getProfileId()) : -1);
        msg.setMessageType((String) data.get("t"));

        // The presence of "ht" alone adds a money part. Then "ma" and "mf" must hold numeric
        // Strings, because they are cast and parsed; "250" and "5" become an amount of 250.0 and a
        // fee of 5.0.
        if (data.containsKey("ht")) {
            RetrieveMessagesResponse.MoneyMessage msgHt = new RetrieveMessagesResponse.MoneyMessage();
            msgHt.setAmount(Double.parseDouble((String) data.get("ma")));
            msgHt.setOrderId(System.currentTimeMillis());
            msgHt.setFee(Double.parseDouble((String) data.get("mf")));
            // Status 0 is the case getMessagePreview shows as Sending or Receiving.
            msgHt.setStatus(0);
            msgHt.setReference("");
            msgHt.setDate(Calendar.getInstance().getTime().toString());
            msg.setMessageMoney(msgHt);
        }

        return msg;
    }

    public void sendMessage(LoginSupport loginSupport, HashMap<String, Object> data, MutableLiveData<Resource<List<RetrieveMessagesResponse.ChatMessage>>> resultData, String pattern, Uri imageUri) {
        // The pattern argument becomes the listener's conversationId.
        loginSupport.getUserToken(new SendMessageListener(imageUri, resultData, pattern, data, this), true);
    }


    public void reuploadImageMessage(LoginSupport loginSupport, RetrieveMessagesResponse.ChatMessage message, MutableLiveData<Resource<List<RetrieveMessagesResponse.ChatMessage>>> list,
                                     MutableLiveData<RetrieveMessagesResponse.ChatMessage> singleMessage) {
        Executors.newSingleThreadExecutor().execute(new ImageReuploadTask(0, this, message, loginSupport, list));
    }

    public void resendChatMessage(LoginSupport loginSupport, RetrieveMessagesResponse.ChatMessage message, MutableLiveData<Resource<List<RetrieveMessagesResponse.ChatMessage>>> resultData) {
        Executors.newSingleThreadExecutor().execute(new MessageResendTask(1, this, message, loginSupport, resultData));
    }

    public void updateUnseenMessageStatus(int status, String conversationId) {
        Executors.newSingleThreadExecutor().execute(new UnseenStatusUpdateTask(this, status, 0, conversationId));
    }

    public void updateMessagesSeenStatusLocally(String conversationId) {
        Executors.newSingleThreadExecutor().execute(new SeenStatusUpdateTask(this, conversationId, 4));
    }

    public void updateBulkSeen(LoginSupport loginSupport, String conversationId) {
        Executors.newSingleThreadExecutor().execute(new RepositorySyncTask(this, 2, conversationId, loginSupport));
    }

    public void insertMessage(RetrieveMessagesResponse.ChatMessage message, LoginSupport loginSupport, String conversationId) {
        Executors.newSingleThreadExecutor().execute(new MessageInsertTask(0, this, conversationId, message, loginSupport));
    }

    public void deleteMessageById(String message_id) {
        Executors.newSingleThreadExecutor().execute(new MessageDeleteByIdTask(this, message_id, 4));
    }

    /**
     * The current conversation id travels with the batch to ConversationInsertTask.
     */
    public void insertConversation(String currentConversationId, ConversationsResponse.Conversation... conversations) {
        Executors.newSingleThreadExecutor().execute(new ConversationInsertTask(this, 1, conversations, currentConversationId));
    }

    public void uploadImageToServer(LoginSupport supportProvider, Uri uri, HashMap<String, Object> data, MutableLiveData<Resource<List<RetrieveMessagesResponse.ChatMessage>>> resultData, RetrieveMessagesResponse.ChatMessage pMessageTosend, boolean singleBinding) {
        // Decoding and encoding happen on a new background thread, not on the caller's thread.
        Executors.newSingleThreadExecutor().execute(() -> uploadImageBitmap(uri, resultData, data, pMessageTosend, ChatRepository.this, supportProvider, singleBinding));
    }

    public static void uploadImageBitmap(Uri uri, MutableLiveData<Resource<List<RetrieveMessagesResponse.ChatMessage>>> resultData, HashMap<String, Object> data,
                                         RetrieveMessagesResponse.ChatMessage pMessageTosend, ChatRepository chatRepository, LoginSupport supportProvider, boolean isSingleBinding) {
        Bitmap bitmap = null;
        String encodedString = "";
        // The pending message is stored before decoding, so it is in the DB even when the image
        // later fails to decode or encode.
        chatRepository.getChatDao2().insertMessages(pMessageTosend);

        // ImageDecoder exists from API 28, and older devices fall back to
        // MediaStore.Images.Media.getBitmap; in both cases an exception is printed and leaves
        // bitmap null.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(chatRepository.context.getContentResolver(), uri);
                bitmap = ImageDecoder.decodeBitmap(source);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(chatRepository.context.getContentResolver(), uri);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // When decoding fails, nothing below runs, so resultData receives no value from this
        // method.
        if (bitmap != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, and Android ignores the quality value of 90 for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                byte[] b = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT breaks lines every 76 characters, so the newlines are removed to
                // send one continuous string.
                encodedString = Base64.encodeToString(b, Base64.DEFAULT).replace("\n", "");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // An empty result, whether from an exception or from empty output, posts
            // ImageEncodeErrorTask on the main looper instead of uploading.
            if (encodedString.trim().equals("")) {
                new Handler(Looper.getMainLooper()).post(new ImageEncodeErrorTask(resultData, 0));
            } else {
                // The caller's data map gets the image under "fl" before a fresh token is
                // requested for the upload.
                data.put("fl", encodedString);
                supportProvider.getUserToken(new ImageUploadTokenListener(uri, resultData, data, pMessageTosend, chatRepository, supportProvider, isSingleBinding), true);
            }
        }
    }

    public static void sendImageMessage(int conversationExists, Uri imageUri, String message, HashMap<String, Object> data, SendChatResponse response, ChatRepository chatRepository) {
        Executors.newSingleThreadExecutor().execute(new ImageMessageSendTask(conversationExists, imageUri, message, data, response, chatRepository));
    }
    //--------------------------------------End Chat Functions------------------------------------------------------------//

}
