/*
 * getInstance builds the single instance lazily under a class lock, running
 * SignatureInitializer.init with the caller's context before the first construction and keeping
 * only the application context. The checks themselves are static. isGoogleSigned decides which
 * entries of knownSignatures a package may match. matchSignature then compares the package's one
 * signature with those entries and returns the matching entry or null.
 */
package app.gms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.google.errorprone.annotations.RestrictedInheritance;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Process-wide singleton that checks package signatures against GoogleCertificates.knownSignatures.
 */
@RestrictedInheritance(allowedOnPath = ".*java.*/com/google/android/gms/common/testing/.*", explanation = "Sub classing of GMS Core's APIs are restricted to testing fakes.", link = "go/gmscore-restrictedinheritance")
public class GoogleSignatureVerifier {
    private static GoogleSignatureVerifier instance;
    private final Context appContext;

    public GoogleSignatureVerifier(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static GoogleSignatureVerifier getInstance(Context context) {
        Preconditions.checkNotNull(context);
        // Under the lock only the first caller runs the initializer and constructs; later callers
        // get that same instance, and their context is not stored.
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                SignatureInitializer.init(context);
                instance = new GoogleSignatureVerifier(context);
            }
        }
        return instance;
    }

    static final CertData matchSignature(PackageInfo packageInfo, CertData... candidates) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null) {
            return null;
        }
        // A package with zero signatures or with several both return null, so only single-signer
        // packages can match.
        if (signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        SignatureBytes signatureBytes = new SignatureBytes(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < candidates.length; i++) {
            // Candidates are checked in order, and the first whose equals accepts the bytes is
            // returned.
            if (candidates[i].equals(signatureBytes)) {
                return candidates[i];
            }
        }
        return null;
    }

    public static final boolean isGoogleSigned(PackageInfo packageInfo, boolean allSignatures) {
        // Only the Play Store and Play services packages have a request for all signatures
        // rechecked; for any other package the flag passes through unchanged.
        if (allSignatures && packageInfo != null && ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName))) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // only system apps (FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP) may match against every known signature
            allSignatures = applicationInfo != null && (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        }
        // Without the full list only entry 0 is tried, so a non-system Play services package asked
        // with allSignatures true is compared with knownSignatures[0] alone; a null packageInfo or
        // null signatures give false.
        return packageInfo != null && packageInfo.signatures != null && (allSignatures ? matchSignature(packageInfo, GoogleCertificates.knownSignatures) : matchSignature(packageInfo, GoogleCertificates.knownSignatures[0])) != null;
    }
}
