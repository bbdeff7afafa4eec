package app.crypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileList extends HttpClient {

        private static final List<CertificatePin> certificatePins;
        private static String cachedLabel = "";

        static {
                cachedLabel = StringCipher.decodeWithInterned(cachedLabel, '\u0099', '\u0081', '\u0000');

                certificatePins = Collections.unmodifiableList(new ArrayList<CertificatePin>() {
                        {
                                for (ProfileType profileType : ProfileType.values()) {
                                        String profileName = profileType.getProfileName();
                                        if (profileName != null && !profileName.isEmpty()) {
                                                add(new CertificatePin(profileType.getProfileName(), ""));
                                        }
                                }
                        }
                });
        }

        public ProfileList() {
                super(certificatePins);
        }

        public ProfileList(int connectTimeout, int readTimeout, int writeTimeout) {
                super(connectTimeout, readTimeout, writeTimeout, certificatePins, false);
        }
}
