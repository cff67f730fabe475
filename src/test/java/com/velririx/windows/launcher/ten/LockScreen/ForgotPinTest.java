package com.velririx.windows.launcher.ten.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.nokia.theme.windows.launcher.R;
import com.velririx.windows.launcher.ten.Constants;
import com.velririx.windows.launcher.ten.Settings;

import jakarta.mail.internet.MimeMessage;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's TLS server needs the JDK's provider
public class ForgotPinTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointMailAtThisMachine() throws Exception {
        // These must be set before a GMailSender is built, because its constructor reads them.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", "3465");
        KeyStore store = KeyStore.getInstance("PKCS12"); // trust GreenMail's own certificate
        store.load(GreenMail.class.getResourceAsStream("/greenmail.p12"), "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // setDefault changes the whole JVM, so later TLS clients in the same run also use this
        // trust store.
        SSLContext.setDefault(tls);
        // Running AsyncTask work inline means the mail send happens inside performClick instead of
        // on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Stores the email and the PIN "2580", creates LockService, and returns its view field, which
     * holds the lock screen's view tree.
     */
    private View lockScreenWithEmail(String email) {
        Constants.setUserEmail(email, app);
        Settings.setPassword("2580", app);
        return Robolectric.buildService(LockService.class).create().get().view;
    }

    @Test
    public void forgotPinMailsThePinToTheStoredEmail() throws Exception {
        // A new server is created for each test and stopped in finally, so the port is freed even
        // when an assertion fails.
        GreenMail server = new GreenMail(new ServerSetup(3465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        // The login matches Constants.EMAIL and Constants.PASS, so GMailSender's authentication
        // succeeds.
        server.setUser(Constants.EMAIL, Constants.EMAIL, Constants.PASS);
        server.start();
        try {
            View lock = lockScreenWithEmail("owner@example.com");
            lock.findViewById(R.id.txt_emergency).performClick();

            assertEquals(View.VISIBLE, lock.findViewById(R.id.email_dilaoge).getVisibility());
            assertEquals("owner@example.com",
                    ((TextView) lock.findViewById(R.id.already_mail_id)).getText().toString());
            // Waits up to 5000 ms for one message to arrive.
            assertTrue(server.waitForIncomingEmail(5000, 1));
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals("owner@example.com", mail.getAllRecipients()[0].toString());
            // The body must carry the stored PIN in the "PIN : " form.
            assertTrue(GreenMailUtil.getBody(mail).contains("PIN : 2580"));

            lock.findViewById(R.id.mail_cancel).performClick();
            assertEquals(View.GONE, lock.findViewById(R.id.email_dilaoge).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerStillShowsTheDialogAndKeepsTheLock() {
        View lock = lockScreenWithEmail("owner@example.com");
        lock.findViewById(R.id.txt_emergency).performClick();

        assertEquals(View.VISIBLE, lock.findViewById(R.id.email_dilaoge).getVisibility());
        lock.findViewById(R.id.mail_cancel).performClick();
        assertEquals(View.GONE, lock.findViewById(R.id.email_dilaoge).getVisibility());
        assertTrue(lock.isAttachedToWindow());
    }

    @Test
    public void noStoredEmailHidesTheLink() {
        // With "" stored, the forgot-PIN link is gone, so no mail can be asked for.
        assertEquals(View.GONE, lockScreenWithEmail("").findViewById(R.id.txt_emergency).getVisibility());
    }
}
