// Stand-in for Fabric Loader's ClientModInitializer: only what the mod calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
