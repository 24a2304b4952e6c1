package app.charset;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/* The charset backups are read and written with. */
public final class Encodings {
    public static final Charset charset = StandardCharsets.UTF_8;
}
