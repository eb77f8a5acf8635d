package com.pelrenor.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrenor.simulation.ads.MyFirebaseInstanceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The "more apps" promo read from the database file, and a received push message.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoAndPushTest {
    /**
     * The package id at the end of this link must match the package that the installed-app test
     * registers.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.example.torch";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void databaseWithAPromo() throws Exception {
        File tree = folder.newFile("database.json");
        // The promo sits under hidden camera/corner_ad and holds the link, an icon URI inside the
        // temporary folder, and the name Torch.
        Files.write(tree.toPath(), ("{\"hidden camera\": {\"corner_ad\": {\"link\": \"" + LINK
                + "\", \"icon\": \"" + folder.getRoot().toURI() + "torch.png\", \"name\": \"Torch\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        // DatabaseReference reads this property only when its posted read runs, so it must be set
        // before the activity starts.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, tree.getPath());
    }

    @After
    public void noDatabase() {
        // With the property cleared, a later read reports onCancelled instead of pointing at a
        // deleted file.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    private static Activity morePromo() throws Exception {
        Activity more = LaunchTest.fromHome(R.id.btn_more);
        LaunchTest.runFor(100);
        return more;
    }

    @Test
    public void promoForAnAppNotInstalledShowsItsNameAndATapOpensItsLink() throws Exception {
        Activity more = morePromo();
        assertEquals("Torch", MoreActivity.tvad.getText().toString());
        more.findViewById(R.id.corner_ad).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(LINK), open.getData());
    }

    @Test
    public void promoForAnInstalledAppOnlySaysComingSoon() throws Exception {
        PackageInfo torch = new PackageInfo();
        torch.packageName = "com.example.torch";
        // With com.example.torch installed, the screen leaves the name blank and a tap only shows
        // a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(torch);
        Activity more = morePromo();
        assertEquals("", MoreActivity.tvad.getText().toString());
        more.findViewById(R.id.corner_ad).performClick();
        assertEquals("Comming soon!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void receivedMessageBecomesANotificationThatOpensTheHomeScreen() {
        Bundle data = new Bundle();
        // The gcm.n keys make RemoteMessage carry a notification part with this title and body.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New lights");
        data.putString("gcm.n.body", "Try the disco lights");
        Robolectric.buildService(MyFirebaseInstanceService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The service is expected to post under notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("New lights", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try the disco lights", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The notify extra lets MainActivity tell a launch from the notification apart from a
        // normal one.
        assertTrue(open.getBooleanExtra("notify", false));
    }

    @Test
    public void dataOnlyMessageShowsNoNotification() {
        Bundle data = new Bundle();
        // Without gcm.n keys, the message carries data only and has no notification part.
        data.putString("level", "5");
        Robolectric.buildService(MyFirebaseInstanceService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).size());
    }
}
