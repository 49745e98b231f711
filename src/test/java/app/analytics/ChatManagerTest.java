/*
 * Drives ChatManager against the in-process backend of AppDriver. Setup creates two backend users,
 * gives the manager an API authenticated as the first one, adds a chat with the second and
 * registers a recording listener on it. Each test has the second user send a message straight into
 * the backend store and then triggers a refresh, either by advancing the main looper or by calling
 * refreshChats. It then inspects the recorded callbacks, the backend message flags and the
 * manager's groups.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.api.ApiService;
import app.model.LocalReceiver;
import app.model.MessageSocketModel;
import app.model.UserManager;
import com.mivabex.testing.AppDriver;
import com.mivabex.testing.TestApi;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.ChatEndpoints;
import stub.backend.Store;

/**
 * The chat engine against the stand-in backend: what the psychologist sends reaches the client's
 * open chat and its unread count, and the chat on screen marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    private AppDriver app;
    private Store.User client;
    private Store.User psychologist;
    private ChatManager chat;
    private LocalReceiver psychologistChat;
    /**
     * Parallel lists: the n-th name in calls and the n-th argument array in callArgs come from the
     * same listener callback.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> callArgs = new ArrayList<>();

    @Before
    public void setUp() {
        app = new AppDriver();
        client = app.backend.store.addUser("secret");
        psychologist = app.backend.store.addUser("secret");
        ApiService service = TestApi.create(app.backend, app.backend.store.issueToken(client));
        chat = new ChatManager(service, UserManager.CREATOR.createEmpty());
        psychologistChat = new LocalReceiver(psychologist.id, "Ada", "Psychologist", null, LocalReceiver.Priority.High);
        // A dynamic proxy stands in for the listener. hashCode, equals and toString are answered
        // by identity and not recorded; every other method is appended to calls with its arguments
        // and returns null.
        ChatManager.ChatListener listener = (ChatManager.ChatListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ChatManager.ChatListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("toString")) return "listener";
                    calls.add(method.getName());
                    callArgs.add(args);
                    return null;
                });
        // settle lets the work started by these setup calls finish, so each test begins with
        // nothing pending.
        chat.addReceiver(client.id, psychologistChat, false);
        chat.registerListener(psychologistChat, listener);
        app.settle();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private ChatEndpoints.Message psychologistSends(String text) {
        return app.backend.store.area(ChatEndpoints.State.class).send(psychologist.id, client.id, text);
    }

    /**
     * Scans backwards so that the most recent call of that callback wins. Returns null if the
     * callback never fired, and the callers' indexing then fails with a NullPointerException.
     */
    private Object[] last(String callback) {
        for (int i = calls.size() - 1; i >= 0; i--) if (calls.get(i).equals(callback)) return callArgs.get(i);
        return null;
    }

    @Test
    public void messageTheOtherUserSentReachesTheOpenChatOnTheNextRefresh() {
        ChatEndpoints.Message sent = psychologistSends("How did the week go?");

        // Advancing the main looper by exactly REFRESH_MILLIS lets one scheduled refresh run;
        // settle then completes the work that the refresh started.
        shadowOf(Looper.getMainLooper()).idleFor(ChatManager.REFRESH_MILLIS, TimeUnit.MILLISECONDS);
        app.settle();

        Object[] received = last("onMessageReceived");
        MessageSocketModel message = (MessageSocketModel) received[0];
        assertEquals("How did the week go?", message.getContent());
        assertEquals(MessageSocketModel.MessageState.Received, message.getState());
        assertTrue(sent.received);
        Object[] counts = last("onUnreadCountsChanged");
        // The first unread count is 1 for the one new message, and the second stays 0.
        assertEquals(1L, counts[0]);
        assertEquals(0L, counts[1]);
    }

    @Test
    public void messagesArrivingInTheActiveChatAreMarkedRead() {
        chat.setActiveReceiver(psychologistChat, psychologistChat.getId());
        ChatEndpoints.Message sent = psychologistSends("See you on Monday");

        // With this chat active, the refresh is called directly instead of waiting for the timer.
        // The new message arrives already read on both sides, so the first unread count drops to
        // 0.
        chat.refreshChats();
        app.settle();

        assertTrue(sent.read);
        List<MessageSocketModel> messages = chat.getGroups().get(psychologistChat.getId()).getMessages();
        assertTrue(messages.get(messages.size() - 1).isRead());
        Object[] counts = last("onUnreadCountsChanged");
        assertEquals(0L, counts[0]);
    }
}
