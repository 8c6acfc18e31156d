// Stand-in for Minecraft's Resource: only what the mod calls. One file of a pack (or of the class
// path's assets/), opened anew on each open().
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final Opener opener;

    Resource(Opener opener) {
        this.opener = opener;
    }

    public InputStream open() throws IOException {
        return opener.open();
    }

    interface Opener {
        InputStream open() throws IOException;
    }
}
