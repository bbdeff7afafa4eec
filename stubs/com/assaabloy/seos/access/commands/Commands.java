// Stand-in for the ASSA ABLOY Seos access SDK: its command factory (only the ADF listing).
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Map;

public final class Commands {
    private Commands() {
    }

    /** Lists the ADFs of the secure element, with their metadata, the hidden ones left out if asked. */
    public static Command<Map<Oid, Metadata>> listAdf(boolean withMetadata, boolean omitHidden) {
        return new ListAdf(withMetadata, omitHidden);
    }

    public static final class ListAdf implements Command<Map<Oid, Metadata>> {
        public final boolean withMetadata;
        public final boolean omitHidden;

        ListAdf(boolean withMetadata, boolean omitHidden) {
            this.withMetadata = withMetadata;
            this.omitHidden = omitHidden;
        }
    }
}
