/*
 * Tests the Play services helpers in this package under Robolectric. It covers Feature equality,
 * hashing and the parcel round trip, and ErrorDialogFragment showing a given dialog and forwarding
 * cancel. It also checks that GoogleSignatureVerifier accepts only a single known signer and that
 * GooglePlayUtils matches the library's own values. Each test builds its inputs directly, with
 * signedBy making fake package infos.
 */
package app.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GmsTest {

    @Test
    public void featureEqualityAndParcelRoundTrip() {
        // A third argument of -1 leaves the second as the version, while a non-negative third
        // argument wins: Feature("x", 5, 3) reports 3 and so equals this feature, hash included.
        Feature legacy = new Feature("x", 3, -1);
        assertEquals(3, legacy.getVersion());
        assertEquals(legacy, new Feature("x", 5, 3));
        assertEquals(legacy.hashCode(), new Feature("x", 5, 3).hashCode());
        // Equality depends on both the name and the resulting version, and null names compare
        // equal.
        assertNotEquals(legacy, new Feature("y", 3));
        assertNotEquals(legacy, new Feature("x", 4));
        assertEquals(new Feature(null, 1), new Feature(null, 1));
        assertTrue(legacy.toString().contains("name=x") && legacy.toString().contains("version=3"));

        Parcel parcel = Parcel.obtain();
        new Feature("location", 7, 12L).writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before what was written can be read back.
        parcel.setDataPosition(0);
        Feature read = Feature.CREATOR.createFromParcel(parcel);
        assertEquals("location", read.getName());
        // The parcel carries the resulting version, 12, not the second argument, 7.
        assertEquals(12L, read.getVersion());
    }

    @Test
    public void errorDialogShowsGivenDialogAndPassesCancelOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new AlertDialog.Builder(activity).setMessage("Play services missing").create();
        AtomicBoolean cancelled = new AtomicBoolean();
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(dialog, d -> cancelled.set(true));
        fragment.show(activity.getFragmentManager(), "error");
        // Idling the main looper lets the fragment transaction run, so the dialog is actually
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, fragment.getDialog());
        assertTrue(dialog.isShowing());
        // onCancel is called directly to check that the listener given to newInstance receives it.
        fragment.onCancel(dialog);
        assertTrue(cancelled.get());

        // Built without newInstance, so it holds no dialog, and the assertion expects it not to
        // show as a dialog.
        ErrorDialogFragment recreated = new ErrorDialogFragment();
        recreated.show(activity.getFragmentManager(), "again");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recreated.getShowsDialog());
    }

    /**
     * Builds a package info with the given name, application flags and one Signature per
     * certificate array.
     */
    private static PackageInfo signedBy(String name, int flags, byte[]... certificates) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = flags;
        info.signatures = new Signature[certificates.length];
        for (int i = 0; i < certificates.length; i++) info.signatures[i] = new Signature(certificates[i]);
        return info;
    }

    @Test
    public void googleSignedNeedsOneKnownSigner() {
        // The first entry of the known list serves as a valid signer, and {1, 2, 3} stands for a
        // certificate outside that list.
        byte[] known = GoogleCertificates.knownSignatures[0].getBytes();
        byte[] other = {1, 2, 3};
        // The known signer passes in the three listed combinations of package name, flags and
        // second argument. An unknown signer, two signers (even both known), no signer and a null
        // package info all fail.
        assertTrue(GoogleSignatureVerifier.isGoogleSigned(signedBy("com.example", 0, known), false));
        assertTrue(GoogleSignatureVerifier.isGoogleSigned(signedBy("com.google.android.gms", ApplicationInfo.FLAG_SYSTEM, known), true));
        assertTrue(GoogleSignatureVerifier.isGoogleSigned(signedBy("com.android.vending", 0, known), true));
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(signedBy("com.example", 0, other), true));
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(signedBy("com.example", 0, known, known), false));
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(signedBy("com.example", 0), false));
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(null, false));
        Context app = RuntimeEnvironment.getApplication();
        // getInstance returns the same object for the same context.
        assertSame(GoogleSignatureVerifier.getInstance(app), GoogleSignatureVerifier.getInstance(app));
    }

    @Test
    public void playUtilsHandOnToPlayServices() {
        Context app = RuntimeEnvironment.getApplication();
        // Both the version field and the availability code must equal the Play services library's
        // own values.
        assertEquals(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE, GooglePlayUtils.libraryVersion);
        assertEquals(GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(app), GooglePlayUtils.getAvailabilityCode(app));
        // Under Robolectric this returns null.
        assertNull(GooglePlayUtils.getResources(app));
    }
}
