// Stand-in: Play services' list of Google certificates can't be had. This list holds one
// certificate made for it (a self-signed EC certificate, DER bytes in Base64).
package app.gms;

import android.util.Base64;

final class GoogleCertificates {
    static final CertData[] knownSignatures = {new SignatureBytes(Base64.decode(
            "MIIBZjCCAQygAwIBAgIJAONBv+aXJ+qtMAoGCCqGSM49BAMCMCYxJDAiBgNVBAMTG1N0YW5kLWluIEdvb2dsZSBjZXJ0aWZpY2F0ZTAgFw0yNjEyMTYwNjM3MzZaGA8yMTI2MTEyMjA2MzczNlowJjEkMCIGA1UEAxMbU3RhbmQtaW4gR29vZ2xlIGNlcnRpZmljYXRlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAErqOpl8DehbourCskjElUx9u6zQ+73ua9ZGo48mrdGbsRmJ3U0UHc1wVh8/EGOaExxH2bELd7D2vGoLx6F9GUqaMhMB8wHQYDVR0OBBYEFPDDDrzSAAQXmDD7iLjf74hyvZlpMAoGCCqGSM49BAMCA0gAMEUCIQDtHqWBBQAz5TMLu1asOlmip0vOdWWkE+FvskhACMjrSwIgXkIiM84me/bXq+yTL4b1Xhr4QfgP0qDNJwymbChqVwM=", Base64.DEFAULT))};

    private GoogleCertificates() {
    }
}
