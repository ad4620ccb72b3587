/*
 * Bound service that other components talk to through a Messenger: clients send integer-coded
 * messages and get replies on the Messenger they registered. REGISTER_CLIENT adds msg.replyTo to
 * the shared client list and UNREGISTER_CLIENT removes it. EXTRACT_DB starts database extraction
 * with this service as listener, and when extraction completes or fails the matching
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAILED code goes to each registered client. AUTO_CORRECT_HASH_MAP
 * starts auto-correct map generation on the extractor. A client must register before asking for
 * extraction, since only registered messengers hear the result.
 */
package lk.bhasha.helakuru.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;

public class KeyboardUtilService extends Service implements OnSuggestionDbExtractListener {

    /**
     * Message codes shared with clients: EXTRACT_DB, REGISTER_CLIENT, UNREGISTER_CLIENT and
     * AUTO_CORRECT_HASH_MAP arrive at the handler, while DOWNLOAD_COMPLETE and DOWNLOAD_FAILED are
     * sent back.
     */
    public static final int EXTRACT_DB = 100;
    public static final int REGISTER_CLIENT = 101;
    public static final int UNREGISTER_CLIENT = 102;
    public static final int DOWNLOAD_COMPLETE = 103;
    public static final int AUTO_CORRECT_HASH_MAP = 104;
    public static final int DOWNLOAD_FAILED = 105;

    private final ArrayList<Messenger> clients = new ArrayList<>();
    /**
     * Created on the first EXTRACT_DB message and reused for later ones.
     */
    private HelakuruDbExtractor dbExtractor;

    @Override
    public IBinder onBind(final Intent intent) {
        // Every bind gets its own handler and Messenger, but all of them act on this one service
        // instance and its client list.
        MessageHandler messageHandler = new MessageHandler(this);
        Messenger messenger = new Messenger(messageHandler);
        return messenger.getBinder();
    }

    @Override
    public void onDbExtractUpdate(int progress) {

    }

    @Override
    public void onDbExtracted() {
        for (int i = 0; i < clients.size(); i++) {
            try {
                // A new Message is obtained for each client, so no Message instance is sent twice;
                // a client whose send throws is logged and stays in the list.
                Message msg = Message.obtain(null, DOWNLOAD_COMPLETE);
                clients.get(i).send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDbExtractFailed() {
        for (int i = 0; i < clients.size(); i++) {
            try {
                Message msg = Message.obtain(null, DOWNLOAD_FAILED);
                clients.get(i).send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void generateAutoCorrectMap() {
        HelakuruDbExtractor extractor = HelakuruDbExtractor.getInstance(this);
        extractor.setListener(this);
        extractor.createAutoCorrectMap();
    }

    @Override
    public void onAutoCorrectMapGenerated() {

    }

    /**
     * Handler to receive messages
     */
    static final class MessageHandler extends Handler {
        /**
         * Held weakly so a pending handler does not keep the service alive; messages that arrive
         * after the service is collected are dropped.
         */
        private final WeakReference<KeyboardUtilService> serviceRef;
        MessageHandler(KeyboardUtilService service) {
            serviceRef = new WeakReference<KeyboardUtilService>(service);
        }
        @Override
        public final void handleMessage(final Message msg) {
            KeyboardUtilService service = serviceRef.get();
            if (service != null) {
                if (msg.what == EXTRACT_DB) {
                    if (service.dbExtractor == null) {
                        service.dbExtractor = HelakuruDbExtractor.getInstance(service);
                    }
                    service.dbExtractor.setListener(service);
                    service.dbExtractor.extractDbFile();
                }
                else if (msg.what == REGISTER_CLIENT) {
                    service.clients.add(msg.replyTo);
                }
                else if (msg.what == AUTO_CORRECT_HASH_MAP) {
                    service.generateAutoCorrectMap();
                }
                else if (msg.what == UNREGISTER_CLIENT) {
                    service.clients.remove(msg.replyTo);
                } else {
                    super.handleMessage(msg);
                }
            }
        }
    }
}
