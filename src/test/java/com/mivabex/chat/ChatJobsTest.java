/*
 * Drives the chat flows for the seeded client and psychologist from app start. Each test either
 * stores a session with StartTestSupport or signs in through the login screens, then uses the
 * bottom navigation to reach a chat list. chat() exposes the stub backend's chat state, which both
 * the app and the tests read and change: its messages list and each message's read flag.
 * Assertions check the screen in front, the texts on it, and that chat state.
 */
package com.mivabex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.mivabex.chat.list.ChatListActivity;
import com.mivabex.chat.list.ChatListPsyActivity;
import com.mivabex.landing.StartTestSupport;
import com.mivabex.testing.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.ChatEndpoints;
import stub.backend.Store;

/**
 * The chat jobs from the app's start, for the seeded client clara and her psychologist Anna: the
 * Messages tab, a conversation, the unread mark in the other side's list, a file sent from the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Returns the area of the shared store that holds the chat endpoints' state, so the test sees
     * the messages the app itself sent or read.
     */
    private static ChatEndpoints.State chat(AppDriver driver) {
        return driver.backend.store.area(ChatEndpoints.State.class);
    }

    @Test
    public void clientWritesToTheirPsychologistFromTheMessagesTab() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            StartTestSupport.storeSession(driver, "client@example.com", null);
            driver.start();
            driver.tap("navigation_message");
            // Dismisses the prompt the client gets on the Messages tab, so the next taps reach the
            // chat list underneath.
            driver.tap("Not now");
            assertEquals(ChatListActivity.class, driver.current().getClass());
            driver.tap("Anna Berg");
            assertEquals(ChatActivity.class, driver.current().getClass());
            driver.type("chatInput", "Hello Anna");
            driver.tap("chatSendButton");

            // The list grows in send order, so its last entry is the message just sent. Its text
            // and receiver id are checked against Anna's record.
            ChatEndpoints.Message sent = chat(driver).messages.get(chat(driver).messages.size() - 1);
            assertEquals("Hello Anna", sent.text);
            assertEquals(driver.backend.store.userBy("email", "anna@example.com").id, sent.receiverId);
            // The same text must also show in the open conversation.
            assertTrue(driver.texts().contains("Hello Anna"));
        }
    }

    /** The Messages tab right after signing in (the sign-in, not a stored session, names the psychologist). */
    @Test
    public void messagesTabOpensTheChatListRightAfterSigningIn() {
        try (AppDriver driver = new AppDriver()) {
            driver.start();
            // Skips the intro screens. loginButton then opens the login screen and loginBtn
            // submits the typed credentials.
            driver.tap("Skip");
            driver.tap("loginButton");
            driver.type("loginEmailInput", "client@example.com");
            driver.type("loginPasswordInput", "Client123!");
            driver.tap("loginBtn");
            driver.tap("navigation_message");
            assertEquals(ChatListActivity.class, driver.current().getClass());
        }
    }

    @Test
    public void psychologistSeesTheUnreadMessageAndOpeningTheConversationReadsIt() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Store store = driver.backend.store;
            // The message is seeded directly into the store before the app starts, from the
            // client's id to Anna's. Keeping the object lets the test check its read flag later.
            ChatEndpoints.Message message = chat(driver).send(store.userBy("email", "client@example.com").id,
                    store.userBy("email", "anna@example.com").id, "Can we talk about Friday?");
            StartTestSupport.storeSession(driver, "anna@example.com", null);
            driver.start();
            // The psychologist's start shows a permission prompt that has to be answered first.
            driver.tap("Allow");
            // The psychologist's bottom bar has its own Messages item, navigation_message_psy,
            // which opens ChatListPsyActivity rather than the client's list.
            driver.tap("navigation_message_psy");
            assertEquals(ChatListPsyActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("Can we talk about Friday?"));
            assertEquals(View.VISIBLE, driver.viewByName("chatListUnreadCount").getVisibility());

            // The conversation row is found by the client's name as shown, "clara".
            driver.tap("clara");
            assertEquals(ChatActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("Can we talk about Friday?"));
            // Opening the conversation marks the stored message read in place; the same object
            // seeded above is checked.
            assertTrue(message.read);
            driver.back();
            assertEquals(ChatListPsyActivity.class, driver.current().getClass());
            // isShown is used rather than visibility, so the check passes whether the badge is
            // gone, invisible, or inside a hidden parent.
            assertFalse(driver.viewByName("chatListUnreadCount").isShown());
        }
    }

    /** A picture the client picks in the system's file picker is sent, opens from its message, and its download button saves it to the gallery. */
    @Test
    public void aPicturePickedAndSentOpensFromItsMessageAndIsSaved() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Writes a real 4×4 JPEG to a temporary directory, so the picker returns a file the
            // app can read, with a name it can show.
            java.io.File photo = new java.io.File(java.nio.file.Files.createTempDirectory("picked").toFile(), "photo.jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            StartTestSupport.storeSession(driver, "client@example.com", null);
            driver.start();
            driver.tap("navigation_message");
            driver.tap("Not now");
            driver.tap("Anna Berg");
            driver.tap("chatAttachButton");
            // Hands the file's path back to the app as the picker's result, and the app sends it.
            driver.pick(photo.getPath());
            // The sent message shows the file name, and tapping it opens the file's detail screen.
            driver.tap("photo.jpg");
            assertEquals(SharedFileDetailActivity.class, driver.current().getClass());
            driver.tap("toolbarImage");
            // Queries the gallery's image table. moveToFirst is false when no row exists, so the
            // first assertion fails if nothing was saved, and the second requires a JPEG.
            try (android.database.Cursor saved = driver.context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {android.provider.MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
                assertTrue(saved.moveToFirst());
                assertEquals("image/jpeg", saved.getString(0));
            }
        }
    }
}
