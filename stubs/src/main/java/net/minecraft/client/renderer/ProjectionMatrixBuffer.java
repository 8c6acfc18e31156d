// Stand-in for Minecraft's ProjectionMatrixBuffer: only what the mod calls. The buffer a
// projection's matrix would be uploaded to; there is no GPU here.
package net.minecraft.client.renderer;

public class ProjectionMatrixBuffer implements AutoCloseable {
    private final String label;

    public ProjectionMatrixBuffer(String label) {
        this.label = label;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return label;
    }
}
