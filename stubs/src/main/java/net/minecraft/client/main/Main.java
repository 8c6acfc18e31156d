// Stand-in for the game's start: loads the mods through fabric.mod.json as Fabric Loader would,
// calls the "main" then the "client" entrypoints, fires client-started, then reads the player's
// input as lines on standard input. It runs in the game directory (run/ for the README's start).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        FabricLoader loader = FabricLoader.getInstance();
        Files.createDirectories(loader.getGameDir());
        System.out.println("Game directory: " + loader.getGameDir());
        for (EntrypointContainer<ModInitializer> entrypoint : loader.getEntrypointContainers("main", ModInitializer.class)) {
            entrypoint.getEntrypoint().onInitialize();
        }
        try {
            for (EntrypointContainer<ClientModInitializer> entrypoint : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
                entrypoint.getEntrypoint().onInitializeClient();
            }
        } catch (RuntimeException ex) {
            if (!(ex.getCause() instanceof ClassNotFoundException)) {
                throw ex;
            }
            System.out.println("Client entrypoint not built yet: " + ex.getMessage());
        }
        Minecraft client = Minecraft.getInstance();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        System.out.println("Ready. Type 'quit' to exit.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (command.isEmpty()) {
                continue;
            }
            if (command.equals("quit")) {
                break;
            }
            System.out.println("Unknown command: " + command);
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        System.out.println("Stopped.");
    }
}
