package com.mivabex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivabex.chat.list.ChatListActivity;
import com.mivabex.chat.list.ChatListPsyActivity;
import com.mivabex.landing.splash.SplashActivity;
import com.mivabex.testing.AppDriver;
import com.mivabex.testing.TestApi;
import app.model.ChatSendMessageRequestModel;
import app.model.FileUploadResponseModel;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.backend.Accounts;
import stub.backend.ChatEndpoints;
import stub.backend.Store;

/**
 * The chat jobs from the app's start: the client writes to their psychologist from the Messages
 * tab; the psychologist sees it unread in their list and reads it; a shared file opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** The app's kept session of the given user, as an earlier sign-in leaves it. */
    public static Store.User signedIn(AppDriver driver, String email) {
        Store store = driver.backend.store;
        Store.User user = store.userBy("email", email);
        JsonObject manager = new JsonObject();
        manager.add("user", Accounts.userInfo(store, user).get("userInfo"));
        manager.addProperty("jwt", store.issueToken(user));
        manager.addProperty("pinCodeSet", false);
        manager.add("chatMessageAllowanceModel", JsonParser.parseString("{\"audioMessageAllowed\":true,\"videoMessageAllowed\":true}"));
        manager.add("updateChatUnreadCount", JsonParser.parseString("{\"providerUnreadCount\":0,\"customerSupportUnreadCount\":0}"));
        PreferenceManager.getDefaultSharedPreferences(driver.context).edit().putString("userManagerKey", manager.toString()).commit();
        return user;
    }

    private static ChatEndpoints.State chat(AppDriver driver) {
        return driver.backend.store.area(ChatEndpoints.State.class);
    }

    @Test
    public void clientWritesToTheirPsychologistFromTheMessagesTab() {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = signedIn(driver, "client@example.com");
            Store.User anna = driver.backend.store.userBy("email", "anna@example.com");
            driver.start();
            driver.tap("navigation_message");
            assertEquals(ChatListActivity.class, driver.current().getClass());
            driver.tap("Anna Berg");
            assertEquals(ChatActivity.class, driver.current().getClass());

            driver.type("chatInput", "Hello Anna");
            driver.tap("chatSendButton");

            ChatEndpoints.Message sent = chat(driver).messages.get(chat(driver).messages.size() - 1);
            assertEquals("Hello Anna", sent.text);
            assertEquals(client.id, sent.senderId);
            assertEquals(anna.id, sent.receiverId);
            assertTrue(driver.texts().contains("Hello Anna"));
            assertTrue(driver.texts().contains("Sent"));
            assertEquals("", String.valueOf(((android.widget.EditText) driver.viewByName("chatInput")).getText()));
        }
    }

    @Test
    public void psychologistSeesTheUnreadMessageAndOpeningTheConversationReadsIt() {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = driver.backend.store.userBy("email", "client@example.com");
            Store.User anna = signedIn(driver, "anna@example.com");
            ChatEndpoints.Message message = chat(driver).send(client.id, anna.id, "Can we talk about Friday?");
            driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mivabex://provider_chat")).setClass(driver.context, SplashActivity.class));
            assertEquals(ChatListPsyActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("Can we talk about Friday?"));
            assertTrue(driver.texts().contains("1"));

            driver.tap("clara");
            assertEquals(ChatActivity.class, driver.current().getClass());
            assertTrue(driver.texts().contains("Can we talk about Friday?"));
            assertTrue(message.read);

            driver.back();
            assertEquals(ChatListPsyActivity.class, driver.current().getClass());
            assertTrue(!driver.texts().contains("1"));
        }
    }

    @Test
    public void aFileThePsychologistSharedOpensFromItsMessage() {
        try (AppDriver driver = new AppDriver()) {
            Store.User client = signedIn(driver, "client@example.com");
            Store.User anna = driver.backend.store.userBy("email", "anna@example.com");
            app.api.ApiService annaApi = TestApi.create(driver.backend, driver.backend.store.issueToken(anna));
            FileUploadResponseModel file = annaApi.uploadFile(MultipartBody.Part.createFormData("file", "worksheet.pdf",
                    RequestBody.create(MediaType.parse("application/pdf"), new byte[] {1, 2, 3}))).blockingGet().getSuccess();
            annaApi.sendChatMessage(new ChatSendMessageRequestModel(client.id, "worksheet.pdf", file.getFileUploadId())).blockingGet();

            driver.start();
            driver.tap("navigation_message");
            driver.tap("Anna Berg");
            driver.tap("worksheet.pdf");
            assertEquals(SharedFileDetailActivity.class, driver.current().getClass());
        }
    }
}
