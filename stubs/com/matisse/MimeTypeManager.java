// Stands in for com.matisse.MimeTypeManager of the Matisse picker library, which is not served
// here: the kinds of file a pick may offer, as MIME type patterns.
package com.matisse;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MimeTypeManager {

    private MimeTypeManager() {
    }

    /** Pictures and videos. */
    public static Set<String> ofAll() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList("image/*", "video/*")));
    }
}
